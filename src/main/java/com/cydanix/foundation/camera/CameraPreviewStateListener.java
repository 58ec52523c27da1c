/*
 * Callback pair told when a camera preview is turned off or on.
 */
package com.cydanix.foundation.camera;

public interface CameraPreviewStateListener {
    void onPreviewDisabled();

    void onPreviewEnabled();
}
