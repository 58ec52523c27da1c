/*
 * Pages through the product list with ProductListRequest against the local API server until a page
 * comes back empty. It checks page size, that no id repeats, and that there was more than one
 * page.
 */
package com.cytavel.gifttalk.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydanix.foundation.SharedPreferencesStorage;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.content.ProductListRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.web.client.RestTemplate;

@RunWith(RobolectricTestRunner.class)
public class ProductListPagingTest {

    private static final int PAGE_SIZE = 10;

    @Test
    public void eachPageHoldsTheNextProductsUntilAnEmptyPageEndsTheList() throws Exception {
        ApiStandIn.use();
        Context context = RuntimeEnvironment.getApplication();
        // Cookies are stored in the same preferences file name as the app's JSON service.
        RestTemplate rest = ApiStandIn.restTemplate(new SharedPreferencesStorage(
                context.getSharedPreferences("json_spice_service", Context.MODE_PRIVATE)));

        List<String> ids = new ArrayList<String>();
        int pages = 0;
        Products page;
        // The offset is the number of products read so far. For example, after two full pages of
        // 10 the next request asks from offset 20.
        while (!(page = load(rest, new ProductListRequest(ids.size(), PAGE_SIZE))).isEmpty()) {
            assertTrue("a page holds at most the limit", page.size() <= PAGE_SIZE);
            for (Product product : page) {
                // A repeated id means pages overlap or the offset was ignored.
                assertFalse("product " + product.getId() + " came again on a later page", ids.contains(product.getId()));
                ids.add(product.getId());
            }
            // Caps the loop at 100 pages, so a server that never returns an empty page fails
            // instead of hanging.
            assertTrue("the list ends", ++pages < 100);
        }
        assertTrue("more than one page was read", pages > 1);
    }

    private static Products load(RestTemplate rest, ProductListRequest request) throws Exception {
        // The request needs a template set before it can load.
        request.setRestTemplate(rest);
        return request.loadDataFromNetwork();
    }
}
