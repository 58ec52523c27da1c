/*
 * Runs a screen that records a voice message and pairs it with a cropped square cover image. It
 * then uploads both and posts them, with the token held in mZebraToken, through a
 * ZebraPostRequest. Recording and playback are driven by one integer state machine in mState, and
 * every touch, click, lifecycle and media callback goes through the transitTo methods. Those
 * methods change the recorder, the player and which buttons are visible. onStart and onStop pair
 * up: onStart moves to idle (creating a recorder) or to ready (when the file already holds audio),
 * and onStop halts, which releases everything and returns to STATE_INVALID. Sending first checks
 * non-QR codes with the server, then uploads the cover and the audio in parallel, and posts the
 * content only once both uploads have returned.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.ZebraToken;
import com.cytavel.gifttalk.net.misc.AssetUploadRequest;
import com.cytavel.gifttalk.net.misc.ZebraPostRequest;
import com.cytavel.gifttalk.net.misc.ZebraRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.soundcloud.android.crop.Crop;
import com.cydanix.foundation.SlidingWindowCounter;
import com.cydanix.foundation.io.ImageThumbnailRequest;
import com.cydanix.foundation.io.QiniuUploadRequest;
import com.cydanix.foundation.util.Files;
import com.cydanix.foundation.view.FancyAudioBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ZebraEditorActivity extends BaseActivity implements View.OnTouchListener,
        MediaRecorder.OnInfoListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
        View.OnLongClickListener, FancyAudioBackground.Holder {
    public final static String TAG = ZebraEditorActivity.class.getSimpleName();

    /*
     * 录音模式的转换, 按住录音键不足这个时限即松开, 会进入免提录音模式.
     */
    public static final long HANDSFREE_RECORDING_MODE_THRESHOLD = 1000;

    /**
     * 录音时长限制为 60 秒.
     */
    private static final int MAX_MEDIA_DURATION = 60 * 1000;

    /**
     * Target of both the recorder and the player; it comes from the caller's
     * MediaStore.EXTRA_OUTPUT when given, otherwise it is a fresh cache file, and onStart reads
     * its length to decide whether a recording already exists.
     */
    private File mMediaFile;

    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;

    /**
     * Set only after a successful crop; while it is null the send button stays disabled, and a
     * back press with a cover chosen asks for confirmation.
     */
    private File mCoverFile;

    /**
     * Results of the two parallel uploads; sendContent posts only when both are non-null, so
     * sendFile clears them before starting.
     */
    private QiniuUploadRequest.Response mCoverUpload;
    private QiniuUploadRequest.Response mAudioUpload;

    private ImageButton mRecordButton;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;

    private TextView mGuideText;
    private FancyAudioBackground mBackground;
    private ProgressDialog mDialogLoading;

    /**
     * Set when recording starts; onTouch reads it to tell a short tap from a hold, and getProgress
     * reads it to draw recording progress.
     */
    private long mRecordStartedAt;

    /*
     * 程序的运行状态.
     */
    private final int STATE_INVALID = -1; // 无效, 需要初始化
    private final int STATE_IDLE = 0;     // 初始化完成
    private final int STATE_RECORDING = 1;
    private final int STATE_READY = 2;
    private final int STATE_PLAYING = 3;
    private final int STATE_PAUSED = 4;
    /**
     * Starts invalid so that the first onStart builds a recorder; each transitTo method checks
     * this value before touching mMediaRecorder or mMediaPlayer.
     */
    private int mState = STATE_INVALID;

    private ImageView mCoverView;

    private String mAnalyticScreenName;
    private String mAnalyticEventLabel;

    private ZebraToken mZebraToken;

    /**
     * Builds the launch intent, carrying the token under EXTRAS_ZEBRA where onCreate reads it
     * back.
     */
    public static Intent createIntent(Context context, ZebraToken zebra) {
        Intent intent = new Intent(context, ZebraEditorActivity.class);
        intent.putExtra(EXTRAS_ZEBRA, zebra);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zebra_editor);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An output Uri from the caller decides where the audio is written; without it a cache
            // file is created below.
            if (extras.containsKey(MediaStore.EXTRA_OUTPUT)) {
                Uri uri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                mMediaFile = new File(uri.getPath());
            }

            if (extras.containsKey(EXTRAS_ZEBRA)) {
                mZebraToken = extras.getParcelable(EXTRAS_ZEBRA);
                parseAnalyticName(mZebraToken.getType());
            }
        }
        // If creating the cache file fails, the error is only logged and mMediaFile stays null.
        if (mMediaFile == null) {
            try {
                mMediaFile = Files.createCacheFile(getApplicationContext(), "snd-", ".mp4");
            } catch (IOException e) {
                Log.e(TAG, "cannot create cache file", e);
            }
        }

        mCoverView = (ImageView) findViewById(R.id.cover);

        mBackground = (FancyAudioBackground) findViewById(R.id.audio_visualizer);

        mRecordButton = (ImageButton)findViewById(R.id.btn_record);
        mPlayButton = (ImageButton)findViewById(R.id.btn_play);
        mPauseButton = (ImageButton) findViewById(R.id.btn_pause);

        mGuideText = (TextView)findViewById(R.id.note_guideline);

        mRecordButton.setOnTouchListener(this);
        mPlayButton.setOnClickListener(this);
        mPauseButton.setOnClickListener(this);

        mPlayButton.setOnLongClickListener(this);
        mPauseButton.setOnLongClickListener(this);

        mBackground.setHolder(this);

        mCoverView.setOnClickListener(this);

        invalidateYaActionBar();

        // One shared non-cancelable progress dialog, shown by verification and upload and
        // dismissed on each of their end paths and in onPause.
        mDialogLoading = new ProgressDialog(this);
        mDialogLoading.setIndeterminate(true);
        mDialogLoading.setMessage(getString(R.string.dialog_loading));
        mDialogLoading.setCancelable(false);
    }

    /**
     * Chooses the analytics screen name and event label from the token type; any type other than
     * the three handled leaves both null, so getScreenName then returns null.
     */
    private void parseAnalyticName(int type) {
        switch (type) {
            case ZebraToken.TYPE_QRCODE:
                mAnalyticScreenName = "scan_qr_code_add";
                mAnalyticEventLabel = "gift";
                break;
            case ZebraToken.TYPE_SECRET_QRCODE:
                mAnalyticScreenName = "scan_qr_code_add";
                mAnalyticEventLabel = "normal_encrypted_qrcode";
                break;
            case ZebraToken.TYPE_SECRET_BARCODE:
                mAnalyticScreenName = "scan_bar_code_add";
                mAnalyticEventLabel = "normal_encrypted_barcode";
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog so it is not left showing while the activity is paused.
        if (mDialogLoading != null && mDialogLoading.isShowing()) {
            mDialogLoading.dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the record button has this listener; pressing it starts recording, and releasing it
        // stops recording unless the press was shorter than the hands-free threshold.
        switch (v.getId()) {
            case R.id.btn_record:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        transitToRecordingState();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release under 1000 ms after the start keeps the recorder running in
                        // hands-free mode; for example, press at 0 and release at 400 ms and
                        // recording continues; press again at 5000 (already recording, so nothing
                        // changes) and release at 5100, and since 5100 ms have passed it stops.
                        if ((System.currentTimeMillis() - mRecordStartedAt) < HANDSFREE_RECORDING_MODE_THRESHOLD) {
                            Toast.makeText(this, R.string.note_enter_handsfree_record_mode,
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        transitToReadyState();
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onStop() {
        // Halting stops any recording or playback and releases the recorder, so nothing holds the
        // microphone while the screen is not visible.
        super.onStop();

        transitToHaltState();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Audio that survived a stop, or came in with the output file, goes straight to the
        // playable ready state; an empty file means a new recorder must be prepared.
        if (mMediaFile.length() > 0)
            transitToReadyState();
        else
            transitToIdleState();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            // The recorder reports this once the 60 second limit set in transitToIdleState is hit;
            // stopping here keeps the file playable and moves the UI to ready.
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                transitToReadyState();

                Toast.makeText(this, R.string.note_reach_media_duration_limit, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        /*
         * 播放完成.
         */
        transitToReadyState();
    }

    /**
     * Asks for confirmation before throwing away the current recording; only the positive button
     * resets, and the negative button and cancel leave everything as it is.
     */
    private void reset() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_recorder_reset)
                .setMessage(R.string.note_alert_recorder_reset)
                .setCancelable(true)
                .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*
                         * 强制执行复位: 这期间内可能存在着语音消息的播放, 删除文件之后
                         * 的播放会停止, 将制造出一个播放或暂停错误.
                         */
                        transitToHaltState();   // 停止播放并释放录音器
                        // Halting first leaves the state invalid with the recorder released, so
                        // this call builds and prepares a new recorder instead of just switching
                        // the UI.
                        transitToIdleState();   // 重新初始化录音器

                        Toast.makeText(ZebraEditorActivity.this, R.string.audio_recorder_reset, Toast.LENGTH_LONG).show();

                        /*
                         * 清除上次的录音上传结果.
                         */
                        mAudioUpload = null;
                    }
                })
                .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*
                         * do nothing.
                         */
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                requestForImage();
                break;
            case R.id.btn_play:
                transitToPlayingState();
                break;
            case R.id.btn_pause:
                transitToPausedState();
                break;
            case R.id.action_send:
                prepareSending();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on play or pause opens the reset dialog and consumes the press so no click
        // follows.
        switch (v.getId()) {
            case R.id.btn_play:
            case R.id.btn_pause:
                reset();
                return true;
        }

        return false;
    }

    private void transitToIdleState() {
        // Reached from ready (discarding the recording) or from invalid (building a recorder); a
        // recorder is only created on the invalid path.
        if (mState == STATE_IDLE)
            return;

        /*
         * 删除掉上次未发送的文件
         */
        if (mState == STATE_READY) {
            // Leaving ready deletes the unsent recording so the file no longer counts as audio in
            // onStart.
            mState = STATE_IDLE;
            mMediaFile.delete();
        }

        // The state is set to idle before preparing, so the UI block below still runs even when
        // preparation fails and the activity finishes.
        if (mState == STATE_INVALID) {
            mState = STATE_IDLE;
            mMediaRecorder = new MediaRecorder();
            try {
                // MediaRecorder requires this order: source, then output format, then output file
                // and encoder settings, and prepare last; changing the order makes these calls
                // throw.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setOutputFile(mMediaFile.getAbsolutePath());

                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setAudioChannels(1);
                mMediaRecorder.setAudioSamplingRate(44100);
                // Mono AAC at 44100 Hz and 96 * 1024 = 98304 bits per second.
                mMediaRecorder.setAudioEncodingBitRate(96 * 1024);

                // 60 * 1000 ms; reaching it calls onInfo with
                // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
                mMediaRecorder.setMaxDuration(MAX_MEDIA_DURATION);
                mMediaRecorder.setOnInfoListener(this);
                mMediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_initializing_audio_recorder, Toast.LENGTH_LONG).show();
                // Without a prepared recorder the screen cannot work, so it reports cancellation
                // to the caller and closes.
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        if (mState == STATE_IDLE) {
            mBackground.setActive(false);
            mRecordButton.setImageResource(R.drawable.ic_media_record_normal);

            /*
             * 仅仅允许进行按住录音的操作.
             */
            mRecordButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);

            mGuideText.setText(R.string.note_record_when_idle);

            supportInvalidateOptionsMenu();
        }
    }

    private void transitToRecordingState() {
        // Recording can start only from idle, where a prepared recorder exists; from any other
        // state the call changes nothing.
        if (mState == STATE_RECORDING)
            return;

        /*
         * 当处在空闲状态时允许开始录音.
         */
        if (mState == STATE_IDLE) {
            mState = STATE_RECORDING;
            mMediaRecorder.start();
            // The start time is taken after start() returns, so the hold-time check and the
            // progress bar measure from when recording is really running.
            mRecordStartedAt = System.currentTimeMillis();
        }

        if (mState == STATE_RECORDING) {
            mBackground.setActive(true);
            mRecordButton.setImageResource(R.drawable.ic_media_record_pressed);

            /*
             * 在录音状态时, 只允许进行按住录音的操作.
             */
            mRecordButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);

            mGuideText.setText(R.string.note_record_when_recording);

            supportInvalidateOptionsMenu();
        }
    }

    private void transitToReadyState() {
        // Several paths lead here: invalid (a stored recording on start), recording (stop the
        // recorder) and playing or paused (stop the player); from idle no branch matches and
        // nothing changes.
        if (mState == STATE_READY)
            return;

        if (mState == STATE_INVALID)
            mState = STATE_READY;

        /*
         * 当处在录音状态时, 停止录音操作, 并允许开始播放录音
         * 回放.
         */
        if (mState == STATE_RECORDING) {
            mState = STATE_READY;

            // A failed stop is ignored because the state has already moved to ready.
            try {
                mMediaRecorder.stop();
            } catch (Exception ignored) {
                /*
                 * 1. the recorder might have been reset out.
                 */
            }
        }

        // A playing state first becomes paused, so the single paused branch below tears down the
        // player; for example, onCompletion while playing goes playing, then paused, then ready
        // with mMediaPlayer released and set to null.
        transitToPausedState(); // 赋予可能的暂停状态

        /*
         * 停止正在播放的播放操作.
         */
        if (mState == STATE_PAUSED) {
            // The player is released and dropped here, so the next play builds a fresh one from
            // the file.
            mState = STATE_READY;
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                /*
                 * 1. the player might have been reset out.
                 */
                Log.e(TAG, "media player stop/release failed", e);
            } finally {
                mMediaPlayer = null;
            }
        }

        // Only the play button stays visible; recording again requires the reset long press.
        if (mState == STATE_READY) {
            mBackground.setActive(false);

            /*
             * 在播放录音的状态, 只允许进行播放录音的操作.
             */
            mRecordButton.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);

            mGuideText.setText(R.string.note_record_when_ready);

            supportInvalidateOptionsMenu();
        }
    }

    /**
     * From ready a new player is built and started; from paused the existing one resumes; both end
     * in the shared playing UI.
     */
    private void transitToPlayingState() {
        if (mState == STATE_PLAYING)
            return;

        /*
         * 当我们正处在待播放状态时, 允许开始播放录音操作.
         * 否则, 留意抛到 mState == STATE_PAUSED 中.
         */
        if (mState == STATE_READY) {
            // Completion comes back through onCompletion, which returns the screen to ready.
            mState = STATE_PLAYING;
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setDataSource(mMediaFile.getAbsolutePath());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_initializing_audio_player, Toast.LENGTH_LONG).show();
                Log.e(TAG, "media player error", e);
                // With the state already playing, this goes through paused into ready, releasing
                // the half-built player and leaving the final UI block unused.
                transitToReadyState();
            }
        }

        /*
         * 当我们处于暂停状态时, 继续播放.
         */
        if (mState == STATE_PAUSED) {
            // Resuming keeps the playback position because the same player instance is reused.
            mState = STATE_PLAYING;
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                Log.e(TAG, "media player start failed", e);
                transitToReadyState();
            }
        }

        // Only the pause button is shown while playing, so play and pause act as one toggle.
        if (mState == STATE_PLAYING) {
            mBackground.setActive(true);

            mRecordButton.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            mPauseButton.setVisibility(View.VISIBLE);

            mGuideText.setText(R.string.note_record_when_playing);
        }
    }

    private void transitToPausedState() {
        // Only a playing state is paused; any other state leaves the player untouched, which lets
        // transitToReadyState call this without checking first.
        if (mState == STATE_PAUSED)
            return;

        /*
         * 允许在播放状态时, 暂停播放操作.
         */
        if (mState == STATE_PLAYING) {
            // The state moves even if pause() throws, so the UI and transitToReadyState treat the
            // player as paused from here on.
            mState = STATE_PAUSED;
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                Log.e(TAG, "media player pause failed", e);
            }
        }

        if (mState == STATE_PAUSED) {
            mBackground.setActive(false);

            /*
             * 在暂停状态, 允许继续播放操作.
             */
            mRecordButton.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);

            mGuideText.setText(R.string.note_record_when_paused);
        }
    }

    private void transitToHaltState() {
        // Every non-invalid state ends here as invalid: recording, playing and paused first become
        // ready, idle stays idle, and both then release the recorder.
        if (mState == STATE_INVALID)
            return;

        transitToReadyState();

        /*
         * 当录音待发或空闲(未录音)时, 释放录音器.
         */
        if ((mState == STATE_IDLE) ||
                (mState == STATE_READY)) {
            // Returning to invalid means the next transitToIdleState builds a new recorder instead
            // of reusing a released one.
            mState = STATE_INVALID;

            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.release();
                } catch (Exception ignored) {
                    /*
                     * 1. the recorder might have been reset out.
                     */
                }
                mMediaRecorder = null;
            }

            supportInvalidateOptionsMenu();
        }
    }

    // FancyAudioBackground.Holder callback.
    private SlidingWindowCounter mAmpSlidingWindow = new SlidingWindowCounter(10);
    /**
     * Visualizer callback; only while recording does it sample the recorder, and it returns 0 in
     * all other states.
     */
    @Override
    public float getAmplitude() {
        if (mState == STATE_RECORDING) {
            mAmpSlidingWindow.add(mMediaRecorder.getMaxAmplitude());
            // Maps the average level into the range 0 to 1 without clipping; an average of 0 gives
            // 0, 5000 gives 1 - 1/2 = 0.5, and 15000 gives 1 - 1/4 = 0.75, approaching 1 for loud
            // input.
            return 1 - 1.0f / (mAmpSlidingWindow.average() / 5000.0f + 1);
        }
        return 0;
    }

    @Override
    public float getProgress() {
        if (mState == STATE_RECORDING) {
            // While recording, progress is elapsed time over the 60 s limit; for example, 15000 ms
            // gives 0.25.
            int dt = (int)(System.currentTimeMillis() - mRecordStartedAt);
            return dt / (float) MAX_MEDIA_DURATION;
        }

        if (mState == STATE_PLAYING) {
            // While playing, progress is the player position over the total duration, both in
            // milliseconds.
            return mMediaPlayer.getCurrentPosition() / (float) mMediaPlayer.getDuration();
        }

        return 0;
    }

    private void requestForImage() {
        // Starts the crop library's image picker; the pick result comes back to onActivityResult.
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick starts the crop step; the crop result is passed on whatever its result
        // code, and handleCrop sorts success from error.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The crop always writes to the same cache file, so a new cover replaces the previous one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The new cover invalidates any earlier cover upload, and refreshing the menu lets the
            // send button take the cover into account.
            Uri uri = Crop.getOutput(result);
            mCoverFile = new File(uri.getPath());
            mCoverView.setImageURI(uri);
            mCoverUpload = null;
            supportInvalidateOptionsMenu();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation whenever there is something to lose: any state other than
        // idle, or a chosen cover.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mState != STATE_IDLE || mCoverFile != null))  {
            /*
             * provide some protection on cancellation.
             */
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_alert_cancellation)
                    .setMessage(R.string.note_alert_cancellation)
                    .setCancelable(true)
                    .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /* do nothing */
                        }
                    })
                    .create().show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout area) {
        super.onPopulateRightAreaItems(area);

        // The area is cleared and rebuilt on each refresh, so the send button and its listener are
        // recreated each time.
        area.removeAllViews();
        getLayoutInflater().inflate(R.layout.menu_send, area);
        View sendButton = area.findViewById(R.id.action_send);
        sendButton.setOnClickListener(this);


        // Sending needs both a cover and finished audio; for example, a cover chosen while still
        // recording keeps the button dimmed at 0.5 alpha and disabled.
        if (mCoverFile != null && (mState == STATE_READY
                || mState == STATE_PAUSED
                || mState == STATE_PLAYING)) {
            sendButton.setAlpha(1);
            sendButton.setEnabled(true);
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // Redirects the menu refreshes used by the transitions and handleCrop to
        // invalidateYaActionBar, where the send button state is rebuilt.
        super.invalidateYaActionBar();
    }


    private void prepareSending() {
        // Plain QR tokens upload at once; other types are first checked with the server through a
        // ZebraRequest built from the token's type, key and secret.
        if (mZebraToken.getType() == ZebraToken.TYPE_QRCODE) {
            sendFile();
        } else {
            CodeVerificationListener listener = new CodeVerificationListener(
                    new ZebraRequest(mZebraToken.getType(), mZebraToken.getKey(), mZebraToken.getSecret()));
            // Without a secret the user is asked first, and the request runs only after a
            // non-empty value is entered.
            if (mZebraToken.getSecret() == null) {
                listener.alertForSecret();
            } else {
                listener.execute();
            }
        }
    }

    /**
     * Runs the code verification request and handles its result, asking again for a secret when
     * the server reports it is taken.
     */
    class CodeVerificationListener implements RequestListener<ZebraRequest.ZebraCodeState> {
        private final ZebraRequest mRequest;
        private String mSecret;

        public CodeVerificationListener(ZebraRequest request) {
            mRequest = request;
        }

        public ZebraRequest getRequest() {
            return mRequest;
        }

        /**
         * Shows the loading dialog while the request runs; each failure path dismisses it, and the
         * success path leaves it open for the uploads.
         */
        public void execute() {
            getJacksonSpiceManager().execute(mRequest, this);
            mDialogLoading.show();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mDialogLoading.dismiss();
            Toast.makeText(ZebraEditorActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(ZebraRequest.ZebraCodeState zebraCodeState) {
            // A null state ends the flow quietly with the dialog closed.
            if (zebraCodeState == null) {
                mDialogLoading.dismiss();
                return;
            }

            // A non-null url means the code is already in use, so the user must choose another
            // secret.
            if (zebraCodeState.url != null) {
                alertDuplicated();
                mDialogLoading.dismiss();
            } else {
                // The loading dialog stays open, since sendFile reuses it for the uploads.
                sendFile();
            }
        }

        /**
         * Informs the user of the duplicate; confirming opens the secret prompt again, and
         * cancelling ends the flow.
         */
        public void alertDuplicated() {
            new AlertDialog.Builder(ZebraEditorActivity.this)
                    .setTitle(R.string.zebra_editor_dup_password)
                    .setMessage(R.string.dialog_note_secret_duplicated)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertForSecret();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .create().show();
        }

        /**
         * The prompt is not cancelable and is prefilled with the token's current secret; only its
         * two buttons close it.
         */
        private void alertForSecret() {
            ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_zebra_secret, null);
            final EditText edit = (EditText) view.findViewById(R.id.input_secret);
            edit.setText(mZebraToken.getSecret());
            new AlertDialog.Builder(ZebraEditorActivity.this)
                    .setCancelable(false)
                    .setTitle(R.string.zebra_editor_ask_password)
                    .setView(view)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Input is trimmed, so all-space input counts as empty and the prompt
                            // opens again.
                            mSecret = edit.getText().toString().trim();
                            if (mSecret.length() == 0) {
                                alertForSecret();
                                Toast.makeText(ZebraEditorActivity.this, R.string.error_empty_secret, Toast.LENGTH_SHORT).show();
                            } else {
                                // The secret goes both into the pending request and into the
                                // token, so the later post carries it too.
                                getRequest().setSecret(mSecret);
                                mZebraToken.setSecret(mSecret);
                                execute();
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling clears the token's secret, so the next send asks again.
                            mZebraToken.setSecret(null);
                        }
                    })
                    .create()
                    .show();
        }
    }



    private void sendFile() {
        mDialogLoading.show();
        // Clearing both results stops a response left from an earlier attempt from letting
        // sendContent post early.
        mCoverUpload = null;
        mAudioUpload = null;
        // The two uploads run in parallel; each success stores its result and calls sendContent,
        // and only the second one to finish gets past its null check.
        getUploadSpiceManager().execute(
                // 1. cover image
                new ImageUploadRequest(this, mCoverFile, AssetUploadRequest.getResKey("image", mCoverFile)),
                new RequestListener<QiniuUploadRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mDialogLoading.dismiss();
                        // Either failure cancels all pending uploads and closes the dialog, so a
                        // partial result never gets posted.
                        getUploadSpiceManager().cancelAllRequests();
                        Toast.makeText(ZebraEditorActivity.this, R.string.error_upload_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(QiniuUploadRequest.Response qiniuFile) {
                        mCoverUpload = qiniuFile;
                        sendContent();
                    }
                });
        getUploadSpiceManager().execute(
                // 2. audio
                new AssetUploadRequest(mMediaFile, AssetUploadRequest.getResKey("audio", mMediaFile)),
                new RequestListener<QiniuUploadRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mDialogLoading.dismiss();
                        getUploadSpiceManager().cancelAllRequests();
                        Toast.makeText(ZebraEditorActivity.this, R.string.error_upload_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(QiniuUploadRequest.Response qiniuFile) {
                        mAudioUpload = qiniuFile;
                        sendContent();
                    }
                });
    }

    /**
     * Prepares a throwaway player just to read the duration in milliseconds; an IOException gives
     * 0, and the player is released in every case.
     */
    private float getMediaLength() {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(mMediaFile.getAbsolutePath());
            player.prepare();
            return (float) player.getDuration();
        } catch(IOException e) {
            return 0;
        } finally {
            if (player != null)
                player.release();
        }
    }

    private void sendContent() {
        // Returns until both uploads have reported, so it acts once per successful send.
        if (mCoverUpload == null || mAudioUpload == null) {
            return;
        }

        // The length is passed in seconds: for example, 12500 ms becomes 12.5.
        getJacksonSpiceManager().execute(
                new ZebraPostRequest(mZebraToken, mCoverUpload, mAudioUpload, getMediaLength() / 1000.0f),
                new RequestListener<Object>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mDialogLoading.dismiss();
                        Toast.makeText(ZebraEditorActivity.this, R.string.error_create_zebra_content, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(Object resources) {
                        // On success the event is logged with the label chosen in
                        // parseAnalyticName and the screen closes.
                        mDialogLoading.dismiss();
                        Toast.makeText(ZebraEditorActivity.this, R.string.toast_zebra_content_created, Toast.LENGTH_LONG).show();
                        AnalyticsManager.getInstance(ZebraEditorActivity.this)
                                .putEvent("scan", "scan_add_message", mAnalyticEventLabel, AnalyticsManager.DEFAULT);
                        finish();
                    }
                });
    }

    /**
     * Upload request for the cover that shrinks large images before handing the file to the normal
     * asset upload.
     */
    public static class ImageUploadRequest extends AssetUploadRequest {
        private static final int SIZE_LIMIT_X = 1080;
        private static final int SIZE_LIMIT_Y = 1080;

        private static final int COMPRESSION_THRESHOLD = 1048576; /* 1M */

        private Context mContext;

        public ImageUploadRequest(Context context, File file, String resKey) {
            super(file, resKey);
            // Holds the application context instead of the activity, since the request runs in a
            // service and may outlive the screen.
            mContext = context.getApplicationContext();
        }

        @Override
        public QiniuUploadRequest.Response loadDataFromNetwork() throws Exception {
            // Files up to 1048576 bytes are uploaded unchanged; larger ones are scaled within 1080
            // by 1080 and saved as JPEG.
            if (getFile().length() > COMPRESSION_THRESHOLD) { // 1M
                /*
                 * begin compression
                 */
                File tmpFile = Files.createCacheFile(mContext, "image", "png");

                final ImageThumbnailRequest thumbnailer = new ImageThumbnailRequest(
                        getFile(), SIZE_LIMIT_X, SIZE_LIMIT_Y);

                Bitmap thumbnail = thumbnailer.loadDataFromNetwork();
                OutputStream out = new FileOutputStream(tmpFile);
                try {
                    // Configurations with an alpha channel are drawn over white first, because
                    // JPEG has no transparency; other configurations are compressed as they are.
                    switch (thumbnail.getConfig()) {
                        case ARGB_4444:
                        case ARGB_8888: {
                            /*
                             * reject the transparent part in the image.
                             */
                            Bitmap opaque = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), thumbnail.getConfig());
                            Canvas canvas = new Canvas(opaque);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(thumbnail, 0, 0, null);
                            thumbnail.recycle();
                            thumbnail = opaque;
                        }
                    }

                    // Quality 95 JPEG; the bitmap is recycled right after, and the stream is
                    // closed in finally even if compression throws.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    thumbnail.recycle();

                    /*
                     * to avoid potential OOM.
                     */
                    System.gc();
                } finally {
                    out.close();
                }

                // Swaps the upload source to the compressed copy so that the parent class uploads
                // it in place of the original.
                setFile(tmpFile);
            }

            return super.loadDataFromNetwork();
        }
    }

    @Override
    public String getScreenName() {
        // Null when parseAnalyticName did not match the token type.
        return mAnalyticScreenName;
    }
}
