/*
 * Builds a thumbnail from a video frame with the platform's ThumbnailUtils at MINI_KIND size; the
 * width and height stored on the request are not used here.
 */
package com.cydanix.foundation.io;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

/**
 * 视频缩略图获取
 */
public class VideoThumbnailRequest extends ThumbnailRequest {

    public VideoThumbnailRequest(File file) {
        this(file, SIZE_AUTO, SIZE_AUTO);
    }

    public VideoThumbnailRequest(File file, int width, int height) {
        super(file, width, height);
    }

    @Override
    public Bitmap loadDataFromNetwork() throws Exception {
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(getFile().getAbsolutePath(),
                MediaStore.Video.Thumbnails.MINI_KIND);
        // A null result, e.g. for an unreadable or non-video file, becomes an exception, so the
        // request fails instead of returning null.
        if (bmp == null) {
            throw new RuntimeException("failed to generate video thumbnail: " + getFile().getName());
        }
        return bmp;
    }

}
