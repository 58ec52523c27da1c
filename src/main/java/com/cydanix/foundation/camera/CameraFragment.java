package com.cydanix.foundation.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraView;

/**
 * A support fragment showing the camera preview in a CWAC {@link CameraView}: the preview runs
 * while the fragment is resumed. The {@link CameraPreviewStateListener} hears when it starts and
 * stops; subclasses give the {@link CameraHost} (in onCreate) and may focus.
 */
public class CameraFragment extends Fragment {

    public static final String TAG = CameraFragment.class.getSimpleName();

    private CameraView mCameraView;
    private CameraHost mHost;
    private CameraPreviewStateListener mCameraPreviewStateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCameraView = new CameraView(getActivity());
        if (mHost != null) {
            mCameraView.setHost(mHost);
        }
        return mCameraView;
    }

    @Override
    public void onDestroyView() {
        mCameraView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraView != null) {
            mCameraView.onResume();
            if (mCameraPreviewStateListener != null) {
                if (getCamera() != null) {
                    mCameraPreviewStateListener.onPreviewEnabled();
                } else {
                    mCameraPreviewStateListener.onPreviewDisabled();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (mCameraView != null) {
            mCameraView.onPause();
        }
        if (mCameraPreviewStateListener != null) {
            mCameraPreviewStateListener.onPreviewDisabled();
        }
        super.onPause();
    }

    public void setHost(CameraHost host) {
        mHost = host;
        if (mCameraView != null) {
            mCameraView.setHost(host);
        }
    }

    public CameraView getCameraView() {
        return mCameraView;
    }

    /** The open camera, or null while the preview is not running. */
    public Camera getCamera() {
        return mCameraView != null ? mCameraView.getCamera() : null;
    }

    /** The clockwise rotation of the preview on the screen, in degrees. */
    public int getDisplayOrientation() {
        return mCameraView != null ? mCameraView.getDisplayOrientation() : 0;
    }

    public void setCameraPreviewStateListener(CameraPreviewStateListener listener) {
        mCameraPreviewStateListener = listener;
    }

    public void autoFocus() {
        if (mCameraView != null) {
            mCameraView.autoFocus();
        }
    }

    public void cancelAutoFocus() {
        if (mCameraView != null) {
            mCameraView.cancelAutoFocus();
        }
    }
}
