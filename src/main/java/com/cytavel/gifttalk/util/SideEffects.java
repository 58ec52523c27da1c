/*
 * Keeps app-wide counters, flags and timestamps in the "se" SharedPreferences file, and answers
 * one-shot UI questions from them, such as showing update notes, a tour or guides. Most setIf
 * methods both test and record, so once one returns true the same call returns false later. The
 * launch checks read the counts that announceApplicationLaunched increments, so it must run first
 * on each launch. Night mode combines a stored switch with the hour of day.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.net.Api;
import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.util.Platforms;
import com.cydanix.foundation.util.Strings;

import java.util.Calendar;
import java.util.Locale;

/**
 * 各种副作用管理
 */
public class SideEffects {
    /**
     * Created on the first connect and reused after that; later contexts are ignored.
     */
    private static SideEffects INSTANCE;

    /**
     * key-value pairs are in global
     */
    private static final String SOURCE_NAME = "se";

    private static final String ENTRY_SANDBOX_SERVER_ENVIRONMENT = "sandbox";
    private static final String ENTRY_LAUNCH_COUNT = "launch-count";
    /**
     * Counted alongside the total launch count, so the pair can tell an upgrade launch from a
     * first install.
     */
    private static final String ENTRY_LAUNCH_COUNT_CURRENT_VERSION = "launch-count-106";
    private static final String ENTRY_LAST_LAUNCH_TIMESTAMP = "last-launch-time";
    private static final String ENTRY_UPDATE_INFORMATION_VISITED = "update-notes-106";
    private static final String ENTRY_ZEBRA_SCANNER_VISITED = "zebra-visited";
    private static final String ENTRY_ZEBRA_SCANNER_EXPLAINED = "guide-zebra-shown";
    private static final String ENTRY_FAVOURITE_ON_ARTICLE = "favourite-article";
    private static final String ENTRY_FAVOURITE_LIST_EXPLAINED = "guide-profile-favourite-shown";
    private static final String ENTRY_SEARCH_ACTION_EXPLAINED = "guide-search-action";
    /**
     * Formatted with the session cookie value, giving each session its own migration flag.
     */
    private static final String ENTRY_MIGRATE_TO_PRODUCT_COLLECTION = "migrate-product-collection-%s";
    private static final String ENTRY_NIGHT_SWITCH_ENABLED = "night-switch-enabled";

