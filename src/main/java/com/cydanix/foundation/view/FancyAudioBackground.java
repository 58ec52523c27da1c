/*
 * Draws a circular audio indicator centred in the view, made of three parts. The first is a filled
 * disc whose radius grows with the amplitude from a Holder. The second is a ring that repeatedly
 * expands outward from the base radius and fades. The third is a progress arc drawn clockwise from
 * the top. The Holder is polled on each frame, but the view keeps redrawing only while the ring
 * cycle is scheduled. onSizeChanged caches the centre, the arc bounds and the pixel values of
 * sizes given as FIT_ constants, which onDraw relies on. setActive switches the ring on and off,
 * and mLastActiveCircleUpdate holds the current cycle start, where 0 and -1 are special states.
 */
package com.cydanix.foundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydanix.foundation.R;

public class FancyAudioBackground extends View {

	public static final String TAG = FancyAudioBackground.class.getSimpleName();

	public static interface Holder {
		/**
		 * Get value that indicates current progress. This should be within
		 * range [0, 1].
		 * 
		 * @return current progress
		 */
		float getProgress();

		/**
		 * Get recent peak amplitude. This should be within range [0, 1].
		 * 
		 * @return recent peak amplitude
		 */
		float getAmplitude();
	}

	private static final int DEFAULT_BASE_RADIUS = 0, DEFAULT_PROGRESS_WIDTH = 5,
			DEFAULT_PROGRESS_COLOR = 0xFF444444, DEFAULT_AA_MAX_WIDTH = 200,
			DEFAULT_AA_COLOR = 0xffcccccc, DEFAULT_AC_WIDTH = 5,
			DEFAULT_AC_MAX_HEIGHT = FancyAudioBackground.FIT_WIDTH, DEFAULT_AC_COLOR = 0xff888888,
			DEFAULT_AC_DIM_START = 0, DEFAULT_AC_DIM_END = 200,
			DEFAULT_AC_DURATION = 2000, DEFAULT_AC_INTERVAL = 500;

	/**
	 * Negative markers for sizes that depend on the view. resolveSpecialDimension replaces them
	 * with half the width, half the height, or half the smaller side once the size is known.
	 */
	public static final int FIT_HEIGHT = -2, FIT_WIDTH = -1, FIT_AUTO = -3;
	/**
	 * Stored in mLastActiveCircleUpdate to stop both the ring cycle and the redraw loop. A value
	 * of 0 instead means the clock starts on the next frame.
	 */
	private static final int UPDATE_DISABLED = -1;

	private static final int ALPHA_OPAQUE = 0xFF;

	private Holder mHolder;

	private RectF mProgressArcRect;

	private Paint mPaintProgress, mPaintAmpArt, mPaintActiveCircle;

	private int mBaseRadius, mProgressWidth, mProgressColor, mAmpArtMaxWidth, mAmpArtColor,
			mActiveCircleWidth, mActiveCircleMaxHeight, mActiveCircleMaxHeightCalculated,
			mActiveCircleColor, mActiveCircleDimStart, mActiveCircleDimStop,
			mActiveCircleDimStartCalculated, mActiveCircleDimStopCalculated, mActiveCircleDimLength,
			mActiveCircleDuration, mActiveCircleInterval;

	private float mProgressRadius;

	private boolean mActiveCircleEnabled;

	private int mWidth, mHeight, mCenterX, mCenterY;

	private long mLastActiveCircleUpdate;

