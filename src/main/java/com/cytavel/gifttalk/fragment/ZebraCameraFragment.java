/*
 * A camera fragment that keeps the preview in focus by re-running autofocus when the device moves
 * or when too much time has passed. ScanCameraHost picks a focus mode and a centred focus area for
 * the preview, and starts the first autofocus once the camera reports that it is available. Each
 * completed focus sets mAutoFocus through onAutoFocus, which lets accelerometer events from
 * onSensorChanged trigger the next autoFocus call. autoFocus clears the flag while a focus cycle
 * runs, and turns off the sensor path when the camera uses a focus mode that cannot be triggered.
 * The accelerometer listener is registered in onResume and removed in onPause.
 */
package com.cytavel.gifttalk.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.cytavel.gifttalk.R;
import com.cydanix.foundation.camera.CameraFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZebraCameraFragment extends CameraFragment implements SensorEventListener {
    /**
     * Milliseconds compared against the SystemClock.uptimeMillis difference, so a still device is
     * refocused about every 3 seconds.
     */
    public static final int FOCUS_TIMEOUT = 3000;
    private Sensor mAccelerometer;
    /**
     * Gate for sensor-triggered focusing: false until the first onAutoFocus callback, false while
     * a focus cycle is pending, and true again after the callback or after a failed attempt.
     */
    private boolean mAutoFocus;
    private long mLastFocus;
    private SensorManager mSensorManager;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHost(new ScanCameraHost(getActivity()));

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so no accelerometer events arrive while the
        // fragment is paused.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();

        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAutoFocus) {
            long current = SystemClock.uptimeMillis();
            // The deltas are taken against the previous event seen while the gate was open, not
            // against the reading at the last focus.
            float x = event.values[0], y = event.values[1], z = event.values[2], dx = Math.abs(mLastX - x), dy = Math.abs(mLastY - y), dz = Math.abs(mLastZ - z);
            // Any single axis changing by more than 0.5 triggers a focus. For example, z going
            // from 9.8 to 10.4 gives dz = 0.6. With no movement, a focus still fires once more
            // than 3000 ms have passed since mLastFocus.
            if (dx > 0.5 || dy > 0.5 || dz > 0.5 || (current - mLastFocus) > FOCUS_TIMEOUT) {
                mLastFocus = current;
                autoFocus();
            }
            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void autoFocus() {
        Camera camera = getCamera();

        if (camera != null) {
            // Stays null if reading the parameters throws, and the null case then skips both
            // branches below.
            String focusMode = null;
            try {
                focusMode = camera.getParameters().getFocusMode();
            } catch (Exception e) {
            }
            if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode) && !Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) && !Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
                // A null mode leaves the listener registered, so a later sensor event can try
                // again.
                if (focusMode != null) {
                    Log.d(TAG, "disabling sensor-based autofocus");
                    mSensorManager.unregisterListener(this);
                    mAutoFocus = false;
                }
            } else {
                try {
                    // Any pending focus is cancelled first. The flag is then cleared so sensor
                    // events are ignored until onAutoFocus reports the new cycle as finished.
                    super.cancelAutoFocus();
                    mAutoFocus = false;
                    super.autoFocus();
                } catch (Exception e) {
                    Log.e(TAG, "auto-focus exception", e);
                    // Reopening the gate after a failure lets the next sensor event retry the
                    // focus.
                    mAutoFocus = true;
                }
            }
        }
    }

    class ScanCameraHost extends SimpleCameraHost {
        public ScanCameraHost(Context ctxt) {
            super(ctxt);
        }

        @Override
        public void autoFocusAvailable() {
            // This is the only path that starts focusing while mAutoFocus is still false, so
            // sensor-driven focusing begins only after this first cycle completes.
            ZebraCameraFragment.this.autoFocus();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
            List<String> focusModes = parameters.getSupportedFocusModes();

            // A null list is treated as empty, which falls through to the warning and leaves the
            // focus mode unchanged.
            if (focusModes == null) {
                focusModes = new ArrayList<String>();
            }

            // The order of preference is macro, then continuous picture, then auto.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                Log.w(CameraFragment.TAG, "Neither FOCUS_MODE_AUTO nor FOCUS_MODE_MACRO is available.");
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                // Camera.Area uses a -1000..1000 space on each axis, so this rectangle is the
                // central 400x400 region, a fifth of each dimension, with weight 100.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(-200, -200, 200, 200), 100)));
            }
            return parameters;
        }

        @Override
        public boolean useFullBleedPreview() {
            return true;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The gate reopens whether or not the focus succeeded.
            mAutoFocus = true;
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
        public void onCameraFail(CameraHost.FailureReason reason) {
            super.onCameraFail(reason);

            Toast.makeText(getActivity(), R.string.error_camera_not_available, Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean mirrorFFC() {
            return false;
        }
    }
}
