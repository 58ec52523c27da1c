/*
 * Gives every activity one lifecycle frame. onStart starts the spice hub after the platform's
 * start, and onStop asks it to stop before the platform's stop. onResume and onPause report the
 * screen name as Umeng page start and stop, and onResume also reports it to Google. onPostCreate
 * fills the action bar once the layout exists. The storage getters wrap their SharedPreferences on
 * first use and keep the wrapper; the StorageGateway methods and night mode go only through the
 * upstream store. Subclasses customise by overriding getScreenName and the three onPopulate hooks,
 * which the invalidate methods call after emptying the matching panel.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.UmengAnalytics;
import com.cytavel.gifttalk.net.SpiceHubImpl;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.view.YaActionBar;
import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;
import com.octo.android.robospice.SpiceManager;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base of the app's activities: the spice managers (started with the activity), the app storage, the
 * YaActionBar of the layout and its left/centre/right hooks, night mode and analytics.
 */
public class BaseActivity extends FragmentActivity implements YaActionBar.Controller, StorageGateway, UseModel {

    public static final String TAG = BaseActivity.class.getSimpleName();

    /** the app's storage: the same SharedPreferences as util/GlobPre */
    private static final String STORAGE_UPSTREAM_NAME = "default";
    /** the storage that the JSON spice service and Retrofit read the session cookie from */
    private static final String STORAGE_NAME = "json_spice_service";
    private static final String ENTRY_NIGHT_MODE = "night_mode";

    private final SpiceHubImpl mSpiceHub = new SpiceHubImpl();
    private StorageGateway mStorageUpstream;
    private StorageGateway mStorage;
    private ObjectMapper mObjectMapper;
    private OnBackPressed mOnBackPressed;
    /**
     * Set only for the length of the listener call.
     */
    private boolean mIsDispatchingBack;

    public interface OnBackPressed {
        void onBackPressedListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSpiceHub.start(this);
    }

    @Override
    protected void onStop() {
        // Reverse order of onStart: the hub is told to stop while the activity is still started,
        // just as it was started only after super.onStart.
        mSpiceHub.shouldStop();
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content view, so getYaActionBar can find the bar; the
        // bar is filled here rather than in onCreate.
        invalidateYaActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is empty unless a subclass overrides getScreenName; the analytics
        // manager is fetched through getInstance on each call.
        getAnalyticsManager(this).putScreenToGoogle(getScreenName());
        getAnalyticsManager(this).putScreenToUmeng(getScreenName(), UmengAnalytics.PAGE_START);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the PAGE_START sent in onResume, so each visible stretch of the screen is
        // bracketed for Umeng.
        getAnalyticsManager(this).putScreenToUmeng(getScreenName(), UmengAnalytics.PAGE_STOP);
    }

    @Override
    public void onBackPressed() {
        // the listener may itself call onBackPressed() to leave: that call goes on to the default
        if (mOnBackPressed != null && !mIsDispatchingBack) {
            mIsDispatchingBack = true;
            try {
                mOnBackPressed.onBackPressedListener();
            } finally {
                // Cleared in finally, so an exception thrown by the listener does not leave every
                // later back press skipping it.
                mIsDispatchingBack = false;
            }
            // The listener replaces the default handling: the activity only goes back if the
            // listener calls onBackPressed itself or finishes it.
            return;
        }
        super.onBackPressed();
    }

    public void setOnBackPressedListener(OnBackPressed listener) {
        mOnBackPressed = listener;
    }

    public String getScreenName() {
        return "";
    }

    public AnalyticsManager getAnalyticsManager(Context context) {
        return AnalyticsManager.getInstance(context);
    }

    public ObjectMapper getObjectMapper() {
        // Created on the first call and kept for this activity instance after that.
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
        }
        return mObjectMapper;
    }

    /* spice managers */

    public SpiceHubImpl getSpiceHub() {
        return mSpiceHub;
    }

    public SpiceManager getJacksonSpiceManager() {
        return mSpiceHub.getJacksonSpiceManager();
    }

    public SpiceManager getUploadSpiceManager() {
        return mSpiceHub.getUploadSpiceManager();
    }

    public SpiceManager getFileSpiceManager() {
        return mSpiceHub.getFileSpiceManager();
    }

    public SpiceManager getBitmapSpiceManager() {
        return mSpiceHub.getBitmapSpiceManager();
    }

    public SpiceManager getOpenPlatformSpiceManager() {
        return mSpiceHub.getOpenPlatformSpiceManager();
    }

    /* storage */

    public StorageGateway getStorageUpstream() {
        // Each wrapper is made once per activity; the data lives in the named preferences file, so
        // every activity opening the same name sees it.
        if (mStorageUpstream == null) {
            mStorageUpstream = new SharedPreferencesStorage(getSharedPreferences(STORAGE_UPSTREAM_NAME, Context.MODE_PRIVATE));
        }
        return mStorageUpstream;
    }

    public StorageGateway getStorage() {
        if (mStorage == null) {
            mStorage = new SharedPreferencesStorage(getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE));
        }
        return mStorage;
    }

    @Override
    public void saveObjectToStorage(String key, Object obj) {
        // Both gateway methods use only the upstream store; the cookie store is reached only
        // through getStorage().
        getStorageUpstream().saveObjectToStorage(key, obj);
    }

    @Override
    public <T> T loadObjectFromStorage(String key, Class<T> kls) {
        return getStorageUpstream().loadObjectFromStorage(key, kls);
    }

    public boolean isNightMode() {
        // A null load counts as off, so night mode is off until it has been saved as true.
        Boolean nightMode = loadObjectFromStorage(ENTRY_NIGHT_MODE, Boolean.class);
        return nightMode != null && nightMode;
    }

    public void setNightMode(boolean nightMode) {
        saveObjectToStorage(ENTRY_NIGHT_MODE, nightMode);
    }

    /* YaActionBar */

    @Override
    public YaActionBar getYaActionBar() {
        // Looked up again on every call and null when the layout has no view with this id, which
        // is why each invalidate method checks it first.
        return (YaActionBar) findViewById(R.id.ya_action_bar);
    }

    @Override
    public void invalidateYaActionBar() {
        // Each part method checks for the bar itself as well, so it can also be called on its own.
        if (getYaActionBar() != null) {
            invalidateYaActionBarLeft();
            invalidateYaActionbarCenter();
            invalidateYaActionBarRight();
        }
    }

    @Override
    public void invalidateYaActionBarLeft() {
        if (getYaActionBar() != null) {
            // The panel is emptied first so the hook rebuilds it from nothing and repeated
            // invalidation does not stack duplicate views.
            getYaActionBar().getPanelLeft().removeAllViews();
            onPopulateLeftAreaItems(getYaActionBar().getPanelLeft());
        }
    }

    @Override
    public void invalidateYaActionBarRight() {
        if (getYaActionBar() != null) {
            getYaActionBar().getPanelRight().removeAllViews();
            onPopulateRightAreaItems(getYaActionBar().getPanelRight());
        }
    }

    @Override
    public void invalidateYaActionbarCenter() {
        if (getYaActionBar() != null) {
            getYaActionBar().getPanelCenter().removeAllViews();
            onPopulateCenterAreaItems(getYaActionBar().getPanelCenter());
        }
    }

    /**
     * Empty by default: a subclass that does not override a hook gets an empty panel.
     */
    @Override
    public void onPopulateLeftAreaItems(LinearLayout area) {
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout area) {
    }

    @Override
    public void onPopulateCenterAreaItems(LinearLayout area) {
    }
}
