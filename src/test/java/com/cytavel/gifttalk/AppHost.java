package com.cytavel.gifttalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytavel.gifttalk.net.ApiStandIn;
import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.network.ParamsRequest;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.SideEffects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test helper: Robolectric as the app's host, doing what Android does for the app and no more. It starts the
 * API stand-in and points the app's settings at it, binds the app's declared services when the app binds them,
 * runs the services the app starts, launches activities and follows the activities the app starts and finishes
 * (results included), lets the main looper run while the app's background work goes on, and reads the screen.
 */
public final class AppHost {

    /**
     * Looper time per step. idle() rounds up to whole steps: idle(120) runs 3 steps, 150 ms.
     */
    private static final long STEP_MILLIS = 50;

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The app's activities, bottom to top; the last one is in the foreground.
     */
    private final List<Entry> mStack = new ArrayList<Entry>();
    /**
     * Service controllers by class, each made once and kept for every later start.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<Class<?>, ServiceController<? extends Service>>();
    private final Set<Class<?>> mBound = new HashSet<Class<?>>();
    private final List<Intent> mExternalIntents = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> mFinished = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Keyed by identity, as Intent has no equals of its own: answer() needs the very instance
     * listed in mExternalIntents.
     */
    private final Map<Intent, Activity> mExternalStarters = new java.util.IdentityHashMap<Intent, Activity>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * The entry that was on top when this one was started, and that gets its result. Null for
         * launched entries.
         */
        final Entry parent;
        /**
         * -1 when no result was asked for.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The app's process-wide singletons (holding a context, an installation's storage or a client built for
     * it): a test is a new installation and process, but Robolectric keeps static fields between tests.
     * SideEffects, GlobPre and the Retrofit adapter are made anew by {@link #bindSingletons()}.
     */
    private static final String[][] PROCESS_STATICS = {
            {"com.cytavel.gifttalk.util.GenderGenerationInfo", "genderGenerationInfo"},
            {"com.cytavel.gifttalk.util.GenderGenerationInfo", "ins"},
            {"com.cytavel.gifttalk.util.LazyRunnable", "mHandler"},
            {"com.cytavel.gifttalk.util.DateGroupUtil", "dateGroupList"},
            {"com.cytavel.gifttalk.util.DateGroupUtil", "itemsGroupList"},
            {"com.cytavel.gifttalk.analytics.AnalyticsManager", "mAnalyticsManager"},
            {"com.cytavel.gifttalk.analytics.UmengAnalytics", "mAnalytics"},
            {"com.cytavel.gifttalk.analytics.GoogleAnalytics", "mAnalytics"},
            {"com.cytavel.gifttalk.view.LoadingViewFactory", "mLoadingViewFactory"},
            {"com.cytavel.gifttalk.ProductActivity", "mProductFragment"},
            {"com.cytavel.gifttalk.share.OpenPlatformService", "initialized"},
    };

