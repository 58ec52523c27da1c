/*
 * Base for requests that turn a local file into a Bitmap, with an optional target width and height
 * where SIZE_AUTO means that side is unconstrained. calculateInSampleSize gives subclasses a
 * decode sample factor derived from the source size and these targets.
 */
package com.cydanix.foundation.io;

import android.graphics.Bitmap;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;

public abstract class ThumbnailRequest extends SpiceRequest<Bitmap> {

    public static final int SIZE_AUTO = 0;

    protected int mWidth;
    protected int mHeight;

    protected File mFile;

    public ThumbnailRequest(File file) {
        this(file, SIZE_AUTO, SIZE_AUTO);
    }

    public ThumbnailRequest(File file, int width, int height) {

        super(Bitmap.class);
        mFile = file;
        mWidth = width;
        mHeight = height;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Divides the source size by the target on the constrained side and rounds; when both sides
     * are set, it uses the ratio of the smaller source side. E.g. 4000x3000 toward 200x200 uses
     * height: 3000/200 = 15. With both sides SIZE_AUTO the result is 1.
     */
    protected int calculateInSampleSize(float outWidth, float outHeight) {

        int sampledSize = 1;
        if (outHeight > mHeight || outWidth > mWidth) {
            if (mWidth == SIZE_AUTO && mHeight == SIZE_AUTO) {
                sampledSize = 1;
            } else if (mWidth == SIZE_AUTO) {
                sampledSize = Math.round(outHeight / (float)mHeight);
            } else if (mHeight == SIZE_AUTO) {
                sampledSize = Math.round(outWidth / (float)mWidth);
            } else {
                sampledSize = (outWidth < outHeight) ? Math.round(outWidth / (float)mWidth) : Math.round(outHeight
                        / (float)mHeight);
            }
        }
        return sampledSize;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

}
