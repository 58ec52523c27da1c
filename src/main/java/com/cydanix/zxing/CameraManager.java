package com.cydanix.zxing;

import android.graphics.Rect;
import android.hardware.Camera;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * Tells a {@link BarcodeScanManager} which camera to take preview frames from and which part of
 * a frame (the finder rectangle, in preview coordinates) to look for codes in.
 */
public abstract class CameraManager {

    public abstract Camera getCamera();

    /** The finder rectangle in the coordinates of a preview frame, or null when unknown. */
    public abstract Rect getFramingRectInPreview();

    /** The size of the preview frames; a new object on each call. Null without a camera. */
    public Camera.Size getPreviewSize() {
        Camera camera = getCamera();
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // the camera was released
            return null;
        }
    }

    /**
     * The luminance of a preview frame (its Y plane, the first width * height bytes of the
     * NV21 data) inside the finder rectangle; null when the size or the rectangle is unknown.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
        Camera.Size size = getPreviewSize();
        Rect finder = getFramingRectInPreview();
        if (size == null || finder == null) {
            return null;
        }
        Rect rect = new Rect(finder);
        if (!rect.intersect(0, 0, size.width, size.height)) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, size.width, size.height,
                rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
