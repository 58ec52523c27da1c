/*
 * Launches the app from its launcher intent under Robolectric through AppHost and checks what
 * happens before the home tab: the update dialog, the download it starts, the update service's
 * restart, the billboard on later launches and the identity choice. Tests that change the server's
 * update answer with ApiServer.setUpdate reset it in finally, so the next test sees an up-to-date
 * app. Helpers find posted notifications by title through the shadow NotificationManager and read
 * today's splash straight from the local server.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cytavel.gifttalk.update.ApplicationUpdateService;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.api.ApiServer;

/** Launch and onboarding from the launcher: the update check, today's billboard, the identity choice. */
@RunWith(RobolectricTestRunner.class)
public class LaunchOnboardingTest {

    @Test
    public void aNewerVersionShowsItsNotesAndUpdatingDownloadsItWithItsNotificationThenGoesOn() throws Exception {
        AppHost host = AppHost.start();
        // Sets the update the server offers; the notes passed here must appear in the dialog.
        ApiServer.setUpdate(107, "1.0.3", 100, "新版本：首页更快了");
        try {
            launchFreshInstall(host);
            assertTrue(host.until(() -> host.dialog() != null, 10000));
            assertTrue(host.texts().containsAll(List.of("礼物说 有新版本啦", "新版本：首页更快了", "立即更新", "以后再说")));

            ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.untilOn(TourActivity.class, 5000);
            assertTrue(host.until(() -> notification(host, "礼物说 下载完成") != null, 10000));
            File apk = ApplicationUpdateService.getCacheFile(host.app());
            // The cached file holds exactly the bytes the server serves for this version.
            assertEquals("stand-in download gifttalk-1.0.3.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            // The completion notification's content intent is the install intent for the
            // downloaded file.
            Intent install = shadowOf(notification(host, "礼物说 下载完成").contentIntent).getSavedIntent();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getPath(), install.getData().getPath());
        } finally {
            ApiServer.resetUpdate();
        }
    }

    @Test
    public void theUpdateServiceRestartedWithoutItsIntentStopsItself() throws Exception {
        AppHost.start();
        ServiceController<ApplicationUpdateService> controller = Robolectric.buildService(ApplicationUpdateService.class).create();
        ApplicationUpdateService service = controller.get();
        // A null intent is how the service sees a sticky restart, and it must stop itself then.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2); // as Android restarts a sticky service whose process died
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy(); // as Android then destroys it: its SpiceManager stops now, not binding later in the next test
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateOrCloseAndClosingEndsTheApp() throws Exception {
        AppHost host = AppHost.start();
        // A second update answer whose dialog must block the app until the user chooses.
        ApiServer.setUpdate(108, "1.1.0", 107, "旧版本已停止服务");
        try {
            launchFreshInstall(host);
            assertTrue(host.until(() -> host.dialog() != null, 10000));
            AlertDialog dialog = (AlertDialog) host.dialog();
            assertTrue(host.texts().containsAll(List.of("礼物说 需要更新到新版本才能继续使用", "旧版本已停止服务")));
            // The neutral button stays hidden, leaving only update and close.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

            host.back(); // not cancelable: the splash waits for a choice
            host.idle(1000);
            assertTrue(host.current() instanceof SplashActivity);
            assertNotNull(host.dialog());

            // Closing finishes the app without starting a download, so no activity is left.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertTrue(host.until(() -> host.current() == null, 5000));
            host.idle(500);
            assertNull("no download", notification(host, "正在下载 礼物说"));
        } finally {
            ApiServer.resetUpdate();
        }
    }

    @Test
    public void aLaterLaunchShowsTodaysBillboardWhoseTapOpensItsPage() throws Exception {
        AppHost host = AppHost.start();
        // Fetched before launching, so the expected URL is the same splash the app receives.
        Map<String, Object> splash = today();
        host.launch(launcher(host));
        // The first launch goes through the tour and identity choice, so the next launch counts as
        // a later one.
        host.untilOn(TourActivity.class, 10000).findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_girl_btn).performClick();
        host.current().findViewById(R.id.old_view_senior_worker_button).performClick();
        host.untilOn(MainActivity.class, 5000);

        host.launch(launcher(host));
        BillboardActivity billboard = host.untilOn(BillboardActivity.class, 10000);
        ImageView image = (ImageView) billboard.findViewById(R.id.billboard);
        // Waits for the billboard image to load before tapping it.
        assertTrue(host.until(() -> image.getDrawable() != null, 5000));
        image.performClick();

        BrowserActivity page = host.untilOn(BrowserActivity.class, 5000);
        // The browser gets the splash's url as its data string.
        assertEquals(splash.get("url"), page.getIntent().getDataString());
        host.back();
        host.untilOn(MainActivity.class, 5000);
    }

    @Test
    public void withoutAnIdentityALaterLaunchGoesOnFromTheBillboardToTheChoiceWhichOpensThatIdentitysContent() throws Exception {
        AppHost host = AppHost.start();
        host.launch(launcher(host));
        host.untilOn(TourActivity.class, 10000).findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000);
        host.back(); // leaves without choosing
        // Leaving the choice ends the app without an identity stored.
        assertTrue(host.until(() -> host.current() == null, 2000));

        host.launch(launcher(host));
        host.untilOn(BillboardActivity.class, 10000);
        // With no identity stored, the billboard hands over to the identity choice.
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_boy_btn).performClick();
        assertNull("an up-to-date app shows no update dialog", host.dialog());
        host.current().findViewById(R.id.old_view_senior_button).performClick();

        host.untilOn(MainActivity.class, 5000);
        // The expected title is fetched for the identity the buttons choose.
        String title = StartTest.firstArticleTitle("gender=1&generation=3");
        assertTrue("the home tab shows " + title, host.until(() -> host.texts().contains(title), 10000));
        assertNull(host.dialog());
        // the tab titles of the online parameters the first launch stored, in place of the built-in ones
        assertTrue(host.texts().contains("热门"));
        assertFalse(host.texts().contains("首页"));
    }

    /**
     * A fresh install launches: the splash waits half a second unless the update check answers first. The JVM's
     * TLS is set up beforehand, as on a device that has used https before.
     */
    private static void launchFreshInstall(AppHost host) throws Exception {
        new URL("https://127.0.0.1/v1/updates?channel=android_release").openStream().close();
        host.launch(launcher(host));
    }

    private static Intent launcher(AppHost host) {
        return host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());
    }

    /**
     * Finds the first posted notification whose title equals title, or null.
     */
    private static Notification notification(AppHost host, String title) {
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of throwing.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    /** Today's splash as the stand-in has it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> today() throws Exception {
        // The splash object sits under data.splash in the server's answer.
        Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/splashes/today"), Map.class);
        return (Map<String, Object>) ((Map<String, Object>) answer.get("data")).get("splash");
    }
}
