/*
 * Adds pull-to-refresh to a paginated list: the fragment registers itself as the swipe layout's
 * refresh indicator, so pull progress drives a label and an action-bar fade, and a REFRESHING
 * state starts a network reload of the list head. The reload carries STATE_SWIPE_REFRESH as its
 * state, so the completion and error callbacks can recognise it and end the refresh. Ending goes
 * through a Runnable posted on the layout with a delay that keeps the indicator up for at least
 * one second. Layout references are set in onViewCreated and cleared in onDestroyView. After that,
 * the null checks make setRefreshing and the posted Runnable do nothing.
 */
package com.cytavel.gifttalk.fragment.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.view.YaActionBar;
import com.octo.android.robospice.request.SpiceRequest;
import com.cydanix.foundation.view.NaiveSwipeRefreshLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;

public abstract class SwipeRefreshListFragment<E extends Parcelable, T extends List<E>> extends PaginationListFragment<E, T> implements NaiveSwipeRefreshLayout.RefreshIndicator {
    /**
     * Passed as the load state and compared by reference in the loading callbacks, so only
     * responses to a swipe-triggered reload end the refresh.
     */
    protected static final String STATE_SWIPE_REFRESH = "swipe_refresh_request";

    private NaiveSwipeRefreshLayout mSwipeRefreshLayout;
    private SmoothProgressBar mProgressIndicator;
    private View mLabelPull;
    /**
     * Wall-clock time in milliseconds when requestListRefresh last ran; stopRefreshing measures
     * elapsed time from it.
     */
    private long mTimeRefreshingStarted;
    /**
     * Posted by stopRefreshing. It first removes any other pending posts of itself from the layout
     * so a duplicate post does not run again, then clears the refreshing flag; both steps do
     * nothing once the view has been destroyed.
     */
    private final Runnable mStopRefreshing = new Runnable() {
        @Override
        public void run() {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.removeCallbacks(this);
            }
            setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = (NaiveSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A user pull only turns on the refreshing flag here; the reload itself starts in
        // updateRefreshingState on REFRESHING.
        mSwipeRefreshLayout.setOnRefreshListener(new NaiveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
            }
        });
        mSwipeRefreshLayout.setRefreshIndicator(this);

