/*
 * Robolectric tests that drive the product screens against the local ApiServer on 127.0.0.1. Each
 * test reads the product's fields as JSON through Jackson, then compares them with what the app
 * shows. Each test starts its own AppHost, launches activities by intent, and polls with until or
 * untilOn under millisecond timeouts. The buy test routes through the app's launcher first, so the
 * product pages read what the splash stored. The picks test stops the server and restarts it
 * before asserting on what it captured.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.cytavel.gifttalk.bean.Item;
import com.cytavel.gifttalk.fragment.ChosenFragment;
import com.cytavel.gifttalk.fragment.ProductFragment;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.util.BroadcastUtils;
import com.cytavel.gifttalk.view.ObsverableHeanderGridView;
import com.cytavel.gifttalk.view.gridview.StaggeredGridView;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/** Products: a product's page from the stand-in, its favourite action, and buying it. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void aProductShowsItsTitleAndPriceAndFavouringItSignedOutOpensTheSignIn() throws Exception {
        AppHost host = AppHost.start();
        // The product is fetched before the page is launched, so the expected name and price are
        // the server's values, not literals.
        Map<String, Object> product = product("1");

        host.launch(ProductActivity.createIntent(host.app(), "1"));
        // The condition is polled for up to 10000 ms and needs both the name and the price among
        // the host's texts.
        assertTrue("the page shows " + product.get("name") + " at " + product.get("price"), host.until(
                () -> host.texts().contains(product.get("name")) && host.texts().contains(product.get("price")), 10000));

        // a product whose detail comes without images shows its page, without the image pager
        ProductActivity page = (ProductActivity) host.current();
        // This reuses the detail the fragment in R.id.container already received, so the replay
        // below differs only in the null image group.
        ProductDetail detail = ((ProductFragment) page.getSupportFragmentManager().findFragmentById(R.id.container)).getProductDetail();
        detail.setImageGroup(null);
        // Calling onRequestSuccess directly reruns the success path without the network. A failure
        // here points at the image-less case, not at loading.
        page.onRequestSuccess(detail);
        // Letting 200 ms of queued UI work run before the banner's visibility is read.
        host.idle(200);
        assertEquals(View.GONE, page.findViewById(R.id.banner).getVisibility());
        assertTrue(host.texts().contains(product.get("name")));

        // No sign-in happens in this test, so the favourite action must lead to LoginActivity
        // within 5000 ms.
        host.current().findViewById(R.id.action_favourite).performClick();
        host.untilOn(LoginActivity.class, 5000);
    }

    @Test
    public void anActivityResultBeforeTheProductHasLoadedLeavesThePageToLoad() throws Exception {
        AppHost host = AppHost.start();
        ProductActivity page = (ProductActivity) host.launch(ProductActivity.createIntent(host.app(), "2"));
        // A cancelled result with null data arrives before the detail has loaded. The page must
        // still go on to show product 2's name.
        page.onActivityResult(32973, Activity.RESULT_CANCELED, null); // the Weibo sign-in's request code
        assertTrue(host.until(() -> host.texts().contains(product("2").get("name")), 10000));
    }

    @Test
    public void buyingOpensTheShopsPageOrTheTaobaoItemWhoseUnpaidResultIsReported() throws Exception {
        AppHost host = AppHost.start();
        Intent launcher = host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());
        host.launch(launcher);
        // Waiting for TourActivity means the splash has finished before any product page opens.
        host.untilOn(TourActivity.class, 10000); // the splash stored the online parameters (ShowBaichuan)

        host.launch(ProductActivity.createIntent(host.app(), "1"));
        assertTrue(host.until(() -> host.texts().contains(product("1").get("name")), 10000));
        host.current().findViewById(R.id.action_market).performClick();
        // The buy action for product 1 must open BrowserActivity with exactly the product's
        // purchase_url as its intent data.
        assertEquals(product("1").get("purchase_url"), host.untilOn(BrowserActivity.class, 5000).getIntent().getDataString());

        Map<String, Object> taobao = product("3");
        host.launch(ProductActivity.createIntent(host.app(), "3"));
        assertTrue(host.until(() -> host.texts().contains(taobao.get("name")), 10000));
        // The size before the click marks where the new result will appear. reported() looks only
        // at the entry at this index.
        int reported = ApiServer.aliResults().size();
        host.current().findViewById(R.id.action_market).performClick();
        // For product 3 the buy action opens the SDK's BaseWebViewActivity instead of the browser.
        host.untilOn(com.alibaba.sdk.android.webview.BaseWebViewActivity.class, 5000);
        assertTrue("the unpaid trade is reported", host.until(() -> reported(reported, taobao), 10000));
    }

    @Test
    public void theProductPicksHideTheirLoadingWhenTheServerIsOutAndAfterPagingAnIdentityChangeListsTheFirstPage() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = StartTest.firstLaunch(host);
        // This is read while the server is still up, because firstPick fetches it over HTTP.
        String first = firstPick();
        ApiServer.stop();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        host.idle(100);
        ViewGroup picks = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag(ChosenFragment.TAG).getView();
        ProgressBar loading = HomeTabTest.find(picks.findViewById(R.id.parent), ProgressBar.class);
        // The outcome is kept in a local so the server can be restarted before the assertion,
        // whatever the outcome.
        boolean hidden = host.until(() -> !loading.isShown(), 5000);
        ApiServer.start();
        assertTrue("the failed load hides the loading view", hidden);

        // the identity changes (as MyIdentityActiviy tells), once on the first page and once more after paging on
        StaggeredGridView grid = HomeTabTest.find(picks, StaggeredGridView.class);
        // Two rounds: the first broadcast arrives while the grid is on its first page, and the
        // second after the swipes below have paged on.
        for (int i = 0; i < 2; i++) {
            BroadcastUtils.sendIndentifyChangedBroadcast(main);
            // Each round needs the loading view hidden, a non-empty adapter, and the pick read
            // earlier as item 0.
            assertTrue("the picks start with " + first, host.until(() -> !loading.isShown() && grid.getAdapter() != null
                    && grid.getAdapter().getCount() > 0 && first.equals(((Item) grid.getAdapter().getItem(0)).getId()), 10000));
            // Swipes at most 20 times and stops once the adapter holds more than 20 items, the
            // first page's limit. With 20 items it keeps swiping; with 40 it stops.
            for (int swipes = 0; swipes < 20 && grid.getAdapter().getCount() <= 20; swipes++) {
                HomeTabTest.swipeUp(grid);
                host.idle(200);
            }
        }
    }

    @Test
    public void aBrandWithAFewProductsPadsItsProductGridToTheHeightOfThePage() throws Exception {
        AppHost host = AppHost.start();
        host.launch(BrandParticularsActivity.createIntent(host.app(), "4"));
        // The grid is searched anew on every poll, because the activity's views may not exist yet.
        // A bottom padding above 0 is taken as the grid having been padded.
        assertTrue("the grid's three rows are padded below", host.until(() -> {
            ObsverableHeanderGridView grid = HomeTabTest.find(host.current().getWindow().getDecorView(), ObsverableHeanderGridView.class);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getPaddingBottom() > 0;
        }, 10000));
    }

    /**
     * Returns false until a result has been added after the count taken before the click. Then
     * only the entry at index before is judged: its item must equal the product's purchase_id and
     * its code must not be "0". For example, with before 2 and three results, get(2) is checked.
     */
    private static boolean reported(int before, Map<String, Object> product) {
        try {
            if (ApiServer.aliResults().size() <= before) {
                return false;
            }
            Map<String, Object> result = ApiServer.aliResults().get(before);
            return product.get("purchase_id").equals(result.get("item")) && !"0".equals(result.get("code"));
        } catch (Exception e) {
            // Any failure reading the results fails the test from inside the polling lambda.
            throw new AssertionError(e);
        }
    }

    /** The id of the stand-in's first product pick for the start's identity (a girl, primary worker). */
    @SuppressWarnings("unchecked")
    private static String firstPick() throws Exception {
        // Asks for the first page of 20 items with gender 2 and generation 1.
        Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/items?offset=0&limit=20&gender=2&generation=1"), Map.class);
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get("items");
        // The answer nests as data.items[0].data.id. String.valueOf turns a numeric id into the
        // string that Item.getId is compared with.
        return String.valueOf(((Map<String, Object>) items.get(0).get("data")).get("id"));
    }

    /** The product as the stand-in has it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> product(String id) {
        try {
            // The product is the data object of the /v2/items/{id} answer.
            Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/items/" + id), Map.class);
            return (Map<String, Object>) answer.get("data");
        } catch (Exception e) {
            // Wrapping the exception lets callers, lambdas included, use this without declaring
            // checked exceptions.
            throw new AssertionError(e);
        }
    }
}
