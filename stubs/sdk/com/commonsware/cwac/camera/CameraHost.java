// Stand-in for CWAC-Camera's CameraHost (com.commonsware.cwac.camera): what a CameraView asks its owner.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum FailureReason {
        NO_CAMERAS_REPORTED, UNKNOWN
    }

    /** Called once the preview runs with a focus mode that can auto-focus. */
    void autoFocusAvailable();

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    /** Whether the preview fills the view (cropping) rather than fitting inside it. */
    boolean useFullBleedPreview();

    boolean useFrontFacingCamera();

    boolean useSingleShotMode();

    boolean mirrorFFC();

    void onCameraFail(FailureReason reason);
}
