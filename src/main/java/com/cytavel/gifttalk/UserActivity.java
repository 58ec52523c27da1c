/*
 * Edits the signed-in user's nickname and avatar, and signs the user out. The user is loaded from
 * local storage under USER_STORE_KEY. Tapping the avatar picks an image, crops it square into the
 * cache directory and keeps it in mAvatarFile. The save item appears only when something changed;
 * it either sends a profile update directly or first uploads the avatar and sends the update from
 * the upload listener. ProfileUpdateListener then stores the user returned by the server.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.misc.AssetUploadRequest;
import com.cytavel.gifttalk.net.user.UserSignOutRequest;
import com.cytavel.gifttalk.net.user.UserUpdateRequest;
import com.cytavel.gifttalk.share.OpenPlatformService;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.cytavel.gifttalk.util.SoftKeyboardHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.io.QiniuUploadRequest;

import java.io.File;

public final class UserActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mNicknameEditor;
    private User mUser;
    /**
     * Set only after a successful crop and cleared after a successful profile update. While it is
     * non-null, an avatar upload is pending and the save item stays visible.
     */
    private File mAvatarFile;
    private ImageView mAvatarView;
    /**
     * Not cancelable, so the loading dialog stays up while a save runs; each save path ends in a
     * listener that cancels it.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper = new IndeterminateLoadingDialogHelper(this, R.string.dialog_loading, 0L, 500L) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        mNicknameEditor = (EditText) findViewById(R.id.nickname);
        mAvatarView = (ImageView) findViewById(R.id.avatar);
        findViewById(R.id.action_signout).setOnClickListener(this);

        // Expects a user to be in storage already. The editor starts with the stored nickname so
        // the save check can compare against it.
        mUser = loadObjectFromStorage("USER_STORE_KEY", User.class);
        mNicknameEditor.setText(mUser.getNickname());
        // The watcher is added after setText, so filling in the initial value does not trigger it.
        mNicknameEditor.addTextChangedListener(this);

        Picasso.with(this).load(mUser.getAvatarURL()).into(mAvatarView);
        mAvatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar: {
                Crop.pickImage(this);
            }
            break;

            case R.id.action_save: {
                // The dialog is posted before either branch, so both are covered; the listeners
                // cancel it.
                mProgressDialogHelper.post();
                if (mAvatarFile == null) {
                    // With no new avatar, only the nickname is sent, in a User whose other fields
                    // are left unset.
                    getJacksonSpiceManager().execute(new UserUpdateRequest(new User() {{
                        setNickname(mNicknameEditor.getText().toString());
                    }}), new ProfileUpdateListener());
                } else {
                    // With a new avatar, the file is uploaded first under a key derived from the
                    // file. The profile update follows in AvatarUploadListener once the upload
                    // returns its key.
                    getUploadSpiceManager().execute(new AssetUploadRequest(mAvatarFile, AssetUploadRequest.getResKey("avatar", mAvatarFile)), new AvatarUploadListener());
                }
                SoftKeyboardHelper.hide(mNicknameEditor);
                mNicknameEditor.clearFocus();
            }
            break;

            case R.id.action_signout: {
                getJacksonSpiceManager().execute(new UserSignOutRequest(), new SignOutListener());
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picked image goes on to cropping. The crop result is handled for any result code, so
        // both success and error are reported.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file, so only the latest pick is kept.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mAvatarFile = new File(Crop.getOutput(result).getPath());
            mAvatarView.setImageURI(Crop.getOutput(result));
            // Rebuilds the action bar so onPopulateRightAreaItems shows the save item now that
            // mAvatarFile is set.
            invalidateYaActionBar();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout rightArea) {
        super.onPopulateRightAreaItems(rightArea);
        // The right area is cleared and re-inflated on each invalidation, so the click listener
        // and visibility are set fresh every time.
        rightArea.removeAllViews();
        getLayoutInflater().inflate(R.layout.menu_save, rightArea);
        View saveMenu = rightArea.findViewById(R.id.action_save);
        saveMenu.setOnClickListener(this);
        // Save is hidden only when no avatar is pending and the nickname is either unchanged or
        // blank. For example, with a stored nickname of Amy: an editor holding Amy hides it, Amy2
        // shows it, and only spaces hides it. A cropped avatar shows it in every case.
        if (mAvatarFile == null && (mNicknameEditor.getText().toString().equals(mUser.getNickname()) || mNicknameEditor.getText().toString().trim().length() <= 0)) {
            saveMenu.setVisibility(View.GONE);
        } else {
            saveMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit reruns the save visibility check through the action bar rebuild.
        invalidateYaActionBar();
    }

    private class ProfileUpdateListener implements RequestListener<User> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mProgressDialogHelper.cancel();
            Toast.makeText(UserActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(User user) {
            mProgressDialogHelper.cancel();
            // Replaces the local user with the server's copy and clears the pending avatar, so the
            // next check hides save until something changes again.
            mUser = user;
            mAvatarFile = null;
            invalidateYaActionBar();
            saveObjectToStorage("USER_STORE_KEY", mUser);
            AnalyticsManager.getInstance(UserActivity.this).putEvent("user", "user_profile_edit", AnalyticsManager.DEFAULT);

            Toast.makeText(UserActivity.this, R.string.toast_profile_updated, Toast.LENGTH_SHORT).show();
        }
    }

    private class SignOutListener implements RequestListener<Object> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed sign-out request still goes through the success path, so local data is
            // cleared and the screen closes either way.
            onRequestSuccess(null);
        }

        @Override
        public void onRequestSuccess(Object object) {
            // Clears both stored entries, removes linked platform accounts and empties the request
            // cache, then finishes.
            saveObjectToStorage("USER_STORE_KEY", null);
            saveObjectToStorage("weibo", null);
            OpenPlatformService.removeAllAccounts(UserActivity.this);
            getJacksonSpiceManager().removeAllDataFromCache();
            AnalyticsManager.getInstance(UserActivity.this).putEvent("user", "user_sign_out", AnalyticsManager.DEFAULT);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog at once so it is not left showing after the activity leaves the
        // foreground.
        mProgressDialogHelper.cancelImmediate();
    }

    @Override
    public String getScreenName() {
        return "me_edit_profile";
    }

    private class AvatarUploadListener implements RequestListener<QiniuUploadRequest.Response> {

        @Override
        public void onRequestFailure(SpiceException e) {
            mProgressDialogHelper.cancel();
            Toast.makeText(UserActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(final QiniuUploadRequest.Response response) {
            // The nickname is sent along with the avatar key only when it differs from the stored
            // one; otherwise only the avatar field is set.
            if (mNicknameEditor.getText().toString().equals(mUser.getNickname())) {
                getJacksonSpiceManager().execute(new UserUpdateRequest(new User() {{
                    setAvatarURL(response.key);
                }}), new ProfileUpdateListener());
            } else {
                getJacksonSpiceManager().execute(new UserUpdateRequest(new User() {{
                    setAvatarURL(response.key);
                    setNickname(mNicknameEditor.getText().toString());
                }}), new ProfileUpdateListener());
            }
        }
    }
}
