/*
 * A vertical LinearLayout holds a header row (a progress bar and a label) above a frame containing
 * the wrapped view, and a negative top padding hides the header. Touches are intercepted only when
 * the wrapped view is at its top and the finger moves down past the touch slop, more steeply than
 * sideways. onTouchEvent then shifts the content down by the pull distance divided by FRICTION.
 * The State value drives the header's label and progress bar, and a Scroller animates the layout
 * back to 0, or to the header height while refreshing, with computeScroll stepping it.
 */
package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Wraps a scrolling view and lets the user refresh it by pulling it down from its top.
 * A pull that goes past the header's height and is then released calls the
 * {@link OnRefreshListener}; the header stays in view until {@link #onRefreshComplete()}.
 * A shorter pull springs back without refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pull gesture. */
        DISABLED,
        /** Pulling down from the top of the content refreshes it. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    /** A pull moves the content by the finger's distance divided by this. */
    static final float FRICTION = 2.0f;
    /**
     * The header height in dp, kept in pixels as mHeaderHeight, which is also the pull distance
     * that arms a refresh.
     */
    private static final int HEADER_HEIGHT_DIP = 60;
    /**
     * Duration in milliseconds of the spring back and of the scroll to the refreshing position.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Header labels: this one for RESET and PULL_TO_REFRESH, the next for RELEASE_TO_REFRESH, and
     * the third while REFRESHING, as chosen in setState.
     */
    private static final String LABEL_PULL = "\u4e0b\u62c9\u5237\u65b0";
    private static final String LABEL_RELEASE = "\u677e\u5f00\u5237\u65b0";
    private static final String LABEL_REFRESHING = "\u6b63\u5728\u5237\u65b0\u2026";

    private final T mRefreshableView;
    private final FrameLayout mHeader;
    private final TextView mHeaderLabel;
    private final ProgressBar mHeaderProgress;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Set by LastItemWatcher on every scroll callback and read when scrolling goes idle.
     */
    private boolean mLastItemVisible;

    /**
     * True once a downward drag has been claimed; onInterceptTouchEvent and onTouchEvent both read
     * and set it.
     */
    private boolean mIsBeingDragged;
    private float mInitialMotionX, mInitialMotionY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DIP,
                getResources().getDisplayMetrics());

        mHeader = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        row.addView(mHeaderProgress);
        mHeaderLabel = new TextView(context);
        // The gap between the progress bar and the label is a sixth of the header height, for
        // example 20 px for a 120 px header.
        mHeaderLabel.setPadding(mHeaderHeight / 6, 0, 0, 0);
        mHeaderLabel.setText(LABEL_PULL);
        row.addView(mHeaderLabel);
        mHeader.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The header becomes the first child, at the full header height; the content wrapper comes
        // second.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

        // Called from this constructor, so a subclass's createRefreshableView runs before that
        // subclass's own field initializers.
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the height the header leaves.
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // the header sits above the visible area; a pull scrolls it into view
        setPadding(0, -mHeaderHeight, 0, 0);

        // Only an AbsListView gets the last-item watcher, and it takes that list's single scroll
        // listener.
        if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setOnScrollListener(new LastItemWatcher());
        }
    }

    /** Creates the view that this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // Disabling during a pull springs back; a running refresh stays until onRefreshComplete.
        if (mode == Mode.DISABLED && mState != State.REFRESHING) {
            reset();
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Called once the scrolling stops with the last item of the wrapped list in view. The
     * wrapped view must be an {@link AbsListView} whose scroll listener is left to this layout.
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** Ends a refresh: the header scrolls away. */
    public void onRefreshComplete() {
        // Also springs back an unfinished pull; in RESET it does nothing.
        if (mState != State.RESET) {
            reset();
        }
    }

    /** Whether the wrapped view shows the top of its content, so that a pull may start. */
    protected boolean isReadyForPull() {
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            // An empty list counts as being at its top.
            if (list.getChildCount() == 0) {
                return true;
            }
            // Ready only when item 0 is the first visible item and its top is not above the list's
            // top padding; a list scrolled part way into item 0 is not ready.
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        // Any other view counts as at its top when it is not scrolled down.
        return mRefreshableView.getScrollY() <= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, every touch goes to the wrapped view.
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                if (isReadyForPull()) {
                    mInitialMotionX = event.getX();
                    mInitialMotionY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && isReadyForPull()) {
                    float dy = event.getY() - mInitialMotionY;
                    float dx = event.getX() - mInitialMotionX;
                    // Example with a slop of 8: dy 20 and dx 10 start a pull, but dy 20 and dx 25
                    // do not, because the move is more sideways than down.
                    if (dy > mTouchSlop && dy > Math.abs(dx)) {
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the wrapped view and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The layout takes a down event only when a pull could start from it.
                if (isReadyForPull()) {
                    mInitialMotionX = event.getX();
                    mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once dragging has started, every move updates the pull; before that, the finger
                // must be more than the slop below the start point.
                if (mIsBeingDragged || event.getY() - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                    pullEvent(event.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only an ACTION_UP in RELEASE_TO_REFRESH refreshes; a cancel or a short pull
                    // springs back.
                    if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        reset();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void pullEvent(float y) {
        // Example: with FRICTION 2, a finger 250 px below the start gives 125; a finger above the
        // start gives 0.
        int distance = Math.round(Math.max(0f, y - mInitialMotionY) / FRICTION);
        // Stops any running spring, so it does not fight the finger.
        mScroller.forceFinished(true);
        // A negative scrollY moves the content down and brings the hidden header into view.
        scrollTo(0, -distance);
        // Crossing mHeaderHeight arms the refresh, and pulling back under it disarms it.
        setState(distance >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        setState(State.REFRESHING);
        // Settles with exactly the header showing while the listener works.
        smoothScrollTo(-mHeaderHeight);
        if (mOnRefreshListener != null) {
            // Called synchronously after the state has changed, so calling onRefreshComplete
            // inside the listener resets at once.
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void reset() {
        setState(State.RESET);
        smoothScrollTo(0);
    }

    private void setState(State state) {
        // Skipping a repeated state keeps every move event from resetting the label and progress
        // bar.
        if (mState == state) {
            return;
        }
        mState = state;
        mHeaderProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHeaderLabel.setText(LABEL_RELEASE);
                break;
            case REFRESHING:
                mHeaderLabel.setText(LABEL_REFRESHING);
                break;
            default:
                mHeaderLabel.setText(LABEL_PULL);
                break;
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        // Starts from the current scroll position, so dy is the remaining distance to y.
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        // The invalidate leads to computeScroll on the next draw, and that steps the animation.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the Scroller's position on each frame and asks for another frame until it
            // finishes.
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    private class LastItemWatcher implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires when a scroll stops with the end of the list in view, not on every scroll
            // frame.
            if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first 10, 8 visible and 18 in total give 18 >= 18, so the last item shows;
            // an empty list never counts.
            mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
    }
}
