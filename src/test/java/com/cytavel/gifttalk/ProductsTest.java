package com.cytavel.gifttalk;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product jobs: a product's page from the stand-in, and its favourite action. */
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

    /** The product as the stand-in has it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> product(String id) throws Exception {
        Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/items/" + id), Map.class);
        return (Map<String, Object>) answer.get("data");
    }
}
