/*
 * Decodes an image file into a bitmap, downsampled toward the requested size and turned upright
 * according to its EXIF orientation. loadDataFromNetwork first reads only the image bounds. It
 * maps them through the orientation matrix to get the displayed width and height for the sample
 * size, then decodes. When the matrix is not identity, the bitmap is redrawn onto a new canvas,
 * with preDraw and postDraw hooks for subclasses. Options given through setDecodeOptions are
 * reused and changed in place.
 */
package com.cydanix.foundation.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;

/**
 * 照片缩略图获取
 */
public class ImageThumbnailRequest extends ThumbnailRequest {
    /**
     * Created lazily and changed on every load, so options supplied by a caller come back with the
     * bounds and sample size set.
     */
    Options mOptions;

    public ImageThumbnailRequest(File file) {
        this(file, SIZE_AUTO, SIZE_AUTO);
    }

    public ImageThumbnailRequest(File file, int width, int height) {
        super(file, width, height);
    }

    @Override
    public Bitmap loadDataFromNetwork() throws Exception {
        if (mOptions == null) {
            mOptions = new Options();
        }
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        mOptions.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(getFile().getAbsolutePath(), mOptions);
        mOptions.inJustDecodeBounds = false;
        ExifInterface exif = new ExifInterface(getFile().getAbsolutePath());
        Matrix matxif = getExifTransformMatrix(exif);
        // Mapping the size swaps width and height for quarter turns; abs drops the sign, e.g.
        // 4000x3000 rotated 90 degrees maps to -3000,4000 and becomes 3000x4000.
        float[] dimen = {mOptions.outWidth, mOptions.outHeight};
        matxif.mapPoints(dimen);
        mOptions.inSampleSize = calculateInSampleSize(Math.abs(dimen[0]), Math.abs(dimen[1]));
        Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(getFile().getAbsolutePath(), mOptions);
        if (bmp != null) {
            // Identity means normal or absent orientation, so the decoded bitmap is returned
            // unchanged.
            if (!matxif.isIdentity()) {
                RectF srcRect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
                RectF dstRect = new RectF();
                // The mapped rectangle gives the output size; its left and top are negative after
                // a rotation, e.g. -h for 90 degrees, and the translate below shifts the content
                // back into view.
                matxif.mapRect(dstRect, srcRect);
                Bitmap decorated = Bitmap.createBitmap(Math.round(dstRect.width()),
                        Math.round(dstRect.height()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(decorated);
                // The new ARGB bitmap starts transparent; by default preDraw fills it white before
                // the image is drawn.
                preDraw(canvas);
                canvas.translate(-dstRect.left, -dstRect.top);
                canvas.concat(matxif);
                canvas.drawBitmap(bmp, null, srcRect, new Paint() {
                    {
                        setAntiAlias(true);
                        setFilterBitmap(false);
                        setDither(false);
                    }
                });
                // Clears the transform so postDraw draws in plain output coordinates.
                canvas.setMatrix(null);
                postDraw(canvas);
                canvas.setBitmap(null);
                System.gc();
                bmp = decorated;
            }
        } else {
            // decodeFile returns null for unreadable or non-image data.
            throw new RuntimeException("invalid bitmap file");
        }
        return bmp;
    }

    public void preDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    public void postDraw(Canvas canvas) {

    }

    public void setDecodeOptions(Options options) {
        mOptions = options;
    }

    /**
     * Maps the EXIF orientation tag to the transform that shows stored pixels upright; normal or
     * unknown values leave identity. Each post call applies after the previous one, so the
     * transpose cases rotate first and then mirror horizontally.
     */
    private Matrix getExifTransformMatrix(ExifInterface exif) {
        Matrix matrix = new Matrix();
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }
        return matrix;
    }
}