        createIndicator(view, savedInstanceState);
    }

    /**
     * The progress bar is optional: without a SmoothProgressBar under that id the field stays null
     * and setIndicatorState skips its animations. The pull label lives in the action bar, which
     * outlives this view, so menu_refresh is inflated only when the label is missing; re-creating
     * the view reuses the existing label instead of adding a second one.
     */
    public void createIndicator(View view, @Nullable Bundle savedInstanceState) {
        View indicator = view.findViewById(R.id.progress_refreshing);
        if (indicator instanceof SmoothProgressBar) {
            mProgressIndicator = (SmoothProgressBar) indicator;
        }

        YaActionBar actionBar = getYaActionBar();
        mLabelPull = actionBar.findViewById(R.id.label_pull_to_refresh);
        if (mLabelPull == null) {
            getLayoutInflater(savedInstanceState).inflate(R.layout.menu_refresh, actionBar);
            mLabelPull = actionBar.findViewById(R.id.label_pull_to_refresh);
        }
    }

    /**
     * For pull progress from 0 to 1. Example: at 0.25 the label alpha is 0.5, the action bar
     * content alpha is 0.75 and the label sits 75 percent of its height above its resting place.
     * From 0.5 on the label is fully opaque, and at 1.0 it rests in position while the content is
     * fully transparent.
     */
    public void updateIndicator(float percentage) {
        mLabelPull.setAlpha(Math.min(1.0f, 2.0f * percentage));
        ((YaActionBar.Controller) getActivity()).getYaActionBar().findViewById(R.id.ya_ab_content).setAlpha(1.0f - percentage);
        mLabelPull.setTranslationY((percentage - 1.0f) * mLabelPull.getMeasuredHeight());
    }

    public void setIndicatorState(NaiveSwipeRefreshLayout.InteractiveState state) {
        switch (state) {
            case REFRESHING: {
                if (mProgressIndicator != null) {
                    // A zero pivot keeps the top edge fixed, so the bar grows and shrinks from the
                    // top downward.
                    mProgressIndicator.setPivotY(0.0f);
                    final ObjectAnimator show = ObjectAnimator.ofFloat(mProgressIndicator, "scaleY", 1.0f);
                    show.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mProgressIndicator != null) {
                                mProgressIndicator.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    show.setDuration(200).start();
                }
                break;
            }
            case STANDING: {
                if (mProgressIndicator != null) {
                    mProgressIndicator.setPivotY(0.0f);
                    final ObjectAnimator hide = ObjectAnimator.ofFloat(mProgressIndicator, "scaleY", 0.0f);
                    hide.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Visibility is dropped only after the bar has shrunk to zero height,
                            // so the collapse can be seen. The null check covers a view destroyed
                            // during the 200 ms animation.
                            if (mProgressIndicator != null) {
                                mProgressIndicator.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    hide.setDuration(200).start();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the refreshing flag while the layout reference still exists. After the fields are
        // nulled, setRefreshing, isRefreshing and a still-posted mStopRefreshing become no-ops.
        if (isRefreshing()) {
            setRefreshing(false);
        }
        mSwipeRefreshLayout = null;
        mProgressIndicator = null;
    }

    @Override
    public void updateTriggerPercentage(float percentage) {
        updateIndicator(percentage);
    }

    /**
     * Called through the RefreshIndicator registered in onViewCreated. REFRESHING starts the head
     * reload and holds the layout at its end position; STANDING animates it back to the start. In
     * both cases the progress bar is then shown or hidden to match.
     */
    @Override
    public void updateRefreshingState(NaiveSwipeRefreshLayout.InteractiveState state) {
        switch (state) {
            case REFRESHING: {
                requestListRefresh();
                mSwipeRefreshLayout.fillEndPosition();
                break;
            }
            case STANDING: {
                mSwipeRefreshLayout.animateToStartPosition();
                break;
            }
        }
        setIndicatorState(state);
    }

    @Override
    public int updateTargetTop(int targetTop) {
        // Always 0, whatever targetTop the layout passes in.
        return 0;
    }

    @Override
    public void startIndicatorAnimation(Animation animation) {
        getYaActionBar().startAnimation(animation);
    }

    @Override
    public void clearIndicatorAnimation() {
        getYaActionBar().clearAnimation();
    }

    /**
     * Only valid between onViewCreated and onDestroyView; outside that window the layout is null
     * and this throws.
     */
    public float getPullRefreshDistance() {
        return mSwipeRefreshLayout.getDistanceToTriggerSync();
    }

    public void setPullRefreshDistance(float distance) {
        mSwipeRefreshLayout.setDistanceToTriggerSync(distance);
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout != null ? mSwipeRefreshLayout.isRefreshing() : false;
    }

    @Override
    public void requestListRefresh() {
        // Stored before the load starts so stopRefreshing can measure how long the indicator has
        // been showing.
        mTimeRefreshingStarted = System.currentTimeMillis();
        // Reloads the first page from OFFSET_HEAD with the normal page size. ALWAYS_EXPIRED makes
        // any cached copy count as stale, so the data comes from the network. STATE_SWIPE_REFRESH
        // tags the load for the callbacks below.
        getPaginationAdapter().loadDataFromNetwork(PaginationAdapter.OFFSET_HEAD, getPaginationAdapter().getPageSize(), DurationInMillis.ALWAYS_EXPIRED, STATE_SWIPE_REFRESH);
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<T> request, Object cacheKey, Object state) {
        super.onLoadingException(e, request, cacheKey, state);
        // Failure ends the refresh just as success does, so the indicator cannot stay on after an
        // error.
        if (STATE_SWIPE_REFRESH == state) {
            stopRefreshing();
        }
    }

    @Override
    public void onLoadingCompleted(T result, SpiceRequest<T> request, Object cacheKey, Object state) {
        super.onLoadingCompleted(result, request, cacheKey, state);
        if (STATE_SWIPE_REFRESH == state) {
            stopRefreshing();
        }
    }

    private void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            // keep the refresh indicator visible for at least this many milliseconds
            final long deadline = 1000;
            // Example: a load that finished 300 ms after requestListRefresh posts the stop with a
            // 700 ms delay. One that took 1500 ms gets max(0, -500) = 0 and stops on the next pass
            // of the message queue.
            mSwipeRefreshLayout.postDelayed(mStopRefreshing, Math.max(0, deadline - (System.currentTimeMillis() - mTimeRefreshingStarted)));
        }
    }

}