	public FancyAudioBackground(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FancyAudioBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		{ // initialize default values from XML
			final TypedArray style = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.FancyAudioBackground, 0, 0);
			try {
				mBaseRadius = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_baseRadius, DEFAULT_BASE_RADIUS);
				mProgressWidth = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_progressWidth, DEFAULT_PROGRESS_WIDTH);
				mProgressColor = style.getColor(R.styleable.FancyAudioBackground_progressColor, DEFAULT_PROGRESS_COLOR);
				mAmpArtMaxWidth = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_ampArtMaxWidth, DEFAULT_AA_MAX_WIDTH);
				mAmpArtColor = style.getColor(R.styleable.FancyAudioBackground_ampArtColor, DEFAULT_AA_COLOR);
				mActiveCircleWidth = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleWidth, DEFAULT_AC_WIDTH);
				// Read as a plain integer rather than a dimension, so it can hold one of the FIT_
				// markers. The default FIT_WIDTH resolves to half the view width.
				mActiveCircleMaxHeight = style.getInteger(R.styleable.FancyAudioBackground_activeCircleMaxHeight, DEFAULT_AC_MAX_HEIGHT);
				mActiveCircleColor = style.getColor(R.styleable.FancyAudioBackground_activeCircleColor, DEFAULT_AC_COLOR);
				mActiveCircleDimStart = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleDimStart, DEFAULT_AC_DIM_START);
				mActiveCircleDimStop = style.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleDimStop, DEFAULT_AC_DIM_END);
				mActiveCircleDuration = style.getInteger(R.styleable.FancyAudioBackground_activeCircleDuration, DEFAULT_AC_DURATION);
				mActiveCircleInterval = style.getInteger(R.styleable.FancyAudioBackground_activeCircleInterval, DEFAULT_AC_INTERVAL);
			} finally {
				style.recycle();
			}
		}
		{ // initialize tools
			mPaintProgress = new Paint() {
				{
					setColor(mProgressColor);
					setStrokeWidth(mProgressWidth);
					setStyle(Style.STROKE);
					setAntiAlias(true);
				}
			};
			mPaintAmpArt = new Paint() {
				{
					setColor(mAmpArtColor);
					setStyle(Style.FILL);
					setAntiAlias(true);
				}
			};
			mPaintActiveCircle = new Paint() {
				{
					setColor(mActiveCircleColor);
					setStrokeWidth(mActiveCircleWidth);
					setStyle(Style.STROKE);
					setAntiAlias(true);
				}
			};
			// Integer division of the stroke width puts the ring's centre line half a stroke
			// outside the base radius, so the stroke's inner edge lies about on it. Example: base
			// 100 and width 5 give radius 102.
			mProgressRadius = mBaseRadius + mProgressWidth / 2;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cache arguments
		mWidth = w;
		mHeight = h;
		mCenterX = mWidth / 2;
		mCenterY = mHeight / 2;
		// Initialize object references
		mProgressArcRect = new RectF(mCenterX - mProgressRadius, mCenterY - mProgressRadius,
				mCenterX + mProgressRadius, mCenterY + mProgressRadius);
		// Initialize additional variables
		mActiveCircleMaxHeightCalculated = resolveSpecialDimension(mActiveCircleMaxHeight);
		// These sizes are resolved here because the FIT_ markers need the current width and
		// height. The fade length is the resolved stop minus the resolved start.
		mActiveCircleDimStartCalculated = resolveSpecialDimension(mActiveCircleDimStart);
		mActiveCircleDimStopCalculated = resolveSpecialDimension(mActiveCircleDimStop);
		mActiveCircleDimLength = mActiveCircleDimStopCalculated - mActiveCircleDimStartCalculated;
	}

	protected int resolveSpecialDimension(int attrval) {
		// Any value other than the three markers is returned as a pixel size. Example: FIT_AUTO on
		// a 600 x 400 view gives 200.
		switch (attrval) {
		case FIT_WIDTH:
			return mWidth / 2;
		case FIT_HEIGHT:
			return mHeight / 2;
		case FIT_AUTO:
			return Math.min(mHeight, mWidth) / 2;
		default:
			return attrval;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cache system time
		final long now = System.currentTimeMillis();
		// Draw amplitude art
		if (mHolder != null) {
			// The disc radius grows linearly: amplitude 0.5 with the default 200 px maximum adds
			// 100 px to the base radius.
			canvas.drawCircle(mCenterX, mCenterY, mBaseRadius + mHolder.getAmplitude()
					* mAmpArtMaxWidth, mPaintAmpArt);
		}
		// Draw active circle
		if (mLastActiveCircleUpdate == 0) { // Active circle just enabled, start the clock
			mLastActiveCircleUpdate = now;
		}
		if (mLastActiveCircleUpdate != UPDATE_DISABLED) { // Active circle update enabled
			// Fraction of the cycle duration that has elapsed. The ring's extra radius is this
			// fraction times the resolved maximum height, and above 1 the ring is hidden.
			float time_passed_percent = (float) Math.abs(now - mLastActiveCircleUpdate)
					/ mActiveCircleDuration;
			// A ratio of exactly 0 means the clock started on this frame. It is handled like a
			// finished cycle, so nothing is drawn, and if the ring is off the loop is disabled.
			// This is what happens on the first frame when setActive(true) was never called.
			if (time_passed_percent > 1.0f || time_passed_percent == 0.0f) { // Animation ended
				// Restart animation if animation is enabled
				if (mActiveCircleEnabled) {
					mPaintActiveCircle.setAlpha(ALPHA_OPAQUE); // Reset to opaque
					// After a ring finishes, nothing is drawn until duration plus interval has
					// passed. With the defaults, the ring grows for 2000 ms, then pauses for 500
					// ms before the cycle restarts.
					if (Math.abs(now - mLastActiveCircleUpdate) > mActiveCircleDuration
							+ mActiveCircleInterval) {
						mLastActiveCircleUpdate = now;
					}
				} else { // Active circle update disabled
					// setActive(false) therefore takes effect only once the current ring has
					// finished.
					mLastActiveCircleUpdate = UPDATE_DISABLED;
				}
			} else { // Animation is in progress
				// Calculate animation progress
				final float animtime_dim = time_passed_percent * mActiveCircleMaxHeightCalculated;
				// Calculate opacity
				float opacity = 1 - (animtime_dim - mActiveCircleDimStartCalculated)
						/ mActiveCircleDimLength;
				// Opacity stays 1 until the ring grows past the fade start, then falls linearly to
				// 0 at the fade stop. Example: with the default fade of 0 to 200 px, a ring grown
				// by 150 px gives 1 − 150/200 = 0.25, which is alpha 63.
				opacity = Math.min(Math.max(opacity, 0f), 1f); // Trim to range [0, 1]
				// Update alpha
				mPaintActiveCircle.setAlpha((int) (ALPHA_OPAQUE * opacity));
				// Draw circle
				canvas.drawCircle(mCenterX, mCenterY, mBaseRadius + animtime_dim,
						mPaintActiveCircle);
			}
		}
		// Draw progress arc
		if (mHolder != null) {
			// An angle of -90 degrees puts the start at the top. Progress 0.25 sweeps 90 degrees
			// clockwise, ending at the right.
			canvas.drawArc(mProgressArcRect, -90, 360 * mHolder.getProgress(), false, mPaintProgress);
		}
		// Once the ring is disabled, the view redraws only through setHolder, setActive or an
		// outside invalidation, so later Holder changes are not shown on their own.
		if (mLastActiveCircleUpdate != UPDATE_DISABLED) // Update only if needed
			invalidate(); // Request for view update
	}

	public void setHolder(Holder holder) {
		mHolder = holder;
		invalidate();
	}

	public void setActive(boolean yes) {
		mActiveCircleEnabled = yes;
		// Passing false only clears the flag, and onDraw stops the cycle later. Passing true while
		// a cycle is running restarts it from the base radius.
		if (yes == true) { // Enable active circle update and request for UI refresh
			mLastActiveCircleUpdate = 0;
			invalidate();
		}
	}

}
