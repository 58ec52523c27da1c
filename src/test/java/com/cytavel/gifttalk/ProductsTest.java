package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.net.URL;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/** The product jobs: a product's page from the stand-in, its favourite action, and buying it. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void aProductShowsItsTitleAndPriceAndFavouringItSignedOutOpensTheSignIn() throws Exception {
        AppHost host = AppHost.start();
        Map<String, Object> product = product("1");

        host.launch(ProductActivity.createIntent(host.app(), "1"));
        assertTrue("the page shows " + product.get("name") + " at " + product.get("price"), host.until(
                () -> host.texts().contains(product.get("name")) && host.texts().contains(product.get("price")), 10000));

        host.current().findViewById(R.id.action_favourite).performClick();
        host.untilOn(LoginActivity.class, 5000);
    }

    @Test
    public void anActivityResultBeforeTheProductHasLoadedLeavesThePageToLoad() throws Exception {
        AppHost host = AppHost.start();
        ProductActivity page = (ProductActivity) host.launch(ProductActivity.createIntent(host.app(), "2"));
        page.onActivityResult(32973, Activity.RESULT_CANCELED, null); // the Weibo sign-in's request code
        assertTrue(host.until(() -> host.texts().contains(product("2").get("name")), 10000));
    }

    @Test
    public void buyingOpensTheShopsPageOrTheTaobaoItemWhoseUnpaidResultIsReported() throws Exception {
        AppHost host = AppHost.start();
        Intent launcher = host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());
        host.launch(launcher);
        host.untilOn(TourActivity.class, 10000); // the splash stored the online parameters (ShowBaichuan)

        host.launch(ProductActivity.createIntent(host.app(), "1"));
        assertTrue(host.until(() -> host.texts().contains(product("1").get("name")), 10000));
        host.current().findViewById(R.id.action_market).performClick();
        assertEquals(product("1").get("purchase_url"), host.untilOn(BrowserActivity.class, 5000).getIntent().getDataString());

        Map<String, Object> taobao = product("3");
        host.launch(ProductActivity.createIntent(host.app(), "3"));
        assertTrue(host.until(() -> host.texts().contains(taobao.get("name")), 10000));
        int reported = ApiServer.aliResults().size();
        host.current().findViewById(R.id.action_market).performClick();
        host.untilOn(com.alibaba.sdk.android.webview.BaseWebViewActivity.class, 5000);
        assertTrue("the unpaid trade is reported", host.until(() -> reported(reported, taobao), 10000));
    }

    private static boolean reported(int before, Map<String, Object> product) {
        try {
            if (ApiServer.aliResults().size() <= before) {
                return false;
            }
            Map<String, Object> result = ApiServer.aliResults().get(before);
            return product.get("purchase_id").equals(result.get("item")) && !"0".equals(result.get("code"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The product as the stand-in has it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> product(String id) {
        try {
            Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/items/" + id), Map.class);
            return (Map<String, Object>) answer.get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
