/*
 * Draws two filled bars that cover the view from the top and bottom edges and slide apart or
 * together around its horizontal midline. expand() and collapse() set the start openness, the
 * target openness (0 fully covered, 1 fully open) and a start time. onDraw then recomputes the
 * openness from the elapsed uptime on each frame, draws both bars through drawShutter, and keeps
 * invalidating until the target is reached. At that point fireStartupAnimationFinished clears the
 * timer and notifies the listener, which lets expand() or collapse() start again. Drawing relies
 * on the size cached by onSizeChanged.
 */
package com.cydanix.foundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.cydanix.foundation.R;

public class CameraShutterView extends View {

	public static interface ShutterAnimationListener {
		/**
		 * Called when the view finished its expand/collapse animation.
		 */
		void onShutterExpanded();

	}

	private static final int DEFAULT_ANIMATION_DURATION = 1000, DEFAULT_ANIMATION_OFFSET = 500,
			DEFAULT_SHUTTER_COLOR = Color.BLACK;
	/**
	 * Sentinel for the timer field. Uptime values are never negative, so -1 cannot collide with a
	 * real start time; expand() and collapse() only start while the timer holds it.
	 */
	private static final long ANIMATION_STOPPED = -1;

	private int mAnimationDuration, mAnimationOffset, mShutterColor;
	private long mAnimationTimer = ANIMATION_STOPPED;
	private float mAnimationFrom = 0.0f, mAnimationTo = 1.0f, mAnimationCurrent = mAnimationFrom;
	/**
	 * Eases the linear openness before drawing: with factor 0.8 this curve maps t to t^1.6, so at
	 * t = 0.5 the bars are only about 33% open.
	 */
	private final Interpolator INTERPOLATOR = new AccelerateInterpolator(0.8f);
	private Point mViewSize;
	private Paint mPaintShutter;
	private ShutterAnimationListener mShutterAnimationListener;

	public CameraShutterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraShutterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		{ // initialize default values from XML
			final TypedArray style = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.CameraShutterView, defStyle, 0);
			try {
				mAnimationDuration = style.getInteger(R.styleable.CameraShutterView_animationDuration, DEFAULT_ANIMATION_DURATION);
				mAnimationOffset = style.getInteger(R.styleable.CameraShutterView_animationOffset, DEFAULT_ANIMATION_OFFSET);
				mShutterColor = style.getColor(R.styleable.CameraShutterView_shutterColor, DEFAULT_SHUTTER_COLOR);
			} finally {
				// Recycling in finally releases the typed array even if one of the reads throws.
				style.recycle();
			}
		}
		// The anonymous subclass's initializer runs here, after the colour has been read from the
		// attributes above, so it picks up the resolved value.
		mPaintShutter = new Paint() {
			{
				setColor(mShutterColor);
				setStyle(Style.FILL);
			}
		};
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mAnimationTimer != ANIMATION_STOPPED) {
			final long time_passed = SystemClock.uptimeMillis() - mAnimationTimer;
			// Update animation time
			final float old = mAnimationCurrent;
			// Linear progress is clamped to [0, 1]. During the start offset the elapsed time is
			// negative, so the value stays at mAnimationFrom. Example: duration 1000 ms with 250
			// ms elapsed while expanding gives 0.25.
			mAnimationCurrent = mAnimationFrom + (mAnimationTo - mAnimationFrom) * Math.max(0,
					Math.min((float) time_passed / mAnimationDuration, 1.0f));
			// Keep the previous animation time if the new one is farther from the target
			final float d_old = mAnimationTo - old;
			final float d_new = mAnimationTo - mAnimationCurrent;
			// Example: collapse() on a view still at 0 computes 1 during the offset, which is
			// farther from the target 0, so 0 is kept and the animation ends on the first frame.
			if (Math.abs(d_old) < Math.abs(d_new))
				mAnimationCurrent = old;
			// Draw the shutter
			drawShutter(canvas);
			// Ensure that the animation stops if the animation reaches the end
			if (mAnimationCurrent == mAnimationTo) {
				// Once the elapsed time passes the duration, the clamp gives a factor of exactly
				// 1, so the exact comparison with the target holds.
				fireStartupAnimationFinished();
			} else {
				invalidate(); // do not forget to update the UI
			}
		} else {
			drawShutter(canvas);
		}
	}

	/**
	 * The top bar runs from y 0 to half the height times (1 − eased openness), and the bottom bar
	 * mirrors it below the midline. Example: height 800 with eased value 0.25 gives bars 0–300 and
	 * 500–800.
	 */
	private void drawShutter(Canvas canvas) {
		// Draw shutter
		canvas.drawRect(0, 0, mViewSize.x, mViewSize.y / 2
				* (1 - INTERPOLATOR.getInterpolation(mAnimationCurrent)), mPaintShutter);
		// Integer division, so an odd height rounds the midline down: 801 gives 400.
		final float mid = mViewSize.y / 2;
		canvas.drawRect(0, mid * (1 + INTERPOLATOR.getInterpolation(mAnimationCurrent)),
				mViewSize.x, mViewSize.y, mPaintShutter);
	}

	/**
	 * Start expand animation
	 */
	public void expand() {
		if (mAnimationTimer == ANIMATION_STOPPED) {
			// The start time is pushed forward by the offset, which holds the bars still for that
			// many milliseconds before they move.
			mAnimationTimer = SystemClock.uptimeMillis() + mAnimationOffset;
			mAnimationFrom = 0.0f;
			mAnimationTo = 1.0f;
			invalidate();
		}
	}

	/**
	 * Start collapse animation
	 */
	public void collapse() {
		if (mAnimationTimer == ANIMATION_STOPPED) {
			mAnimationTimer = SystemClock.uptimeMillis() + mAnimationOffset;
			mAnimationFrom = 1.0f;
			mAnimationTo = 0.0f;
			invalidate();
		}
	}

	/**
	 * Register a callback to be invoked when the animation finished.
	 * 
	 * @param listener
	 *            The callback that will run
	 */
	public void setAnimationListener(ShutterAnimationListener listener) {
		mShutterAnimationListener = listener;
	}

	/**
	 * The same callback fires after collapse() as well as after expand(). The guard makes it fire
	 * once per animation.
	 */
	void fireStartupAnimationFinished() {
		if (mAnimationTimer != ANIMATION_STOPPED) {
			mAnimationTimer = ANIMATION_STOPPED;
			if (mShutterAnimationListener != null)
				mShutterAnimationListener.onShutterExpanded();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new Point is allocated only when the size actually changes.
		if (w != oldw || h != oldh) { // Update view size
			mViewSize = new Point(w, h);
		}
	}

}