    public static SideEffects connect(Context context) {
        if(INSTANCE == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // Activity.
            INSTANCE = new SideEffects(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private SideEffects(Context raw) {
        storage = new SharedPreferencesStorage(raw.getSharedPreferences(SOURCE_NAME, Context.MODE_PRIVATE));
        context = raw;
    }

    /**
     * Reads, adds and writes back. A missing key counts as 0, so the first call stores 1.
     */
    private int addInt(String key, int increment) {
        int count = getInt(key) + increment;
        storage.saveObjectToStorage(key, count);
        return count;
    }

    private int addInt(String key) {
        return addInt(key, 1);
    }

    private int getInt(String key) {
        Integer count = storage.loadObjectFromStorage(key, Integer.class);
        return count == null ? 0 : count;
    }

    private void setTimestamp(String key) {
        storage.saveObjectToStorage(key, System.currentTimeMillis());
    }

    private void setTrue(String key) {
        storage.saveObjectToStorage(key, true);
    }

    private void setFalse(String key) {
        storage.saveObjectToStorage(key, false);
    }

    /**
     * A missing timestamp reads as 0.
     */
    private long getTimestamp(String key) {
        Long result = storage.loadObjectFromStorage(key, Long.class);
        return (result == null) ? 0 : result;
    }

    private boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        Boolean result = storage.loadObjectFromStorage(key, Boolean.class);
        return result == null ? defaultValue : result;
    }

    /**
     * call when application is launched
     */
    public void announceApplicationLaunched() {
        // Each launch increments both counters and records the current time.
        addInt(ENTRY_LAUNCH_COUNT);
        addInt(ENTRY_LAUNCH_COUNT_CURRENT_VERSION);
        setTimestamp(ENTRY_LAST_LAUNCH_TIMESTAMP);
    }

    /**
     * call when user visit zebra scanner
     */
    public void announceZebraScannerVisited() {
        setTrue(ENTRY_ZEBRA_SCANNER_VISITED);
    }

    /**
     * call when favourite article
     */
    public void announceAddArticleToFavourite() {
        addInt(ENTRY_FAVOURITE_ON_ARTICLE);
    }

    /**
     * Example: after 5 launches of an older build and then an upgrade, the counts are 6 and 1, so
     * the entry is marked visited. The method then returns CRITICAL_VERSION parsed as a boolean,
     * which is false for anything but "true" or a missing value. The notes are marked visited
     * either way.
     */
    public boolean setIfShowUpdateInformationAfterLaunch() {
        // first launch of this version after an upgrade
        if(getInt(ENTRY_LAUNCH_COUNT) > 1
                && getInt(ENTRY_LAUNCH_COUNT_CURRENT_VERSION) == 1
                && !getBoolean(ENTRY_UPDATE_INFORMATION_VISITED)) {
            setTrue(ENTRY_UPDATE_INFORMATION_VISITED);
            return Boolean.parseBoolean(Platforms.getMetadata(context, "CRITICAL_VERSION"));
        }
        return false;
    }

    public boolean setIfTakeATourAroundOnFirstLaunch() {
        // Records nothing, so it is true on every call during the first launch.
        return getInt(ENTRY_LAUNCH_COUNT) == 1;
    }

    public boolean setIfExplainZebraScannerOnNavigatingToHomePage() {
        // Returns true at most once, and never once the scanner has been visited.
        if(getInt(ENTRY_LAUNCH_COUNT) >= 1
                && !getBoolean(ENTRY_ZEBRA_SCANNER_VISITED)
                && !getBoolean(ENTRY_ZEBRA_SCANNER_EXPLAINED)) {
            setTrue(ENTRY_ZEBRA_SCANNER_EXPLAINED);
            return true;
        }
        return false;
    }

    public boolean setIfExplainProfilePageHavingFirstFavouriteItem() {
        // Returns true once, after the first article has been favourited.
        if(getInt(ENTRY_FAVOURITE_ON_ARTICLE) >= 1
                && !getBoolean(ENTRY_FAVOURITE_LIST_EXPLAINED)) {
            setTrue(ENTRY_FAVOURITE_LIST_EXPLAINED);
            return true;
        }
        return false;
    }

    public void announceSearchActed() {
        setTrue(ENTRY_SEARCH_ACTION_EXPLAINED);
    }

    public boolean checkIfExplainSearchAction() {
        return false;
    }

    public void checkToUseSandboxServer() {
        Api.URI_AUTHORITY = VeldeBexConfig.URI_AUTHORITY;
    }

    public boolean switchSandboxServer() {
        // Flips the stored flag and returns its new value.
        if(getBoolean(ENTRY_SANDBOX_SERVER_ENVIRONMENT)) {
            setFalse(ENTRY_SANDBOX_SERVER_ENVIRONMENT);
            return false;
        }
        else {
            setTrue(ENTRY_SANDBOX_SERVER_ENVIRONMENT);
            return true;
        }
    }

    /**
     * Example: a cookie with session=abc checks the key "migrate-product-collection-abc".
     */
    public boolean checkIfUpgradeToProductCollectionAPIv25(String cookie) {
        String session = Strings.findCookieProperty(cookie, "session");
        return !getBoolean(String.format(Locale.ENGLISH, ENTRY_MIGRATE_TO_PRODUCT_COLLECTION, session));
    }

    public void setUpgradedToProductCollectionAPIv25(String cookie) {
        String session = Strings.findCookieProperty(cookie, "session");
        setTrue(String.format(Locale.ENGLISH, ENTRY_MIGRATE_TO_PRODUCT_COLLECTION, session));
    }

    public boolean checkIfNightModeSwitchEnableState() {
        // Treated as enabled when it has never been set.
        return getBoolean(ENTRY_NIGHT_SWITCH_ENABLED, true);
    }

    public void setNightModeSwitchEnableState(boolean shouldEnable) {
        storage.saveObjectToStorage(ENTRY_NIGHT_SWITCH_ENABLED, shouldEnable);
    }

    /**
     * 7am to 10pm as day shift
     */
    public boolean checkIfNightModeSwitchEnabled() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Uses the device's default time zone. Hours 6 and 22 give true, hours 7 through 21 give
        // false.
        return checkIfNightModeSwitchEnableState() && (hourOfDay < 7 || hourOfDay >= 22);
    }

    private StorageGateway storage;
    private Context context;
}
