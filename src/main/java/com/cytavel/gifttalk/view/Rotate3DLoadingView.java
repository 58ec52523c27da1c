/*
 * Runs an endless flip animation over five stacked images to show a loading state. Each cycle
 * turns the current image from 0 to 90 degrees about its center. When that ends, DisplayNextView
 * posts SwapViews, which hides all five images, advances mIndex, shows the next image and turns it
 * from -90 back to 0. The end of that second animation calls start() again. Every step shares
 * mStartAnimView, mIndex and the pivot computed once in initView.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.util.CommonLog;

public class Rotate3DLoadingView extends FrameLayout {
    /**
     * mCenterX and mCenterY are the rotation pivot for all five images, set once from the first
     * image's measured size.
     */
    private float mCenterX = 0;
    private float mCenterY = 0;
    private float mDepthZ = 0;
    /**
     * Counts completed swaps; mIndex % 5 picks which image is shown next.
     */
    private int mIndex = 0;
    /**
     * Length in milliseconds of each half-turn, so one full image change takes two of these, 800
     * ms.
     */
    private int mDuration = 400;
    private View mImageView1;
    private View mImageView2;
    private View mImageView3;
    private View mImageView4;
    private View mImageView5;
    private View mStartAnimView;

    /**
     * Instances created in code inflate and start at once; instances inflated from XML do this in
     * onFinishInflate instead.
     */
    public Rotate3DLoadingView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_loading_view, this);
        initView();
    }

    public Rotate3DLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rotate3DLoadingView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_loading_view, this);
        // Views inflated from XML begin hidden, even though the animation loop is started right
        // after.
        this.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mImageView1 = (ImageView) findViewById(R.id.loading_view_01);
        mImageView2 = (ImageView) findViewById(R.id.loading_view_02);
        mImageView3 = (ImageView) findViewById(R.id.loading_view_03);
        mImageView4 = (ImageView) findViewById(R.id.loading_view_04);
        mImageView5 = (ImageView) findViewById(R.id.loading_view_05);
        mStartAnimView = mImageView1;
        // Measuring with UNSPECIFIED gives the image its natural size before any layout pass, so
        // the pivot is known now.
        int leftw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int lefth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mImageView1.measure(leftw, lefth);

        // Integer division, so a measured width of 45 px gives a pivot x of 22.
        mCenterX = mImageView1.getMeasuredWidth() / 2;
        mCenterY = mImageView1.getMeasuredHeight() / 2;
        CommonLog.i("mCenterX=" + mCenterX + "   mCenterY=" + mCenterY);
        start();
    }

    private void applyRotation(View animView, float start, float end) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                mCenterX, mCenterY, mDepthZ, true);
        rotation.setDuration(mDuration);
        // Keeps the view edge-on at 90 degrees after the first half, so it does not snap back
        // before SwapViews hides it.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());
        animView.startAnimation(rotation);
    }

    public void start() {
        applyRotation(mStartAnimView, 0, 90);
    }

    private final class SwapViews implements Runnable {
        public void run() {
            mImageView1.setVisibility(View.GONE);
            mImageView2.setVisibility(View.GONE);
            mImageView3.setVisibility(View.GONE);
            mImageView4.setVisibility(View.GONE);
            mImageView5.setVisibility(View.GONE);
            mIndex++;
            // Example: after the sixth swap mIndex is 6, and 6 % 5 is 1, so the second image is
            // shown.
            if (mIndex % 5 == 0) {
                mStartAnimView = mImageView1;
            } else if (1 == mIndex % 5) {
                mStartAnimView = mImageView2;
            } else if (2 == mIndex % 5) {
                mStartAnimView = mImageView3;
            } else if (3 == mIndex % 5) {
                mStartAnimView = mImageView4;
            } else if (4 == mIndex % 5) {
                mStartAnimView = mImageView5;
            }
            mStartAnimView.setVisibility(View.VISIBLE);
            mStartAnimView.requestFocus();

            Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                    mCenterX, mCenterY, mDepthZ, false);
            rotation.setDuration(mDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closes the loop: the next quarter-turn starts from whichever image is now
                    // shown.
                    start();
                }
            });
            mStartAnimView.startAnimation(rotation);
        }
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting defers the swap to a later pass of the view's message queue instead of
            // running it inside the animation callback.
            post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
