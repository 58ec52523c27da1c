// Stand-in for CWAC-Camera's SimpleCameraHost (com.commonsware.cwac.camera): a CameraHost with plain defaults.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

public class SimpleCameraHost implements CameraHost {

    /**
     * The context is dropped here, unlike CWAC-Camera's SimpleCameraHost, which keeps it.
     */
    public SimpleCameraHost(Context context) {
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public boolean mirrorFFC() {
        return false;
    }

    @Override
    public void onCameraFail(CameraHost.FailureReason reason) {
        Log.e("CameraHost", "camera failed: " + reason);
    }
}
