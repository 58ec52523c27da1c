/*
 * Writes a 40 x 20 JPEG, tags it with the EXIF transverse orientation, and checks that
 * ImageThumbnailRequest returns the bitmap already turned to that orientation.
 */
package com.cydanix.foundation.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageThumbnailRequestTest {

    @Test
    public void aTransversePhotoIsFlippedOverItsAntiDiagonal() throws Exception {
        // 40 x 20, red in the top left quarter: shown transverse, 20 x 40 with red in the bottom right quarter
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 20, 10, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "transverse.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Tagged after the JPEG is written, as ExifInterface edits the saved file and
        // saveAttributes rewrites it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_TRANSVERSE));
        exif.saveAttributes();

        Bitmap thumbnail = new ImageThumbnailRequest(file).loadDataFromNetwork();

        assertEquals(20, thumbnail.getWidth());
        assertEquals(40, thumbnail.getHeight());
        // The flip maps (x, y) to (19 - y, 39 - x): the red rect x 0..19, y 0..9 lands on x
        // 10..19, y 20..39, so (15, 30) lies well inside it.
        int pixel = thumbnail.getPixel(15, 30);
        // Loose bounds allow for JPEG blur; a failure prints the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }
}
