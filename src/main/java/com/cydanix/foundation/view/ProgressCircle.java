/*
 * Draws a circular progress indicator: a full background ring with an arc on top. In determinate
 * mode the arc is fixed, starts at the top and covers mProgress of the circle. In indeterminate
 * mode a short arc travels around the ring once per period. onSizeChanged builds the bounds that
 * both drawCircle overloads draw into, so drawing depends on it having run. In indeterminate mode
 * onDraw invalidates itself on each frame and places the arc by wall-clock time since the period
 * started; otherwise the view redraws only when setProgress or setIndeterminate ask for it.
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

public class ProgressCircle extends View {

	public static final String TAG = ProgressCircle.class.getSimpleName();

	private static final int DEFAULT_INDETERMINATE_PROGRESS_PERIOD = 2000,
			DEFAULT_INDETERMINATE_PROGRESS_COLOR = 0xFFFFFFFF,
			DEFAULT_PROGRESS_COLOR = 0xFFFFFFFF, DEFAULT_PROGRESS_BACKGROUND_COLOR = 0x00000000,
			DEFAULT_PROGRESS_WIDTH = 5;
	private static final boolean DEFAULT_INDETERMINATE_STATE = true;
	/**
	 * Fraction of the full circle covered by the travelling arc; 0.2 is 72 degrees.
	 */
	private static final float DEFAULT_INDETERMINATE_ARC_SIZE = 0.2f;

	private static final int ALPHA_TRANSPARENT = 0x00, ALPHA_OPAQUE = 0xFF;

	private Paint mPaintProgressBackground, mPaintProgress, mPaintIndeterminateProgress;

	private boolean mIndeterminate;

	private int mIndeterminatePeriod, mProgressWidth, mProgressBackgroundColor, mProgressColor,
			mIndeterminateProgressColor;

	private float mProgress, mIndeterminateArcSize;

	/**
	 * Start time of the current indeterminate period. Its initial 0 makes the first frame's
	 * elapsed time exceed the period, which resets the start to the current time.
	 */
	private long mLastProgressUpdate;

	private RectF mProgressArcRect;

	private int mWidth, mHeight;

	public ProgressCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		{ // initialize default values from XML
			final TypedArray style = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.ProgressCircle, defStyle, 0);
			try {
				mIndeterminate = style.getBoolean(R.styleable.ProgressCircle_indeterminate, DEFAULT_INDETERMINATE_STATE);
				mProgressWidth = style.getDimensionPixelSize(R.styleable.ProgressCircle_progressWidth, DEFAULT_PROGRESS_WIDTH);
				mProgressBackgroundColor = style.getColor(R.styleable.ProgressCircle_progressBackgroundColor, DEFAULT_PROGRESS_BACKGROUND_COLOR);
				mProgressColor = style.getColor(R.styleable.ProgressCircle_progressColor, DEFAULT_PROGRESS_COLOR);
				mIndeterminateProgressColor = style.getColor(R.styleable.ProgressCircle_indeterminateProgressColor,
						DEFAULT_INDETERMINATE_PROGRESS_COLOR);
				mIndeterminatePeriod = style.getInteger(R.styleable.ProgressCircle_indeterminatePeriod,
						DEFAULT_INDETERMINATE_PROGRESS_PERIOD);
				mIndeterminateArcSize = style.getFloat(R.styleable.ProgressCircle_indeterminateArcSize, DEFAULT_INDETERMINATE_ARC_SIZE);
			} finally {
				style.recycle();
			}
		}
		{ // initialize tools
			mPaintProgressBackground = new Paint() {
				{
					setColor(mProgressBackgroundColor);
					setStrokeWidth(mProgressWidth);
					setStyle(Style.STROKE);
					setAntiAlias(true);
				}
			};
			mPaintProgress = new Paint() {
				{
					setColor(mProgressColor);
					setStrokeWidth(mProgressWidth);
					setStyle(Style.STROKE);
					setAntiAlias(true);
				}
			};
			mPaintIndeterminateProgress = new Paint() {
				{
					setColor(mIndeterminateProgressColor);
					setStrokeWidth(mProgressWidth);
					setStyle(Style.STROKE);
					setAntiAlias(true);
				}
			};
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Update cached size
		mWidth = w;
		// The bounds are inset by a full stroke width on each side, while the stroke extends only
		// half a width each way from them. Example: a 100 x 100 view with width 5 gives bounds
		// 5–95, and the stroke covers about 2.5–97.5.
		mHeight = h;
		// Initialize rectangle
		mProgressArcRect = new RectF(mProgressWidth, mProgressWidth, mWidth - mProgressWidth,
				mHeight - mProgressWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cache system time
		final long now = System.currentTimeMillis();
		// Draw progress background
		drawCircle(canvas, mPaintProgressBackground);
		// Draw progress
		if (mIndeterminate) {
			long time_dim = now - mLastProgressUpdate;
			// Once more than a full period has passed, the start time moves to now, which keeps
			// the elapsed time, and so the start fraction, within a single turn.
			if (time_dim > mIndeterminatePeriod) { // Progress exceeds allowed period
				// Update start time
				mLastProgressUpdate = now;
				time_dim = 0;
			}
			// Example: a 2000 ms period with 500 ms elapsed gives start 0.25. With the default
			// size, the arc then runs clockwise from 0 to 72 degrees, starting at the right-hand
			// side.
			drawCircle(canvas, (float) time_dim / mIndeterminatePeriod,
					mIndeterminateArcSize, mPaintIndeterminateProgress);
			// Update progress
			invalidate();
		} else { // Draw static percentage progress
			// The stored progress is used as given, with no clamping here; 0.5 sweeps 180 degrees
			// from the top.
			drawCircle(canvas, 0.0f, mProgress, mPaintProgress);
		}
	}

	protected void drawCircle(Canvas canvas, Paint paint) {
		drawCircle(canvas, 0.0f, 1.0f, paint);
	}

	/**
	 * Start and size are fractions of a full turn, and start 0 maps to -90 degrees, the top of the
	 * circle.
	 */
	protected void drawCircle(Canvas canvas, float start, float size, Paint paint) {
		final float start_deg = -90 + start * 360;
		final float size_deg = size * 360;
		canvas.drawArc(mProgressArcRect, start_deg, size_deg, false, paint);
	}

	/**
	 * Set indeterminate mode state for this view.
	 * 
	 * @param indeterminate
	 *            The new state
	 */
	public void setIndeterminate(boolean indeterminate) {
		// Redraws only on an actual change. Switching to indeterminate restarts the invalidate
		// loop in onDraw.
		if (mIndeterminate != indeterminate) {
			mIndeterminate = indeterminate;
			invalidate();
		}
	}

	/**
	 * Progress is a fraction of the full circle, so 0.75 draws three quarters. onDraw reads it
	 * only outside indeterminate mode.
	 */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

}