    /**
     * Robolectric's own TabHost and TabSpec shadows fake the widget (tab indicators become children of the host,
     * its TabWidget stays empty). These shadows take their place and replace no method, so the real TabHost runs
     * as on Android (robolectric.properties names them).
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Starts the API stand-in, points the app at it and binds the app's services as Android would. */
    public static AppHost start() throws Exception {
        ApiStandIn.use();
        AppHost host = new AppHost();
        host.bindSingletons(); // first, so that the others are filled anew from this installation's
        // Booleans go back to false and other fields to null, so a field of another primitive type
        // cannot be listed here.
        for (String[] field : PROCESS_STATICS) {
            Field f = staticField(Class.forName(field[0]), field[1]);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        host.bindServices();
        host.installBrowser();
        return host;
    }

    /**
     * The singletons that hold an installation's storage or client, made for this test's app with no empty moment
     * between: a request of the last test's, still running, would fill an empty one for its own app (its SideEffects
     * counted this fresh install's launch as a second one, and the splash showed no tour). GlobPre and
     * RetrofitInstance make theirs under their class's lock, so the same lock keeps them out meanwhile.
     */
    private void bindSingletons() throws Exception {
        Constructor<SideEffects> sideEffects = SideEffects.class.getDeclaredConstructor(Context.class);
        sideEffects.setAccessible(true);
        // Replaced in one write, with no null in between.
        staticField(SideEffects.class, "INSTANCE").set(null, sideEffects.newInstance(mApp));
        synchronized (GlobPre.class) {
            GlobPre.mGlobPre = null;
            GlobPre.getIns(mApp);
        }
        synchronized (RetrofitInstance.class) {
            staticField(RetrofitInstance.class, "restAdapter").set(null, null);
            RetrofitInstance.createApi(mApp, ParamsRequest.class);
        }
    }

    private static Field staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    private void bindServices() throws Exception {
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: only a crash disconnects
        ServiceInfo[] services = mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls);
            // Each declared service is created and asked for its binder once, with an explicit
            // intent.
            IBinder binder = controller.create().get().onBind(new Intent(mApp, cls));
            if (binder != null) {
                mServices.put(cls, controller);
                mBound.add(cls);
                // per intent: the plain setter makes one binder the answer to every bindService
                shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(mApp, cls), new ComponentName(mApp, cls), binder);
            } else {
                // A service that binds nothing is not kept; it is built again when the app starts
                // it.
                controller.destroy();
            }
        }
    }

    /** A device has a browser: the http(s) links the app hands to it are listed in externalIntents(). */
    private void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packageManager = shadowOf(mApp.getPackageManager());
        // The browser must be known before a filter can be added for it.
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // An http(s) VIEW intent now resolves to the browser's package. activityClass() then gives
        // null, and followStartedActivities lists the intent as external.
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    public Application app() {
        return mApp;
    }

    /** Launches an activity as the launcher or another app would, and lets the looper run a moment. */
    public Activity launch(Intent intent) {
        if (!mStack.isEmpty()) {
            // The activity shown so far goes to the background, as when another app brings one up.
            top().controller.pause().stop();
        }
        // No parent and request code -1, so a launched activity hands no result back.
        mStack.add(new Entry(Robolectric.buildActivity(activityClass(intent), intent).setup(), null, -1));
        idle(STEP_MILLIS);
        return current();
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(mApp, cls));
    }

    /** The activity in the foreground. */
    public Activity current() {
        return mStack.isEmpty() ? null : top().controller.get();
    }

    /** Intents the app started that no activity of its own handles (a browser, a market...). */
    public List<Intent> externalIntents() {
        return mExternalIntents;
    }

    /**
     * Answers an intent of {@link #externalIntents()} that the app started for a result, as the other app does
     * when it is done: the activity that started it gets the result.
     */
    public void answer(Intent external, int resultCode, Intent data) {
        // external must be an intent taken from externalIntents(), since its starter is found by
        // identity.
        shadowOf(mExternalStarters.get(external)).receiveResult(external, resultCode, data);
        step();
    }

    /** Lets the main looper run for the given (looper) time while background work goes on. */
    public void idle(long millis) {
        // Looper time only: each step also sleeps 10 ms of real time, so idle(61000) takes about
        // 12 s.
        for (long t = 0; t < millis; t += STEP_MILLIS) {
            step();
        }
    }

    /** Runs the app until the condition holds; false when it still does not hold after the given real time. */
    public boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The limit is in real time, not looper time. Each step sleeps at least 10 ms, so 5000 ms
        // allows at most 500 steps, or 25 s of looper time. A timeout of 0 runs no step and
        // returns false.
        while (System.currentTimeMillis() < end) {
            step();
            // Checked after each step, never before the first.
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app for the given real time (for work that waits in real time, as the app's lazy requests do). */
    public void runFor(long realMillis) {
        until(() -> false, realMillis);
    }

    /** Runs the app until an activity of the given class is in the foreground, and returns it. */
    public <T extends Activity> T untilOn(Class<T> cls, long timeoutMillis) {
        // The message names what is in the foreground instead, or null when no activity is.
        if (!until(() -> cls.isInstance(current()), timeoutMillis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " in the foreground, found " + current());
        }
        return cls.cast(current());
    }

    /** Presses back: on a showing dialog (which has the focus), else on the foreground activity. */
    public void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
        // Two steps: the first removes a finished activity and brings back the one under it, the
        // second destroys it.
        step();
        step();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        try {
            // Real time for the app's background threads between looper steps.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Started activities are followed before finished ones. An activity that starts another
        // and finishes in the same step is then not on top when it is removed, so nothing under it
        // is resumed.
        followStartedServices();
        followStartedActivities();
        followFinishedActivities();
    }

    @SuppressWarnings("unchecked")
    private void followStartedServices() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            // Implicit service intents are not followed.
            if (component == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                if (mBound.contains(cls)) {
                    continue; // binding a service records a start too
                }
                ServiceController<? extends Service> controller = mServices.get(cls);
                if (controller == null) {
                    // Created on the first start only; later starts go to the same instance.
                    controller = Robolectric.buildService(cls, intent).create();
                    mServices.put(cls, controller);
                }
                // Every start gets flags 0 and start id 1.
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void followStartedActivities() {
        List<ShadowActivity.IntentForResult> started;
        // Repeated because setting up a new activity may start others from its lifecycle
        // callbacks.
        while (!(started = startedActivities()).isEmpty()) {
            // Fixed before the batch, so every activity in it sends its result to the activity
            // that was on top beforehand.
            Entry starter = mStack.isEmpty() ? null : top();
            for (ShadowActivity.IntentForResult next : started) {
                Intent intent = next.intent;
                Class<? extends Activity> cls = activityClass(intent);
                if (cls == null) {
                    mExternalIntents.add(intent);
                    // The activity in the foreground at this point is the one answer() gives the
                    // result to.
                    mExternalStarters.put(intent, current());
                    continue;
                }
                Entry parent = mStack.isEmpty() ? null : top();
                // A starter that is finishing is left to followFinishedActivities.
                if (parent != null && !parent.controller.get().isFinishing()) {
                    parent.controller.pause().stop();
                }
                mStack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), starter, next.requestCode));
            }
        }
    }

    /**
     * The activities started since the last look, oldest first (Robolectric hands out the newest first). With no
     * activity of the app running they were started from the application's context (a receiver, a service).
     */
    private List<ShadowActivity.IntentForResult> startedActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        Intent intent;
        if (!mStack.isEmpty()) {
            while ((next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                // Inserted at the front to turn Robolectric's newest-first order round.
                started.add(0, next);
            }
        } else {
            while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
                // Started from the application's context, these carry no request code.
                started.add(0, new ShadowActivity.IntentForResult(intent, -1));
            }
        }
        shadowOf(mApp).clearNextStartedActivities(); // Robolectric keeps each start in two lists
        return started;
    }

    private void followFinishedActivities() {
        // Android destroys a finished activity after the one shown instead has come up and the looper ran
        for (ActivityController<? extends Activity> finished : mFinished) {
            // These finished in the previous step, so they are destroyed one step after the
            // activity under them came back.
            finished.destroy();
        }
        mFinished.clear();
        // Top down, so removing index i leaves the entries still to visit where they were.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Entry entry = mStack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == mStack.size() - 1;
            if (wasTop) {
                // Only the top one is still resumed; those under it were stopped when they were
                // covered.
                entry.controller.pause().stop();
            }
            mFinished.add(entry.controller);
            mStack.remove(i);
            // A result goes back only for a start for result whose starter is still on the stack,
            // and before that starter resumes, as on Android.
            if (entry.parent != null && entry.requestCode >= 0 && mStack.contains(entry.parent)) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(entry.parent.controller.get()).receiveResult(
                        activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !mStack.isEmpty()) {
                // The activity now on top comes back to the foreground.
                top().controller.restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        String name = null;
        // An explicit component is taken as the app's class; a name that does not load makes the
        // intent external.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            // An implicit intent counts as the app's only when it resolves into the app's own
            // package.
            if (info != null && info.activityInfo != null && mApp.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Entry top() {
        return mStack.get(mStack.size() - 1);
    }

    /** The dialog on top of the foreground activity, if one is showing. */
    public Dialog dialog() {
        // Only the latest dialog is looked at; once it is dismissed, none is returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup window the app showed last (a dropdown menu...), if it is still showing. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The texts on screen: the foreground activity's shown text views, then those of a showing dialog and popup. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        if (current() != null) {
            collectTexts(current().getWindow().getDecorView(), texts);
        }
        if (popup() != null) {
            collectTexts(popup().getContentView(), texts);
        }
        if (dialog() != null) {
            collectTexts(dialog().getWindow().getDecorView(), texts);
        }
        if (popup() != null) {
            collectTexts(popup().getContentView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the foreground activity's window once, as the display does for each frame (Robolectric's windows have
     * no surface to draw on, so views that move on in onDraw, e.g. an animation that ends in a callback, need it).
     */
    public Bitmap draw() {
        View root = current().getWindow().getDecorView();
        // At least 1 x 1, as createBitmap refuses a zero size, and before the first layout the
        // decor is 0 x 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the foreground activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test). */
    public void savePng(File file) throws Exception {
        Bitmap bitmap = draw();
        // The file's directory is made if it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
