/*
 * Exercises the category tab of MainActivity against the API server at 127.0.0.1. Each test starts
 * from a fresh install via categoryTab or StartTest.firstLaunch, then compares what the screens
 * show with what the server answers. titles fetches the expected list straight from the server and
 * reads one field of each entry, so the expectations follow whatever data the server holds. The
 * tests cover a topic's and a tag's article lists, opening an article, the product categories and
 * a subcategory, and reloading after a network error.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.cytavel.gifttalk.bean.CategoryTopicGroup;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.bean.Subcategories;
import com.cytavel.gifttalk.model.Tag;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/** The category tab: its topics, the articles of a topic and of a tag, an article; its product categories. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTabTest {

    @Test
    public void aTopicOpenedFromTheExploreTabListsItsArticlesAndAnArticleOpens() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = categoryTab(host);

        // More than one child in the topic pager means its pages are filled; child 1 is the one
        // tapped, and its view tag carries the CategoryTopicItem it shows.
        assertTrue("the topics are shown", host.until(() -> topicPages(host) > 1, 10000));
        View page = ((ViewGroup) host.current().findViewById(R.id.item_explore_topic_pager)).getChildAt(1);
        CategoryTopicItem topic = (CategoryTopicItem) page.getTag();
        page.performClick();

        NewTopicArticleActivity list = host.untilOn(NewTopicArticleActivity.class, 5000);
        // The expected titles are the topic's posts at offset 0 with limit 20, so only the first
        // page is compared.
        List<String> titles = titles("/v2/collections/" + topic.getId() + "/posts?offset=0&limit=20", "posts");
        assertTrue("the topic's title and first article are shown", host.until(
                () -> host.texts().contains(topic.getTitle()) && host.texts().contains(titles.get(0)), 10000));
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < listView.getCount(); i++) {
            // Rows that are not ChannelItem are skipped; the remaining titles must equal the
            // server's list in the same order.
            if (listView.getItemAtPosition(i) instanceof ChannelItem) {
                shown.add(((ChannelItem) listView.getItemAtPosition(i)).getTitle());
            }
        }
        assertEquals(titles, shown);

        // Header views take positions in a ListView, so the first article is at position
        // getHeaderViewsCount; getChildAt uses the same index because the list has not been
        // scrolled.
        int first = listView.getHeaderViewsCount();
        listView.performItemClick(listView.getChildAt(first), first, first);
        host.untilOn(ArticleActivity.class, 5000);
        assertTrue(host.until(() -> host.texts().contains(titles.get(0)), 10000));

        // the fifth tag of the group 对象, laid out in its row, opens the tag's articles
        host.back();
        // Two backs leave the article and then the topic list, returning to MainActivity, whose
        // views are still referenced through main.
        host.back();
        host.untilOn(MainActivity.class, 5000);
        ListView groups = (ListView) main.findViewById(R.id.list_view);
        int row = groups.getHeaderViewsCount();
        // Starts after the header rows and steps down one row at a time until the
        // CategoryTopicGroup with that name.
        while (!"对象".equals(((CategoryTopicGroup) groups.getItemAtPosition(row)).getName())) {
            row++;
        }
        // setSelection brings the group into view and idle lets layout run; getChildAt counts only
        // visible children, hence row minus the first visible position.
        groups.setSelection(row);
        host.idle(200);
        GridView tags = (GridView) groups.getChildAt(row - groups.getFirstVisiblePosition()).findViewById(R.id.item_category_tags_gv);
        Tag fifth = (Tag) tags.getItemAtPosition(4);
        assertNotNull("the fifth tag is shown", tags.getChildAt(4));
        // Position 4 is the fifth tag; the assertNotNull above ensures its cell was laid out
        // before it is clicked.
        tags.performItemClick(tags.getChildAt(4), 4, 4);
        host.untilOn(NewTopicArticleActivity.class, 5000);
        // The tag's expected items are fetched with the gender and generation parameters given
        // here; the check is that the tag's name and its first item's title are shown.
        List<String> tagged = titles("/v2/channels/" + fifth.getId() + "/items?offset=0&limit=20&gender=2&generation=1", "items");
        assertTrue(host.until(() -> host.texts().contains(fifth.getName()) && host.texts().contains(tagged.get(0)), 10000));
    }

    @Test
    public void theProductPageListsTheCategoriesAndASubcategoryOpensItsProducts() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = categoryTab(host);
        // Waits until the action bar's product switch is present before clicking it.
        assertTrue("the action bar offers 单品", host.until(() -> main.findViewById(R.id.product_switch) != null, 5000));
        main.findViewById(R.id.product_switch).performClick();
        ListView categories = (ListView) main.findViewById(R.id.product_list);
        // Category entries carry their text in name rather than title.
        List<String> names = titles("/v2/item_categories/tree", "categories", "name");
        // Both the count and every name must match, so an extra or a missing category fails.
        assertTrue("the stand-in's categories are listed", host.until(() -> categories.getCount() == names.size()
                && host.texts().containsAll(names), 10000));

        // The first category row holds a grid of subcategories; its item 0 is opened, and its id
        // builds the path of the expected products.
        GridView subcategories = (GridView) categories.getChildAt(0).findViewById(R.id.gridview);
        Subcategories first = (Subcategories) subcategories.getItemAtPosition(0);
        subcategories.performItemClick(subcategories.getChildAt(0), 0, 0);
        host.untilOn(AmazingActivity.class, 5000);
        List<String> products = titles("/v2/item_subcategories/" + first.getId() + "/items?offset=0&limit=20", "items", "name");
        assertTrue(host.until(() -> host.texts().contains(first.getName()) && host.texts().containsAll(products), 10000));
    }

    @Test
    public void withTheServerOutTheTopicsShowTheNetworkErrorWhoseTapLoadsThemOnceTheServerIsBack() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = StartTest.firstLaunch(host);
        // The server is stopped before the tab is chosen so the first load of the topics fails. It
        // is started again right after the wait and before the assert, so the server is running
        // again even when the error never showed.
        ApiServer.stop();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        boolean shown = host.until(() -> main.findViewById(R.id.container_error) != null
                && main.findViewById(R.id.container_error).isShown(), 5000);
        ApiServer.start();
        assertTrue("the network error is shown", shown);

        // Tapping the error view reloads; with the server back, both the topic pager and the group
        // list must fill.
        main.findViewById(R.id.container_error).performClick();
        assertTrue("the topics are shown", host.until(() -> topicPages(host) > 1, 10000));
        ListView groups = (ListView) main.findViewById(R.id.list_view);
        // A count above the header count means at least one group row has arrived.
        assertTrue("and the topic groups", host.until(() -> groups.getCount() > groups.getHeaderViewsCount(), 10000));
    }

    /** A fresh install (StartTest.firstLaunch), then the category tab. */
    private static MainActivity categoryTab(AppHost host) {
        MainActivity main = StartTest.firstLaunch(host);
        // Robolectric's TabHost takes no clicks on its indicators: choosing the tab is setCurrentTab
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return main;
    }

    /**
     * Returns 0 while the pager is not in the current activity's layout, so the waits that call it
     * keep polling.
     */
    private static int topicPages(AppHost host) {
        ViewGroup pager = (ViewGroup) host.current().findViewById(R.id.item_explore_topic_pager);
        return pager == null ? 0 : pager.getChildCount();
    }

    /**
     * Most of the lists keep their text in title; this overload reads that field.
     */
    private static List<String> titles(String path, String list) throws Exception {
        return titles(path, list, "title");
    }

    /** A field of each entry of a list that the stand-in answers. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(String path, String list, String field) throws Exception {
        // Jackson reads the JSON reply into a Map whose entries sit under data and then under the
        // given list key. For ("/v2/item_categories/tree", "categories", "name") the result is
        // data.categories[i].name for each i, in order.
        Map<String, Object> answer = new ObjectMapper().readValue(new URL("http://127.0.0.1" + path), Map.class);
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> entry : (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get(list)) {
            // An entry without the field adds null here rather than failing.
            titles.add((String) entry.get(field));
        }
        return titles;
    }
}
