/*
 * A base fragment that wires each screen into the hosting activity's action bar, a per-fragment
 * SpiceHubImpl, activity-backed object storage and analytics screen reporting. The action bar is
 * repopulated after the view is created, but only for top-level fragments. Fragments nested in a
 * FragmentPagerFragment register with their parent when their views are created or destroyed. They
 * also report whether they are the active page through a pair of workaround hooks, driven by
 * setMenuVisibility together with onResume and onPause. The two flags make sure each hook runs
 * once for each change of state.
 */
package com.cytavel.gifttalk.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.UmengAnalytics;
import com.cytavel.gifttalk.net.SpiceHubImpl;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.view.YaActionBar;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.cydanix.foundation.StorageGateway;

@Instrumented
public class BaseFragment extends Fragment implements YaActionBar.Controller, StorageGateway, UseModel, TraceFieldInterface {

    private SpiceHubImpl mSpiceHub;
    /**
     * Mirrors the last value given to setMenuVisibility, which the pager adapter sets for the
     * primary page.
     */
    private boolean mIsMenuVisible = false;
    /**
     * True between a workaround resume and the matching workaround pause, so neither hook runs
     * twice in a row.
     */
    private boolean mIsWorkaroundResumed = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getYaActionBar() != null) {
            // Posting defers repopulation to the action bar's message queue, after the current
            // view setup has finished.
            getYaActionBar().post(new Runnable() {
                @Override
                public void run() {
                    invalidateYaActionBar();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If it's in FragmentPagerFragment
        if (getParentFragment() instanceof FragmentPagerFragment) {
            // The parent is notified only when its adapter's indexOf recognises this fragment as
            // one of its pages.
            if (((FragmentPagerFragment) getParentFragment()).getPagerAdapter().contains(this)) {
                ((FragmentPagerFragment) getParentFragment()).attachToFragment(this, getView());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getParentFragment() instanceof FragmentPagerFragment) {
            if (((FragmentPagerFragment) getParentFragment()).getPagerAdapter().contains(this)) {
                ((FragmentPagerFragment) getParentFragment()).detachFromFragment(this);
            }
        }

        // Pairs with the PAGE_START reported in onResume and uses the same getScreenName value.
        AnalyticsManager.getInstance(getActivity()).putScreenToUmeng(getScreenName(), UmengAnalytics.PAGE_STOP);
    }

    public SpiceHubImpl getSpiceHub() {
        // Created lazily on first use, so onAttach and onDetach operate on the same instance.
        if (mSpiceHub == null) {
            mSpiceHub = new SpiceHubImpl();
        }
        return mSpiceHub;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        getSpiceHub().start(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        getSpiceHub().shouldStop();
    }

    private YaActionBar.Controller getYaActionBarController() {
        // Null when the activity does not implement the controller; each invalidate method checks
        // for this before using the bar.
        return (getActivity() instanceof YaActionBar.Controller) ?
                (YaActionBar.Controller) getActivity() : null;
    }

    @Override
    public YaActionBar getYaActionBar() {
        return (getActivity() instanceof YaActionBar.Controller) ?
                ((YaActionBar.Controller) getActivity()).getYaActionBar() : null;
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout root) {

    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {

    }

    @Override
    public void onPopulateCenterAreaItems(LinearLayout root) {

    }

    @Override
    public void invalidateYaActionBarLeft() {
        // Only fragments without a parent drive the bar, so nested pager pages do not overwrite
        // their host's items. The activity's left panel is invalidated first, then this fragment
        // adds its items to it.
        if (getYaActionBarController() != null && getParentFragment() == null) {
            getYaActionBarController().invalidateYaActionBarLeft();
            onPopulateLeftAreaItems(getYaActionBar().getPanelLeft());
        }
    }

    @Override
    public void invalidateYaActionBarRight() {
        if (getYaActionBarController() != null && getParentFragment() == null) {
            getYaActionBarController().invalidateYaActionBarRight();
            onPopulateRightAreaItems(getYaActionBar().getPanelRight());
        }
    }

    @Override
    public void invalidateYaActionBar() {
        // One null check covers all three panels.
        if (getYaActionBar() != null) {
            invalidateYaActionBarLeft();
            invalidateYaActionbarCenter();
            invalidateYaActionBarRight();
        }
    }

    @Override
    public void invalidateYaActionbarCenter() {
        if (getYaActionBarController() != null && getParentFragment() == null) {
            getYaActionBarController().invalidateYaActionbarCenter();
            onPopulateCenterAreaItems(getYaActionBar().getPanelCenter());
        }
    }

    @Override
    public void saveObjectToStorage(String key, Object object) {
        ((BaseActivity) getActivity()).getStorageUpstream().saveObjectToStorage(key, object);
    }

    @Override
    public <T> T loadObjectFromStorage(String key, Class<T> clazz) {
        return ((BaseActivity) getActivity()).getStorageUpstream().loadObjectFromStorage(key, clazz);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Covers a page that became menu-visible before it was resumed: setMenuVisibility deferred
        // the hook, so it is delivered here.
        if (mIsMenuVisible && !mIsWorkaroundResumed) {
            onWorkaroundFragmentViewPagerLifecycleResume();
        }

        AnalyticsManager.getInstance(getActivity()).putScreenToGoogle(getScreenName());
        AnalyticsManager.getInstance(getActivity()).putScreenToUmeng(getScreenName(), UmengAnalytics.PAGE_START);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A page that is still menu-visible keeps its workaround-resumed state through onPause,
        // and only a hidden page is paused here.
        if (!mIsMenuVisible && mIsWorkaroundResumed) {
            onWorkaroundFragmentViewPagerLifecyclePause();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        mIsMenuVisible = menuVisible;
        if (menuVisible) {
            // For example, if the pager makes this page primary before the fragment is resumed,
            // the hook waits for onResume. If the fragment is already resumed, the hook runs now.
            if (isResumed() && !mIsWorkaroundResumed) {
                onWorkaroundFragmentViewPagerLifecycleResume();
            }

        } else {
            if (mIsWorkaroundResumed) {
                onWorkaroundFragmentViewPagerLifecyclePause();
            }
        }
    }

    public void onWorkaroundFragmentViewPagerLifecycleResume() {

        // The flag is set before the parent is notified, so the state is already updated when the
        // parent records this fragment as active.
        mIsWorkaroundResumed = true;

        if (getParentFragment() instanceof FragmentPagerFragment) {
            if (((FragmentPagerFragment) getParentFragment()).getPagerAdapter().contains(this)) {
                ((FragmentPagerFragment) getParentFragment()).attachToActiveFragment(this);
            }
        }
    }

    public void onWorkaroundFragmentViewPagerLifecyclePause() {

        mIsWorkaroundResumed = false;

        if (getParentFragment() instanceof FragmentPagerFragment) {
            if (((FragmentPagerFragment) getParentFragment()).getPagerAdapter().contains(this)) {
                ((FragmentPagerFragment) getParentFragment()).detachFromActiveFragment(this);
            }
        }
    }

    public String getScreenName() {
        // Empty unless overridden; this value is sent to Google and Umeng screen reporting.
        return "";
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }

    public AnalyticsManager getAnalyticsManager(Context context) {
        return AnalyticsManager.getInstance(context);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports each fragment start and stop to the New Relic monitor, using the same calls an
        // activity would.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
