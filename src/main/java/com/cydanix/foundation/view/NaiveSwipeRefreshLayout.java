package com.cydanix.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;

/**
 * Refresh by swiping down: holds one child (the target, usually a list). When the target is at
 * its top, a downward swipe is reported to the {@link RefreshIndicator} as the share of the
 * trigger distance covered; once the swipe covers the whole distance the layout turns to
 * refreshing and calls the {@link OnRefreshListener}. A shorter swipe goes back to the start.
 * The indicator decides where the target is drawn during the swipe and is told each change of
 * the refreshing state; {@link #setRefreshing(boolean)} ends a refresh.
 */
public class NaiveSwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public enum InteractiveState {
        REFRESHING,
        STANDING
    }

    public interface RefreshIndicator {
        /** The share (0 to 1) of the trigger distance covered. */
        void updateTriggerPercentage(float percentage);

        void updateRefreshingState(InteractiveState state);

        /** Given the offset the swipe would move the target by, returns the offset to use. */
        int updateTargetTop(int targetTop);

        void startIndicatorAnimation(Animation animation);

        void clearIndicatorAnimation();
    }

    private static final float REFRESH_TRIGGER_DISTANCE_DIP = 120f;
    private static final long ANIMATION_DURATION = 300;

    private View mTarget;
    private OnRefreshListener mOnRefreshListener;
    private RefreshIndicator mRefreshIndicator;
    private boolean mRefreshing;
    private float mDistanceToTriggerSync;
    private final int mTouchSlop;

    private float mDownY;
    private boolean mBeingDragged;
    private boolean mTriggered;
    private float mCurrPercentage;
    private int mCurrentTargetOffsetTop;

    public NaiveSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NaiveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDistanceToTriggerSync = REFRESH_TRIGGER_DISTANCE_DIP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshIndicator(RefreshIndicator indicator) {
        mRefreshIndicator = indicator;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Turns the refreshing state on or off; the indicator is told of each change. */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;
            if (mRefreshIndicator != null) {
                mRefreshIndicator.updateRefreshingState(refreshing ? InteractiveState.REFRESHING : InteractiveState.STANDING);
            } else if (!refreshing) {
                animateToStartPosition();
            }
        }
    }

    public float getDistanceToTriggerSync() {
        return mDistanceToTriggerSync;
    }

    public void setDistanceToTriggerSync(float distance) {
        mDistanceToTriggerSync = distance;
    }

    /** Moves the indicator and the target back to where a swipe starts. */
    public void animateToStartPosition() {
        final float fromPercentage = mCurrPercentage;
        final int fromTop = mCurrentTargetOffsetTop;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTriggerPercentage(fromPercentage * (1f - interpolatedTime));
                setTargetOffsetTop((int) (fromTop * (1f - interpolatedTime)));
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        startAnimationOnIndicator(animation);
    }

    /** Shows the end position of a swipe, the whole trigger distance covered, while refreshing. */
    public void fillEndPosition() {
        clearIndicatorAnimation();
        setTriggerPercentage(1f);
        setTargetOffsetTop((int) mDistanceToTriggerSync);
    }

    private void startAnimationOnIndicator(Animation animation) {
        clearIndicatorAnimation();
        if (mRefreshIndicator != null) {
            mRefreshIndicator.startIndicatorAnimation(animation);
        } else {
            startAnimation(animation);
        }
    }

    private void clearIndicatorAnimation() {
        if (mRefreshIndicator != null) {
            mRefreshIndicator.clearIndicatorAnimation();
        } else {
            clearAnimation();
        }
    }

    private void setTriggerPercentage(float percentage) {
        mCurrPercentage = percentage;
        if (mRefreshIndicator != null) {
            mRefreshIndicator.updateTriggerPercentage(percentage);
        }
    }

    private void setTargetOffsetTop(int offsetTop) {
        ensureTarget();
        int top = mRefreshIndicator != null ? mRefreshIndicator.updateTargetTop(offsetTop) : offsetTop;
        if (mTarget != null && top != mCurrentTargetOffsetTop) {
            mTarget.offsetTopAndBottom(top - mCurrentTargetOffsetTop);
            invalidate();
        }
        mCurrentTargetOffsetTop = top;
    }

    private void ensureTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
    }

    /** Whether the target can still scroll up, so that a downward swipe belongs to it. */
    private boolean canChildScrollUp() {
        ensureTarget();
        if (mTarget instanceof AbsListView) {
            AbsListView list = (AbsListView) mTarget;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return mTarget != null && (mTarget.canScrollVertically(-1) || mTarget.getScrollY() > 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                mTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !canChildScrollUp() && ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                    clearIndicatorAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTriggered = false;
                return !mRefreshing && !canChildScrollUp();
            case MotionEvent.ACTION_MOVE: {
                if (mRefreshing || mTriggered) {
                    return true;
                }
                float yDiff = ev.getY() - mDownY;
                if (!mBeingDragged && yDiff > mTouchSlop && !canChildScrollUp()) {
                    mBeingDragged = true;
                    clearIndicatorAnimation();
                }
                if (mBeingDragged) {
                    if (yDiff > mDistanceToTriggerSync) {
                        mTriggered = true;
                        startRefresh();
                    } else {
                        float offset = Math.max(0f, yDiff - mTouchSlop);
                        setTriggerPercentage(Math.min(1f, offset / mDistanceToTriggerSync));
                        setTargetOffsetTop((int) offset);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged && !mTriggered && !mRefreshing) {
                    animateToStartPosition();
                }
                mBeingDragged = false;
                return true;
        }
        return false;
    }

    private void startRefresh() {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + mCurrentTargetOffsetTop;
            mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
    }
}
