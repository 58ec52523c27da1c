package com.cytavel.gifttalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.gifttalk.net.ApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: Robolectric as the app's host, doing what Android does for the app and no more. It starts the
 * API stand-in and points the app's settings at it, binds the app's declared services when the app binds them,
 * runs the services the app starts, launches activities and follows the activities the app starts and finishes
 * (results included), lets the main looper run while the app's background work goes on, and reads the screen.
 */
public final class AppHost {

    private static final long STEP_MILLIS = 50;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Entry> mStack = new ArrayList<Entry>();
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<Class<?>, ServiceController<? extends Service>>();
    private final Set<Class<?>> mBound = new HashSet<Class<?>>();
    private final List<Intent> mExternalIntents = new ArrayList<Intent>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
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
     */
    private static final String[][] PROCESS_STATICS = {
            {"com.cytavel.gifttalk.util.SideEffects", "INSTANCE"},
            {"com.cytavel.gifttalk.util.GlobPre", "mGlobPre"},
            {"com.cytavel.gifttalk.util.GenderGenerationInfo", "genderGenerationInfo"},
            {"com.cytavel.gifttalk.util.GenderGenerationInfo", "ins"},
            {"com.cytavel.gifttalk.util.LazyRunnable", "mHandler"},
            {"com.cytavel.gifttalk.util.DateGroupUtil", "dateGroupList"},
            {"com.cytavel.gifttalk.util.DateGroupUtil", "itemsGroupList"},
            {"com.cytavel.gifttalk.analytics.AnalyticsManager", "mAnalyticsManager"},
            {"com.cytavel.gifttalk.analytics.UmengAnalytics", "mAnalytics"},
            {"com.cytavel.gifttalk.analytics.GoogleAnalytics", "mAnalytics"},
            {"com.cytavel.gifttalk.network.base.RetrofitInstance", "restAdapter"},
            {"com.cytavel.gifttalk.view.LoadingViewFactory", "mLoadingViewFactory"},
            {"com.cytavel.gifttalk.ProductActivity", "mProductFragment"},
            {"com.cytavel.gifttalk.share.OpenPlatformService", "initialized"},
    };

    /** Starts the API stand-in, points the app at it and binds the app's services as Android would. */
    public static AppHost start() throws Exception {
        for (String[] field : PROCESS_STATICS) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        ApiStandIn.use();
        AppHost host = new AppHost();
        host.bindServices();
        return host;
    }

    @SuppressWarnings("unchecked")
    private void bindServices() throws Exception {
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: unbinding is no disconnection
        ServiceInfo[] services = mApp.getPackageManager()
                .getPackageInfo(mApp.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls);
            IBinder binder = controller.create().get().onBind(new Intent(mApp, cls));
            if (binder != null) {
                mServices.put(cls, controller);
                mBound.add(cls);
                // per intent: the plain form sets the binder every bind gets, whatever service it names
                shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(mApp, cls), new ComponentName(mApp, cls), binder);
            } else {
                controller.destroy();
            }
        }
    }

    public Application app() {
        return mApp;
    }

    /** Launches an activity as the launcher or another app would, and lets the looper run a moment. */
    public Activity launch(Intent intent) {
        if (!mStack.isEmpty()) {
            top().controller.pause().stop();
        }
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

    /** Lets the main looper run for the given (looper) time while background work goes on. */
    public void idle(long millis) {
        for (long t = 0; t < millis; t += STEP_MILLIS) {
            step();
        }
    }

    /** Runs the app until the condition holds; false when it still does not hold after the given real time. */
    public boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app until an activity of the given class is in the foreground, and returns it. */
    public <T extends Activity> T untilOn(Class<T> cls, long timeoutMillis) {
        if (!until(() -> cls.isInstance(current()), timeoutMillis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " in the foreground, found " + current());
        }
        return cls.cast(current());
    }

    /** Presses back on the foreground activity. */
    public void back() {
        current().onBackPressed();
        step();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        followStartedServices();
        followStartedActivities();
        followFinishedActivities();
    }

    @SuppressWarnings("unchecked")
    private void followStartedServices() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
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
                    controller = Robolectric.buildService(cls, intent).create();
                    mServices.put(cls, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void followStartedActivities() {
        if (mStack.isEmpty()) {
            return;
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                mExternalIntents.add(intent);
                continue;
            }
            Entry parent = top();
            if (!parent.controller.get().isFinishing()) {
                parent.controller.pause().stop();
            }
            mStack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), parent, started.requestCode));
        }
    }

    private void followFinishedActivities() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Entry entry = mStack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == mStack.size() - 1;
            if (wasTop) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
            mStack.remove(i);
            if (entry.parent != null && entry.requestCode >= 0 && mStack.contains(entry.parent)) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(entry.parent.controller.get()).receiveResult(
                        activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !mStack.isEmpty()) {
                top().controller.restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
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

    /** A finger dragged slowly up across the view (no fling), as a user scrolls its content on. */
    public void swipeUp(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float from = at[1] + view.getHeight() * 0.9f;
        float to = at[1] + view.getHeight() * 0.1f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, down, down, x, from);
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, down, down + i * 100, x, from + (to - from) * i / 10);
        }
        touch(root, MotionEvent.ACTION_UP, down, down + 3000, x, to);
        step();
    }

    private static void touch(View root, int action, long down, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The dialog on top of the foreground activity, if one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup window the app showed last, if it is still showing. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The texts on screen: the foreground activity's shown text views, then those of a showing dialog or popup. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        if (current() != null) {
            collectTexts(current().getWindow().getDecorView(), texts);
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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

    /** Draws the foreground activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test). */
    public void savePng(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
