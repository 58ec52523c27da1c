/*
 * Feeds hand-made preview frames to a camera watched by a BarcodeScanManager limited to QR codes
 * with a fixed finder rectangle, and waits on the main looper for the listener's result. A first
 * frame with the code mostly outside the finder must give no result. A second, with the code
 * inside, must decode to the encoded text.
 */
package com.cydanix.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanManagerTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * Written by onResult and polled by awaitResult.
     */
    private Result mResult;

    /** A preview frame (NV21) showing the code at (left, top) on white. */
    private static byte[] frame(BitMatrix code, int left, int top) {
        // NV21 is a full-size luminance plane followed by interleaved chroma half its size: 640 *
        // 480 * 3 / 2 = 460 800 bytes.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 0xff);
        // Luminance 0xff with chroma 0x80, which carries no colour, makes a white frame.
        Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 0x80);
        if (code != null) {
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Modules go into the luminance plane only, dark 0 and light 0xff; the code
                    // must fit, as in 420 + 200 = 620 of 640 wide and 260 + 200 = 460 of 480 high.
                    data[(top + y) * WIDTH + left + x] = code.get(x, y) ? 0 : (byte) 0xff;
                }
            }
        }
        return data;
    }

    private void awaitResult() throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a main looper run, about 5 s, so work queued on
        // the main looper can run.
        for (int i = 0; i < 500 && mResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void decodesAQrCodeInTheFinderFromPreviewFrames() throws Exception {
        final Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);

        BarcodeScanManager manager = new BarcodeScanManager(new CameraManager() {
            @Override
            public Camera getCamera() {
                return camera;
            }

            @Override
            public Rect getFramingRectInPreview() {
                // A 300 x 300 finder from x 170 to 470 and y 90 to 390.
                return new Rect(170, 90, 470, 390);
            }
        });
        manager.setHints(DecodeHintsBuilder.create().formats(BarcodeFormat.QR_CODE).build());
        manager.setBarcodeScanListener(new BarcodeScanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResult(Result result) {
                mResult = result;
            }

            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        String text = "http://liwu.io/c/8f3a21";
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        manager.start();

        // a frame with the code outside the finder gives nothing, and the next frame is asked for
        shadowOf(camera).invokePreviewCallback(frame(code, 420, 260));
        awaitResult();
        assertNull(mResult);

        // The code at x 220..420, y 140..340 lies wholly inside the finder.
        shadowOf(camera).invokePreviewCallback(frame(code, 220, 140));
        awaitResult();
        assertNotNull(mResult);
        assertEquals(text, mResult.getText());
        assertEquals(BarcodeFormat.QR_CODE, mResult.getBarcodeFormat());
        manager.stop();
    }
}
