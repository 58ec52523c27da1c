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
