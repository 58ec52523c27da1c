// Stand-in for CWAC-Camera's CameraView (com.commonsware.cwac.camera), a device: a plain camera preview over
// android.hardware.Camera. onResume() opens the camera its CameraHost asks for (back unless
// useFrontFacingCamera), applies the host's preview parameters and starts the preview, shown on a
// SurfaceView child once its surface exists; onPause() stops it and releases the camera.
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private CameraHost mHost;
    private Camera mCamera;
    private int mDisplayOrientation;
    private SurfaceHolder mHolder;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setHost(CameraHost host) {
        mHost = host;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** The clockwise rotation, in degrees, of the preview on the screen. */
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    public void onResume() {
        if (mCamera != null || mHost == null) return;
        try {
            int wanted = mHost.useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = null;
            int id = -1;
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.CameraInfo candidate = new Camera.CameraInfo();
                Camera.getCameraInfo(i, candidate);
                if (candidate.facing == wanted) {
                    id = i;
                    info = candidate;
                }
            }
            // No camera listed: the default one, if any, as Camera.open() finds it.
            mCamera = id >= 0 ? Camera.open(id) : Camera.open();
            if (mCamera == null) {
                mHost.onCameraFail(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
                return;
            }
            mDisplayOrientation = displayOrientation(info);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setParameters(mHost.adjustPreviewParameters(mCamera.getParameters()));
            if (mHolder != null) mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            String focusMode = mCamera.getParameters().getFocusMode();
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)
                    || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                mHost.autoFocusAvailable();
            }
        } catch (Exception e) {
            Log.e("CameraView", "cannot open the camera", e);
            release();
            mHost.onCameraFail(CameraHost.FailureReason.UNKNOWN);
        }
    }

    public void onPause() {
        release();
    }

    public void autoFocus() {
        if (mCamera != null) mCamera.autoFocus(mHost);
    }

    public void cancelAutoFocus() {
        if (mCamera != null) mCamera.cancelAutoFocus();
    }

    private void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        if (info == null) return 0;
        int degrees = 0;
        if (getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                Log.e("CameraView", "cannot show the preview", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}
