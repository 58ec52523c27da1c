package com.cydanix.zxing;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * Hears from a {@link BarcodeScanManager}, on the main thread.
 */
public interface BarcodeScanListener {
    void onStart();

    void onStop();

    void onError(Exception e);

    /** A code was read: its text and format are in the result. */
    void onResult(Result result);

    void foundPossibleResultPoint(ResultPoint point);
}
