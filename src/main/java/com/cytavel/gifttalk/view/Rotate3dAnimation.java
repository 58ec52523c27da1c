/*
 * On each frame, builds a Camera transform that rotates about the y axis from fromDegrees toward
 * toDegrees while moving along z by a share of depthZ. It then shifts that transform so the pivot
 * is (centerX, centerY). The Camera is created in initialize, so initialize must run before
 * applyTransformation.
 */
package com.cytavel.gifttalk.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about its vertical axis through (centerX, centerY), pushing it away by depthZ
 * on the way: towards depthZ when reverse is set, back from it otherwise.
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 0 to 90 degrees, time 0.5 gives 45.
        final float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        final Matrix matrix = t.getMatrix();

        mCamera.save();
        if (mReverse) {
            // With reverse, z grows from 0 to depthZ and the view recedes; otherwise z starts at
            // depthZ and returns to 0.
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        // save and restore keep this frame's translation and rotation from carrying into the next
        // frame.
        mCamera.restore();

        // Moving the pivot to the origin before the camera matrix and back after it makes
        // (centerX, centerY) the centre of rotation instead of the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
