package com.cytavel.gifttalk;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Explore13 {

    @Test
    public void product() throws Exception {
        AppHost host = AppHost.start();
        host.launch(ProductActivity.createIntent(host.app(), "1"));
        host.idle(3000);
        show(host, "product", "target/x13-product.png");
        host.current().findViewById(R.id.action_favourite).performClick();
        host.idle(1000);
        show(host, "after fav", "target/x13-fav.png");
    }

    @Test
    public void signedIn() throws Exception {
        AppHost host = AppHost.start();
        logServer();
        host.launch(ProductActivity.createIntent(host.app(), "2"));
        host.until(() -> host.current().findViewById(R.id.action_favourite) != null, 5000);
        host.current().findViewById(R.id.action_favourite).performClick();
        LoginActivity login = host.untilOn(LoginActivity.class, 5000);
        ((android.widget.EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("gift1234");
        login.findViewById(R.id.login).performClick();
        host.untilOn(ProductActivity.class, 5000);
        host.idle(500);
        show(host, "back on product", "target/x13-p2.png");
        System.out.println("prefs " + host.app().getSharedPreferences("json_spice_service", 0).getAll());
        String ck = new org.codehaus.jackson.map.ObjectMapper().readValue((String) host.app().getSharedPreferences("json_spice_service", 0).getAll().get("_http_cookie"), String.class);
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1/v1/items/2/favorite_lists").openConnection();
        con.setRequestProperty("Cookie", ck);
        System.out.println("raw " + con.getResponseCode());
        java.lang.reflect.Field fs = AppHost.class.getDeclaredField("mServices"); fs.setAccessible(true);
        Object ctl = ((java.util.Map) fs.get(host)).get(com.cytavel.gifttalk.service.JsonSpiceService.class);
        Object svc = ((org.robolectric.android.controller.ServiceController) ctl).get();
        java.lang.reflect.Field rt = com.octo.android.robospice.SpringAndroidSpiceService.class.getDeclaredField("restTemplate"); rt.setAccessible(true);
        System.out.println("svc " + svc + " interceptors " + ((org.springframework.web.client.RestTemplate) rt.get(svc)).getInterceptors());
        com.octo.android.robospice.SpiceManager sm = ((BaseActivity) host.current()).getJacksonSpiceManager();
        java.lang.reflect.Field sf = com.octo.android.robospice.SpiceManager.class.getDeclaredField("spiceService"); sf.setAccessible(true);
        Object used = sf.get(sm);
        System.out.println("used " + used + (used == null ? "" : " interceptors " + ((org.springframework.web.client.RestTemplate) rt.get(used)).getInterceptors()));
        System.out.println("handler " + java.net.CookieHandler.getDefault());
        System.out.println("toast0 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.current().findViewById(R.id.action_favourite).performClick();
        host.idle(2000);
        System.out.println("popup " + host.popup());
        android.view.View pv = host.popup().getContentView();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("gone " + host.until(() -> pv.findViewById(R.id.progress_refreshing).getVisibility() != 0, 8000));
        android.widget.ListView lv = pv.findViewById(R.id.list_view);
        System.out.println("progress " + pv.findViewById(R.id.progress_refreshing).getVisibility() + " list " + lv.getVisibility()
            + " count " + lv.getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight() + " root " + pv.getHeight() + " attached " + pv.isAttachedToWindow());
        show(host, "fav popup", "target/x13-p3.png");
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        host.idle(300);
        android.app.AlertDialog dlg = (android.app.AlertDialog) host.dialog();
        ((android.widget.EditText) dlg.findViewById(R.id.input_title)).setText("给爸妈");
        dlg.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        host.until(() -> host.popup() == null, 5000);
        host.idle(2000);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("selected " + host.current().findViewById(R.id.action_favourite).isSelected());
        show(host, "after add", "target/x13-p4.png");
        // comments tab
        host.current().findViewById(R.id.tab_title_product_comment).performClick();
        host.idle(500);
        host.current().findViewById(R.id.product_action_comment).performClick();
        host.idle(300);
        android.view.View cp = host.popup().getContentView();
        ((android.widget.EditText) cp.findViewById(R.id.edit_comment_content)).setText("爸妈很喜欢");
        cp.findViewById(R.id.send_comment).performClick();
        host.idle(2000);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        show(host, "after comment", "target/x13-p5.png");
        // share
        host.current().findViewById(R.id.action_share).performClick();
        host.idle(300);
        show(host, "share picker", "target/x13-p6.png");
        host.popup().getContentView().findViewById(R.id.action_share_tencent_qq).performClick();
        host.idle(2000);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        show(host, "after share", "target/x13-p7.png");
        // buy
        host.current().findViewById(R.id.action_market).performClick();
        host.idle(1000);
        show(host, "after buy", "target/x13-p8.png");
        System.out.println("external " + host.externalIntents());
    }

    @Test
    public void taobao() throws Exception {
        AppHost host = AppHost.start();
        logServer();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host.launch(host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName()));
        String dir = host.app().getFilesDir().toString();
        System.out.println("params " + host.until(() -> com.cytavel.gifttalk.util.OnlineParamsUtil.get(dir, "ShowBaichuan") != null, 10000));
        host.launch(ProductActivity.createIntent(host.app(), "3"));
        host.until(() -> host.current().findViewById(R.id.action_market) != null, 5000);
        host.idle(300);
        host.current().findViewById(R.id.action_market).performClick();
        host.idle(3000);
        show(host, "after taobao buy", "target/x13-tb.png");
        System.out.println("external " + host.externalIntents());
    }

    @Test
    public void chosen() throws Exception {
        AppHost host = AppHost.start();
        logServer();
        android.content.Intent launcher = host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());
        host.launch(launcher);
        host.untilOn(TourActivity.class, 10000);
        host.current().findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_boy_btn).performClick();
        host.current().findViewById(R.id.old_view_primary_worker_button).performClick();
        host.untilOn(MainActivity.class, 5000);
        host.idle(1000);
        show(host, "main", "target/x13-main.png");

        android.widget.TabHost th = (android.widget.TabHost) host.current().findViewById(android.R.id.tabhost);
        System.out.println("tabs " + th.getTabWidget().getTabCount() + " children " + th.getTabWidget().getChildCount() + " current " + th.getCurrentTab() + " " + th.getTabWidget());
        java.lang.reflect.Field mt = MainActivity.class.getDeclaredField("mTabHost"); mt.setAccessible(true);
        android.widget.TabHost th2 = (android.widget.TabHost) mt.get(host.current());
        System.out.println("same " + (th == th2) + " tabs2 " + th2.getTabWidget().getTabCount() + " " + th2.getTabWidget() + " cur " + th2.getCurrentTabView() + " activities " + host.current());
        th.getTabWidget().getChildTabViewAt(1).performClick();
        host.idle(3000);
        System.out.println("tab " + th.getCurrentTab());
        show(host, "chosen", "target/x13-chosen.png");
        com.cytavel.gifttalk.view.gridview.StaggeredGridView grid = find(host.current().getWindow().getDecorView(), com.cytavel.gifttalk.view.gridview.StaggeredGridView.class);
        System.out.println("grid " + grid + " count " + (grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount()) + " children " + (grid == null ? -1 : grid.getChildCount()));
        for (int i = 0; i < 8; i++) { host.swipeUp(grid); host.idle(200); System.out.println("scrollY " + grid.getScrollY() + " count " + grid.getAdapter().getCount()); }
        host.idle(1000);
        System.out.println("count after scroll " + grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.idle(2000);
        show(host, "item", "target/x13-chosen-item.png");
    }

    static <T> T find(android.view.View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { T t = find(g.getChildAt(i), c); if (t != null) return t; }
        }
        return null;
    }

    static void dumpPath(android.view.View v, String text, String path) {
        String p = path + "/" + v.getClass().getSimpleName() + "#" + (v.getId() > 0 ? Integer.toHexString(v.getId()) : "-");
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) System.out.println("PATH " + p);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpPath(g.getChildAt(i), text, p);
        }
    }

    static void logServer() {
        java.util.logging.Logger l = java.util.logging.Logger.getLogger("standin.api");
        l.setLevel(java.util.logging.Level.FINE);
        java.util.logging.ConsoleHandler h = new java.util.logging.ConsoleHandler();
        h.setLevel(java.util.logging.Level.FINE);
        h.setFormatter(new java.util.logging.SimpleFormatter() {
            @Override public String format(java.util.logging.LogRecord r) { return "SRV " + r.getMessage() + "\n"; }
        });
        l.addHandler(h);
    }

    static void show(AppHost host, String title, String png) throws Exception {
        Activity activity = host.current();
        System.out.println("== " + title + ": " + (activity == null ? "no activity" : activity.getClass().getName()));
        for (String text : host.texts()) {
            System.out.println("   " + text);
        }
        host.savePng(new File(png));
    }
}
