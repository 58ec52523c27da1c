package com.cydanix.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reads bar codes from the camera preview. Once started it takes one preview frame at a time
 * from the {@link CameraManager}'s camera, decodes the finder rectangle of it on a worker thread
 * with the formats the hints allow, and asks for the next frame until a code is read. The
 * listener hears everything on the main thread; after a result the manager waits until it is
 * started again (or stopped).
 */
public class BarcodeScanManager implements Camera.PreviewCallback {

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BarcodeScanManager");
            thread.setDaemon(true);
            return thread;
        }
    };

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor(DAEMON);
    private final MultiFormatReader mReader = new MultiFormatReader();

    private CameraManager mCameraManager;
    private Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private BarcodeScanListener mListener;

    private boolean mRunning;
    /** Set once a code was read: no frame is asked for until the next start. */
    private boolean mPaused;
    /** Changes on every start and stop, so that the answers about older frames are dropped. */
    private int mGeneration;

    public BarcodeScanManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    public void setHints(Map<DecodeHintType, ?> hints) {
        mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (hints != null) {
            mHints.putAll(hints);
        }
    }

    public void setBarcodeScanListener(BarcodeScanListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mRunning && !mPaused) {
            return;
        }
        if (!mRunning) {
            mRunning = true;
            if (mListener != null) {
                mListener.onStart();
            }
        }
        mPaused = false;
        mGeneration++;
        requestFrame();
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mPaused = false;
        mGeneration++;
        Camera camera = mCameraManager != null ? mCameraManager.getCamera() : null;
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (RuntimeException e) {
                // the camera was released already
            }
        }
        if (mListener != null) {
            mListener.onStop();
        }
    }

    private void requestFrame() {
        Camera camera = mCameraManager != null ? mCameraManager.getCamera() : null;
        if (camera == null) {
            fireError(new IllegalStateException("No camera to scan with"));
            return;
        }
        try {
            camera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            fireError(e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mRunning || mPaused || data == null) {
            return;
        }
        final int generation = mGeneration;
        final LuminanceSource source;
        try {
            source = mCameraManager.buildLuminanceSource(data);
        } catch (RuntimeException e) {
            fireError(e);
            requestFrame();
            return;
        }
        if (source == null) {
            requestFrame();
            return;
        }
        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(mHints);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRunning && generation == mGeneration && mListener != null) {
                            mListener.foundPossibleResultPoint(point);
                        }
                    }
                });
            }
        });
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(source, hints);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mRunning || generation != mGeneration) {
                            return;
                        }
                        if (result == null) {
                            requestFrame();
                            return;
                        }
                        // wait for the listener to stop or restart the scanning
                        mPaused = true;
                        if (mListener != null) {
                            mListener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    private Result decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            mReader.setHints(hints);
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void fireError(final Exception e) {
        if (mListener != null) {
            mListener.onError(e);
        }
    }
}
