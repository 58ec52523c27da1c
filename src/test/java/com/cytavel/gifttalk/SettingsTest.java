/*
 * Drives the settings screen (MoreActivity) and the screens it opens, as a user would, against the
 * local API server. Covered paths: feedback, push notifications and the push switch, update check
 * and server switch, cache clearing, sharing, recommended apps, identity, contribute/about pages,
 * and signing out. Most tests first call openMore(), which onboards a fresh install as a boy in
 * college and opens settings from the profile tab. Results are checked through toasts, visible
 * texts, dialogs, popups, outgoing intents and the records the server keeps.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.gifttalk.view.SettingActionView;
import com.veldebex.VeldeBexConfig;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** Settings (MoreActivity), feedback, about, app recommendations and push notifications, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The form checks content first, then contact, and only then sends. After a send, it returns
     * to settings and the server holds one new record with device details.
     */
    @Test
    public void feedbackReachesTheStandInAndEmptyContentIsRefused() throws Exception {
        AppHost host = AppHost.start();
        openMore(host).findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity feedback = host.untilOn(FeedbackActivity.class, 5000);
        // the right area the code listens to: a tap on "发送" lands there
        View send = (View) feedback.findViewById(R.id.action_send).getParent();
        // The count is taken before sending, so feedback left by earlier tests on the shared
        // server does not skew the +1 check.
        int received = ApiServer.feedbacks().size();

        send.performClick();
        // With content empty, the first click is refused with a toast and nothing is sent.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique, so the last stored record can be matched to this send.
        String content = "设置页打不开了 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
        send.performClick();
        // Content alone is not enough; the contact field is checked next.
        assertEquals("请留下您的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("tester@example.com");
        send.performClick();

        host.untilOn(MoreActivity.class, 5000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> feedbacks = ApiServer.feedbacks();
        assertEquals(received + 1, feedbacks.size());
        // The newest record is taken as the last in the list.
        Map<String, Object> sent = feedbacks.get(feedbacks.size() - 1);
        assertEquals(content, sent.get("content"));
        assertEquals("tester@example.com", sent.get("contact"));
        // Same version string that the About page shows in contributeAndAboutOpenTheirPages.
        assertEquals("1.0.2", sent.get("version"));
        assertEquals(Build.MODEL, sent.get("device"));
        assertEquals(Build.VERSION.RELEASE, sent.get("os"));
        // Screen size as width x height digits, for example "480x800".
        assertTrue(String.valueOf(sent.get("resolution")).matches("\\d+x\\d+"));
    }

    @Test
    public void aPushOpenedWithAPostIdOpensThatArticleAndWithAnItemIdThatProduct() throws Exception {
        AppHost host = AppHost.start();
        openMore(host);

        // The notification extras are JSON. A post_id sends the user to ArticleActivity with a
        // posts URI ending in that id, and the article's title then shows from the server.
        JPushInterface.openNotification(host.app(), "{\"post_id\":\"3\"}");
        ArticleActivity article = host.untilOn(ArticleActivity.class, 5000);
        assertEquals(Uri.parse("dantang://dantang.com/posts/3"), article.getIntent().getData());
        assertTrue(host.until(() -> host.texts().contains("海淘香水指南：小众不撞香"), 5000));

        // Same path with item_id, which opens ProductActivity with an items URI instead.
        JPushInterface.openNotification(host.app(), "{\"item_id\":\"2\"}");
        ProductActivity product = host.untilOn(ProductActivity.class, 5000);
        assertEquals(Uri.parse("dantang://dantang.com/items/2"), product.getIntent().getData());
        assertTrue(host.until(() -> host.texts().contains("降噪头戴耳机"), 5000));
    }

    @Test
    public void thePushSwitchStopsPushesAndIsReadBackOnReopening() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);
        // Pushes start switched on for a fresh install.
        assertTrue(more.findViewById(R.id.setting_push_switcher).isSelected());

        more.findViewById(R.id.setting_push_switcher).performClick();
        JPushInterface.openNotification(host.app(), "{\"post_id\":\"3\"}");
        host.idle(500);
        // With pushes off, opening the notification starts no article. After 500 of idling,
        // settings is still the current screen.
        assertTrue(host.current() instanceof MoreActivity);

        host.back();
        // Reopening settings rebuilds MoreActivity, so the switch state below must come from
        // storage, not from the old view.
        host.untilOn(MainActivity.class, 5000).findViewById(R.id.tv_menu_right).performClick();
        more = host.untilOn(MoreActivity.class, 5000);
        assertFalse(more.findViewById(R.id.setting_push_switcher).isSelected());
        more.findViewById(R.id.setting_push_switcher).performClick();
        JPushInterface.openNotification(host.app(), "{\"post_id\":\"3\"}");
        // Switching pushes back on makes the same notification open the article again.
        host.untilOn(ArticleActivity.class, 5000);
    }

    @Test
    public void checkUpdateSaysUpToDateOrOffersTheNewerVersionAndALongPressSwitchesTheSandboxServer() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);

        more.findViewById(R.id.setting_check_update).performClick();
        // With no newer version on the server, only a toast appears.
        assertTrue(host.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The progress note closes and no update dialog replaces it.
        assertTrue(host.until(() -> host.dialog() == null, 2000)); // the progress note goes, no update dialog

        // Publishes a newer version on the server; the numbers are passed through as given.
        ApiServer.setUpdate(107, "1.0.3", 100, "设置页检查到的新版本");
        // The finally block resets the update, so later tests on the same server see no newer
        // version even if an assertion here fails.
        try {
            more.findViewById(R.id.setting_check_update).performClick();
            assertTrue(host.until(() -> host.texts().contains("设置页检查到的新版本"), 5000));
            assertTrue(host.texts().contains("礼物说 有新版本啦"));
            ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertTrue(host.until(() -> host.dialog() == null, 2000));
        } finally {
            ApiServer.resetUpdate();
        }

        // A long press toggles between test and production servers, each with its own toast. Two
        // presses leave the app on the server it started on.
        more.findViewById(R.id.setting_check_update).performLongClick();
        assertEquals("已切换到测试服务器", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.setting_check_update).performLongClick();
        assertEquals("已切换到正式服务器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheShowsItsSizeThenEmptiesIt() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);
        SettingActionView cache = (SettingActionView) more.findViewById(R.id.setting_clear_cache);
        // Waits for the size text, for example "812 kB" or "1.5 MB", and it must not be "0 B". An
        // empty cache would make this wait time out.
        assertTrue(host.until(() -> cache.getExtraMessage().matches("[\\d.]+ [kM]?B") && !"0 B".equals(cache.getExtraMessage()), 5000));

        cache.performClick();
        assertTrue(host.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After clearing, the size text drops to exactly "0 B".
        assertTrue(host.until(() -> "0 B".equals(cache.getExtraMessage()), 5000));
    }

    @Test
    public void sharingTheAppThroughThePlatformPickerCopiesItsLink() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);

        more.findViewById(R.id.setting_share_app).performClick();
        // The share button opens a popup listing the platforms, including the copy-link entry.
        assertTrue(host.until(() -> host.popup() != null, 2000));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("微信好友", "新浪微博", "QQ好友", "复制链接")));
        host.popup().getContentView().findViewById(R.id.action_share_clipboard).performClick();

        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(host.until(() -> clipboard.getText() != null, 2000));
        // The copied text may carry more after the download link, so only its start is compared.
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().startsWith(more.getString(R.string.url_app_download)));
        // Picking an entry also closes the popup.
        assertNull(host.popup());
    }

    @Test
    public void recommendedAppsComeFromTheStandInAndATapOpensItsDownloadUrl() throws Exception {
        AppHost host = AppHost.start();
        openMore(host).findViewById(R.id.setting_recommends).performClick();
        RecommendAppActivity apps = host.untilOn(RecommendAppActivity.class, 5000);
        assertTrue(host.until(() -> host.texts().contains("美食地图"), 5000));
        assertTrue(host.texts().contains("发现身边的好味道"));
        // The server also lists an app meant for another channel, and the list must filter it out.
        assertFalse("an app only for another channel", host.texts().contains("旅行清单"));

        ListView list = (ListView) apps.findViewById(R.id.list_view);
        View line = list.getChildAt(0); // the line above the apps (the list ends with one too)
        // The divider ends above the first app's row, so a tap at its top edge cannot hit an app.
        assertTrue(line.getBottom() <= list.getChildAt(1).getTop());
        long now = SystemClock.uptimeMillis(); // a tap on it opens nothing
        // A raw down/up pair at the divider's top centre, 50 apart in time, acts as a real tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, line.getWidth() / 2f, line.getTop(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, line.getWidth() / 2f, line.getTop(), 0));
        host.idle(300);
        // No app was opened, because no external intent was sent.
        assertTrue(host.externalIntents().isEmpty());

        int position = list.getHeaderViewsCount() + 2; // the third app: 美食地图
        // A fresh view is inflated for the click; the adapter position includes the header, and
        // the same value serves as position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        assertTrue(host.until(() -> !host.externalIntents().isEmpty(), 2000));
        Intent download = host.externalIntents().get(host.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The view intent carries the third app's download URL from the server.
        assertEquals("http://127.0.0.1/downloads/app-3.apk", download.getDataString());
    }

    @Test
    public void aPageOfTheAppsWebHostAskingForTheSignInReminderWithoutAnHourStaysOpen() throws Exception {
        AppHost host = AppHost.start();
        BrowserActivity page = (BrowserActivity) host.launch(BrowserActivity.createIntent(host.app(), "http://" + VeldeBexConfig.URI_WEB_HOST + "/contribute"));
        WebView web = (WebView) page.findViewById(R.id.web);
        // The app's web client must claim this notify link (return true) even though the hour is
        // empty, instead of letting the page load it.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dantang://dantang.com/notify?name=notifysignin&on=true&hour="));
        host.idle(100);
        // Handling the link must not close or replace the browser page.
        assertEquals(page, host.current());
    }

    @Test
    public void changingTheIdentityInSettingsShowsItThereAndOnTheProfileTabIcon() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);
        // openMore picked boy and college, which settings shows as gender+identity.
        assertTrue(host.texts().contains("男生+大学生"));
        more.findViewById(R.id.setting_identity).performClick();
        MyIdentityActiviy identity = host.untilOn(MyIdentityActiviy.class, 5000);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("性别", "男生", "身份", "大学生")));

        identity.findViewById(R.id.identity_gender).performClick();
        // Choosing girl takes effect before leaving; back then returns to settings.
        identity.findViewById(R.id.ll_girl).performClick();
        host.back();

        host.untilOn(MoreActivity.class, 5000);
        assertTrue(host.texts().contains("女生+大学生"));
        host.back();
        MainActivity main = host.untilOn(MainActivity.class, 5000);
        // Tab 3 is the profile tab; its icon must now be the female drawable, checked by the
        // resource it was built from.
        View profileTab = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3);
        android.widget.ImageView icon = (android.widget.ImageView) profileTab.findViewById(R.id.tab_widget_internal_icon);
        assertEquals(R.drawable.ic_tab_profile_female, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contributeAndAboutOpenTheirPages() throws Exception {
        AppHost host = AppHost.start();
        MoreActivity more = openMore(host);

        more.findViewById(R.id.setting_contribute).performClick();
        BrowserActivity browser = host.untilOn(BrowserActivity.class, 5000);
        // The browser gets the contribute URL from resources as its data.
        assertEquals(more.getString(R.string.url_contribute), browser.getIntent().getDataString());
        assertTrue(host.texts().contains("我要投稿"));
        host.back();

        host.untilOn(MoreActivity.class, 5000).findViewById(R.id.setting_about).performClick();
        host.untilOn(AboutActivity.class, 5000);
        // Matches the version sent with feedback.
        assertTrue(host.texts().contains("礼物说v1.0.2"));
    }

    @Test
    public void signingOutFromTheProfileForgetsTheUser() throws Exception {
        AppHost host = AppHost.start();
        openMore(host);
        host.back();
        MainActivity main = host.untilOn(MainActivity.class, 5000);
        main.findViewById(R.id.profile).performClick();
        LoginActivity login = host.untilOn(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("gift5678");
        // Phone and password must match an account the server knows, or the next wait fails.
        login.findViewById(R.id.login).performClick();
        host.untilOn(MainActivity.class, 5000);
        // The "tap to sign in" text disappearing is the sign that the profile now shows the user.
        assertTrue(host.until(() -> !host.texts().contains("点击登录"), 5000));

        main.findViewById(R.id.profile).performClick();
        // When signed in, tapping the profile opens a menu dialog instead of the login screen.
        AlertDialog menu = (AlertDialog) host.dialog();
        assertNotNull(menu);
        // Row 1 is the sign-out item; no view is passed because the click goes by position.
        menu.getListView().performItemClick(null, 1, 1); // 退出登录
        assertTrue(host.until(() -> host.texts().contains("点击登录"), 5000));
        // After sign-out, the notifications entry asks for login again.
        main.findViewById(R.id.notification).performClick();
        host.untilOn(LoginActivity.class, 5000);
    }

    /** A fresh install, onboarded as a college boy, then the profile tab's settings button. */
    private static MoreActivity openMore(AppHost host) {
        // Runs the same onboarding as StartTest.firstLaunch, but picks boy and college instead.
        host.launch(host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName()));
        host.untilOn(TourActivity.class, 10000).findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_boy_btn).performClick();
        host.current().findViewById(R.id.old_view_college_button).performClick();
        MainActivity main = host.untilOn(MainActivity.class, 5000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Gives the tab switch time to show the profile page, where the settings button lives.
        host.idle(100);
        main.findViewById(R.id.tv_menu_right).performClick();
        return host.untilOn(MoreActivity.class, 5000);
    }
}
