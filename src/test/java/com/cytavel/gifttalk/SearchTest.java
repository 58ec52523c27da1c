/*
 * Runs a product and article search the way a user would, from the home tab's search button. It
 * checks that both result tabs list what the local API server returns for the keyword, and that
 * price-ascending order sorts the products. It also checks that a sort chosen and then replaced
 * before its answer arrives does not win. The expected lists come straight from the server through
 * found(), and the lists on screen are read back through items() and shown().
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cytavel.gifttalk.fragment.base.ListFragment;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.Product;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search, from the home tab's search entry: both result tabs, then another sort order. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Typed into the search box and also URL-encoded as UTF-8 by found(), so the app and the test
     * query the same term.
     */
    private static final String KEYWORD = "礼物";
    /**
     * Page indexes in the results ViewPager; they pick which tab's list fragment items() reads.
     */
    private static final int PRODUCTS = SearchActivity.SearchFragment.TAB_SEARCH_PRODUCT;
    private static final int ARTICLES = SearchActivity.SearchFragment.TAB_SEARCH_ARTICLE;

    @Test
    public void aKeywordListsTheMatchingProductsAndArticlesAndAnotherSortOrderReordersThem() throws Exception {
        AppHost host = AppHost.start();
        StartTest.firstLaunch(host).findViewById(R.id.action_search).performClick();

        // The app is expected to open SearchActivity after the click; untilOn waits for it with a
        // limit of 5000.
        SearchActivity search = host.untilOn(SearchActivity.class, 5000);
        EditText editor = (EditText) search.findViewById(R.id.kw_editor);
        editor.setText(KEYWORD);
        // Runs the same path as the keyboard's search key, which starts the search without a
        // separate button.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Each call fetches data.<key>[*].<field> from the first page of 20. For example, ("item",
        // "items", "name") reads each product's name.
        List<String> products = found("item", "items", "name");
        List<String> articles = found("post", "posts", "title");
        // Polls until both tabs hold exactly the server's lists in the server's order. While a tab
        // has not been built, shown() gives an empty list, so the poll keeps waiting instead of
        // throwing.
        assertTrue(host.until(() -> shown(search, PRODUCTS).equals(products)
                && shown(search, ARTICLES).equals(articles), 10000));
        // Needs at least one product for the keyword; an empty answer fails here with an index
        // error.
        assertTrue("the first product is on screen", host.texts().contains(products.get(0)));

        search.findViewById(R.id.action_sort).performClick();
        PopupWindow sorts = host.popup();
        assertNotNull("the sort dropdown shows", sorts);
        sorts.getContentView().findViewById(R.id.sort_price_ascending).performClick();
        // Waits for a product list that is non-empty and in a new order. This only ends if the
        // price order differs from the default order for this data.
        assertTrue("the products are listed again", host.until(() -> !shown(search, PRODUCTS).isEmpty()
                && !shown(search, PRODUCTS).equals(products), 10000));
        // Starts at 0, so any negative price fails at once. For prices 19.9, 39.0, 39.0, each
        // check holds, because equal prices pass with >=.
        double last = 0;
        for (Object item : items(search, PRODUCTS)) {
            // Product prices are strings; a value that is not a number throws
            // NumberFormatException.
            double price = Double.parseDouble(((Product) item).getPrice());
            assertTrue("cheapest first", price >= last);
            last = price;
        }
        // Re-sorting must keep the same set size; only the order changes.
        assertEquals(products.size(), shown(search, PRODUCTS).size());
        assertNotEquals(products, shown(search, PRODUCTS));

        // the articles: the most liked first, then newest first again before the answer came, lists the newest first
        ((SearchActivity.SearchFragment) search.getSupportFragmentManager().findFragmentByTag(SearchActivity.SearchFragment.TAG))
                .getViewPager().setCurrentItem(ARTICLES, false);
        // Lets the page switch settle, so the sort button acts on the articles tab.
        host.idle(100);
        search.findViewById(R.id.action_sort).performClick();
        host.popup().getContentView().findViewById(R.id.sort_ranking).performClick();
        search.findViewById(R.id.action_sort).performClick();
        // Chosen right after the ranking sort, with no wait between, so the ranking answer may
        // still be pending when this order is picked.
        host.popup().getContentView().findViewById(R.id.sort_none).performClick();
        assertTrue("the articles newest first", host.until(() -> shown(search, ARTICLES).equals(articles), 10000));
    }

    /**
     * Returns the raw adapter items of one result tab. It returns an empty list when the results
     * fragment or that tab's page is not created yet, so polling callers see "not yet" rather than
     * a null pointer.
     */
    private static List<Object> items(SearchActivity search, int tab) {
        SearchActivity.SearchFragment results = (SearchActivity.SearchFragment)
                search.getSupportFragmentManager().findFragmentByTag(SearchActivity.SearchFragment.TAG);
        List<Object> items = new ArrayList<Object>();
        if (results != null && results.getPagerAdapter().getFragmentAt(tab) != null) {
            AbsListView list = ((ListFragment<?, ?>)
                    results.getPagerAdapter().getFragmentAt(tab)).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                items.add(list.getItemAtPosition(i));
            }
        }
        return items;
    }

    /** The names or titles that a result tab lists. */
    private static List<String> shown(SearchActivity search, int tab) {
        List<String> names = new ArrayList<String>();
        for (Object item : items(search, tab)) {
            // Anything that is not a Product is cast to Feed, so a tab holding any other type
            // throws ClassCastException.
            names.add(item instanceof Product ? ((Product) item).getName() : ((Feed) item).getTitle());
        }
        return names;
    }

    /** The first page of the stand-in's search answer for the keyword. */
    @SuppressWarnings("unchecked")
    private static List<String> found(String kind, String key, String name) throws Exception {
        // Same query the app sends for the first page: empty sort (the default order), offset 0,
        // limit 20. The answer is read as untyped maps and lists.
        Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1/v2/search/" + kind
                + "?keyword=" + URLEncoder.encode(KEYWORD, "UTF-8") + "&sort=&offset=0&limit=20"), Map.class);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> item : (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get(key)) {
            names.add((String) item.get(name));
        }
        return names;
    }
}
