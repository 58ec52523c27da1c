/*
 * Tests the gift-code scanner and editor on Robolectric in native graphics mode, so bitmaps and
 * JPEG encoding and decoding really run. aimAt renders a QR code with zxing, frame turns it into
 * NV21 preview frames, and these are fed to the shadow camera of ZebraCameraFragment until the
 * scanner shows a dialog or leaves its screen. chooseItem and answerSecret then work the dialogs.
 * Codes and messages are set up either through the app or directly on the server with post and
 * widgets. Results are checked by fetching the page that BrowserActivity is given and the files it
 * links; fresh numbers the codes so that each test uses a new one.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytavel.gifttalk.fragment.ZebraCameraFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Gift codes: the scanner (ZebraActivity, opened as the home tab's scanner action opens it) reads codes from
 * the camera's preview frames and asks the stand-in about them; the editor records a message on a code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftCodeMessageTest {

    /**
     * The password set on the secret codes in both secret tests; the empty and wrong secrets tried
     * are checked against it.
     */
    private static final String SECRET = "open sesame";

    @Test
    public void aMessagePostedToASecretCodeThroughTheEditorIsWhatTheScannerThenOpensForThatCode() throws Exception {
        AppHost host = AppHost.start();
        host.launch(ZebraActivity.class);
        // The scanner reads this URL; its fresh name means the server holds no message for it yet.
        String code = "http://liwu.io/d/" + fresh();

        aimAt(host, code);
        chooseItem(host, 1); // record a new message
        ZebraEditorActivity editor = host.untilOn(ZebraEditorActivity.class, 5000);

        // hold the record button; the device's recorder writes the sound to the file it was given
        View record = editor.findViewById(R.id.btn_record);
        touch(record, MotionEvent.ACTION_DOWN);
        long pressed = System.currentTimeMillis();
        // The button stays held past HANDSFREE_RECORDING_MODE_THRESHOLD; the result of until is
        // ignored because the condition becomes true with time alone.
        host.until(() -> System.currentTimeMillis() - pressed > ZebraEditorActivity.HANDSFREE_RECORDING_MODE_THRESHOLD, 2000);
        // 3000 bytes from Random seeded with 1 stand for the recording; the seed makes them the
        // same on every run, and they are later compared byte for byte with the uploaded audio.
        byte[] sound = new byte[3000];
        new Random(1).nextBytes(sound);
        // The editor's private mMediaRecorder is read by reflection, and its shadow reports the
        // output path the editor set on it.
        String soundFile = shadowOf(recorderOf(editor)).getOutputPath();
        try (OutputStream out = new FileOutputStream(soundFile)) {
            out.write(sound);
        }
        // Registers the file with ShadowMediaPlayer as 1200 ms long with no preparation delay, so
        // a MediaPlayer opened on it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundFile), new ShadowMediaPlayer.MediaInfo(1200, 0));
        touch(record, MotionEvent.ACTION_UP);
        host.idle(100);
        assertTrue(host.texts().contains(editor.getString(R.string.note_record_when_ready)));

        // a photo from the gallery, cropped square
        editor.findViewById(R.id.cover).performClick();
        host.idle(100);
        // The gallery request leaves the app as an external intent; the most recent one is taken
        // and must be ACTION_GET_CONTENT.
        Intent pick = host.externalIntents().get(host.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        byte[] jpeg = photo(2800, 2100);
        // The content resolver answers the content URI with the generated JPEG, and the pick is
        // then answered with that URI, after which the crop screen must open.
        shadowOf(host.app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        host.answer(pick, Activity.RESULT_OK, new Intent().setData(photo));
        host.untilOn(CropImageActivity.class, 5000);
        // Half a second of idle gives the crop screen time with the 2800 by 2100 photo before Done
        // is pressed.
        host.idle(500);
        host.current().findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        host.untilOn(ZebraEditorActivity.class, 10000);
        assertNotNull(((ImageView) editor.findViewById(R.id.cover)).getDrawable());

        // send: the secret is asked for, both files are uploaded and the message posted
        editor.findViewById(R.id.action_send).performClick();
        host.idle(100);
        answerSecret(host, SECRET);
        host.untilOn(ZebraActivity.class, 10000);
        assertEquals(editor.getString(R.string.toast_zebra_content_created), ShadowToast.getTextOfLatestToast());

        // the same code again: listen, with the secret
        aimAt(host, code);
        // Item 0 of the action dialog listens to the code's message; with the right secret it
        // opens BrowserActivity on the message page.
        chooseItem(host, 0);
        answerSecret(host, SECRET);
        String url = host.untilOn(BrowserActivity.class, 5000).getIntent().getDataString();
        String page = new String(get(url), StandardCharsets.UTF_8);
        Matcher audio = Pattern.compile("<audio[^>]* src=\"([^\"]+)\"").matcher(page);
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        assertTrue(page, audio.find() && image.find());
        // The uploaded audio must equal the bytes written to the recorder's file.
        assertArrayEquals(sound, get("http://127.0.0.1" + audio.group(1)));
        byte[] uploaded = get("http://127.0.0.1" + image.group(1));
        Bitmap cover = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // A square crop of the 2800 by 2100 photo can be up to 2100 px wide; the uploaded image
        // must still be square and at most 1080 px wide.
        assertEquals(cover.getWidth(), cover.getHeight());
        assertTrue("the photo is made a thumbnail of at most 1080 px: " + cover.getWidth(), cover.getWidth() <= 1080);
    }

    @Test
    public void aSecretCodesMessageIsFoundOnlyWithItsSecret() throws Exception {
        AppHost host = AppHost.start();
        String token = fresh();
        // The secret code and its message are created directly on the server, with the widgets
        // JSON and the password form-encoded.
        post("POST", "/v1/secret_qrcodes/" + token, "widget_json=" + URLEncoder.encode(widgets(token), "UTF-8")
                + "&password=" + URLEncoder.encode(SECRET, "UTF-8"));
        Activity scanner = host.launch(ZebraActivity.class);

        aimAt(host, "http://liwu.io/d/" + token);
        chooseItem(host, 0);
        // The empty secret is refused in the app with a toast; the wrong one leads to the
        // not-found dialog, whose positive button dismisses it.
        answerSecret(host, "");
        assertEquals(scanner.getString(R.string.error_empty_secret), ShadowToast.getTextOfLatestToast());
        answerSecret(host, "not the secret");
        host.until(() -> host.texts().contains(scanner.getString(R.string.dialog_note_secret_not_found)), 5000);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // scanning goes on: the code is read again
        aimAt(host, "http://liwu.io/d/" + token);
        // Reading the code again must bring back the action dialog, identified by the text of its
        // first choice.
        assertTrue(host.texts().contains(scanner.getResources().getStringArray(R.array.choice_zebra_action)[0]));
    }

    @Test
    public void aGiftCodeOpensTheEditorWhileUnusedAndItsMessageOnceUsed() throws Exception {
        AppHost host = AppHost.start();
        String used = fresh();
        // A message written with PUT on /v1/qrcodes makes this code a used one before the scanner
        // starts.
        post("PUT", "/v1/qrcodes/" + used, "widget_json=" + URLEncoder.encode(widgets(used), "UTF-8"));
        Activity scanner = host.launch(ZebraActivity.class);

        // A code with no message opens the editor directly, with the not-used toast; a used code
        // then opens BrowserActivity without a dialog.
        aimAt(host, "http://liwu.io/c/" + fresh());
        host.untilOn(ZebraEditorActivity.class, 5000);
        assertEquals(scanner.getString(R.string.note_code_not_used), ShadowToast.getTextOfLatestToast());
        host.back();
        host.untilOn(ZebraActivity.class, 5000);

        aimAt(host, "http://liwu.io/c/" + used);
        String page = new String(get(host.untilOn(BrowserActivity.class, 5000).getIntent().getDataString()), StandardCharsets.UTF_8);
        // The page links the audio under /files/audio/ plus the code's name, which matches the
        // audio_url that widgets gave it.
        assertTrue(page, page.contains("/files/audio/" + used));
    }

    @Test
    public void theHelpShowsTheGuideOfTheScanningMode() throws Exception {
        AppHost host = AppHost.start();
        Activity scanner = host.launch(ZebraActivity.class);

        // In the default mode the help shows the QR guide; after switching to bar-code mode the
        // same help shows the bar-code guide and hides the QR one.
        scanner.findViewById(R.id.scanning_help).performClick();
        assertEquals(View.VISIBLE, host.untilOn(ZebraGuideActivity.class, 3000).findViewById(R.id.guide_qr_code).getVisibility());
        host.current().findViewById(R.id.action_i_know).performClick();
        host.untilOn(ZebraActivity.class, 3000);

        scanner.findViewById(R.id.scanning_mode_bar_code).performClick();
        scanner.findViewById(R.id.scanning_help).performClick();
        Activity guide = host.untilOn(ZebraGuideActivity.class, 3000);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_bar_code).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_qr_code).getVisibility());
    }

    // ---- the device's part: the camera's frames, the touch screen, a photo; and the stand-in's data ----

    /**
     * Holds the phone's camera at a QR code: the display shows frames (the scanner's shutter opens as it is drawn)
     * and the camera keeps delivering preview frames (NV21, the code in the middle) until the scanner reacts with a
     * dialog or another screen.
     */
    private static void aimAt(AppHost host, String text) throws Exception {
        // The code is 200 by 200 pixels and is placed in the middle of each frame, so the preview
        // must be at least that large.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        assertTrue("the scanner reacts to " + text, host.until(() -> {
            // Leaving ZebraActivity counts as a reaction, so the wait also ends when the scanner
            // opens the editor or the browser directly.
            if (!(host.current() instanceof ZebraActivity)) {
                return true;
            }
            // Drawing comes first so the scanner's shutter opens; frames are sent only once the
            // fragment has a camera, otherwise the poll just tries again.
            host.draw();
            ZebraCameraFragment fragment = (ZebraCameraFragment) ((ZebraActivity) host.current())
                    .getSupportFragmentManager().findFragmentById(R.id.camera);
            Camera camera = fragment.getCamera();
            if (camera != null) {
                // Each poll sends one frame sized to the camera's current preview size.
                shadowOf(camera).invokePreviewCallback(frame(code, camera.getParameters().getPreviewSize()));
            }
            return host.dialog() != null;
        }, 5000));
    }

    private static byte[] frame(BitMatrix code, Camera.Size size) {
        // NV21 is a full luma plane followed by interleaved chroma at a quarter of the resolution,
        // width*height*3/2 bytes; for a 640 by 480 preview that is 307200 luma plus 153600 chroma
        // bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 0xff);
        // Luma is filled white and chroma 0x80, the neutral value, so the frame is a colourless
        // white image.
        Arrays.fill(data, size.width * size.height, data.length, (byte) 0x80);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only luma is written: dark modules 0, light ones 0xff, at row top+y and column
                // left+x. For 640 by 480 and a 200-pixel code, left is 220 and top is 140.
                data[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return data;
    }

    private static void chooseItem(AppHost host, int position) {
        ListView list = ((AlertDialog) host.dialog()).getListView();
        // Clicks the dialog list's row at the given position, then idles so the choice takes
        // effect.
        list.performItemClick(list.getChildAt(position), position, position);
        host.idle(100);
    }

    private static void answerSecret(AppHost host, String secret) {
        // Waits for a dialog that has the secret field, then types the secret and presses the
        // positive button.
        host.until(() -> host.dialog() != null && host.dialog().findViewById(R.id.input_secret) != null, 5000);
        AlertDialog dialog = (AlertDialog) host.dialog();
        ((EditText) dialog.findViewById(R.id.input_secret)).setText(secret);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the view's centre; ACTION_DOWN and then ACTION_UP make a press
        // and release, and the caller sets the time between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static MediaRecorder recorderOf(ZebraEditorActivity editor) throws Exception {
        // Reflection returns the recorder instance the editor holds at the moment of the call.
        java.lang.reflect.Field field = ZebraEditorActivity.class.getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(editor);
    }

    /** A camera photo's JPEG: busy enough that its square crop stays over a megabyte. */
    private static byte[] photo(int width, int height) {
        int[] pixels = new int[width * height];
        Random random = new Random(2);
        for (int i = 0; i < pixels.length; i++) {
            // Random opaque colours in every pixel keep the JPEG from compressing well; seed 2
            // makes the photo the same on every run.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Static, so the count runs across all tests, which share the server; fresh pre-increments, so
     * the first code is code1.
     */
    private static int sCodes;

    /**
     * A code that no test has used yet (the stand-in keeps the codes for the run). Numbered, not random: zxing
     * finds no code in about one in fifty random ones drawn this clean (at every size tried, 200 to 270 pixels), and
     * the scanner never reacts.
     */
    private static String fresh() {
        return "code" + ++sCodes;
    }

    /**
     * The audio and image names are derived from the code's name, which is how the used-code test
     * finds /files/audio/ plus that name on its page.
     */
    private static String widgets(String name) {
        return "[{\"type\":\"audio\",\"audio_url\":\"audio/" + name + ".mp4\",\"duration\":\"2.0\"},"
                + "{\"type\":\"album\",\"image_urls\":[\"image/" + name + "\"]}]";
    }

    /**
     * Serves both POST and PUT; the form body is written as UTF-8, and any status other than 200
     * fails the test.
     */
    private static void post(String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole response body; used for the message pages and for the uploaded files.
        return new URL(url).openStream().readAllBytes();
    }
}
