package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.bean.ChannelItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore tab: its topics, the articles of a topic, an article. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTabTest {

    @Test
    public void aTopicOpenedFromTheExploreTabListsItsArticlesAndAnArticleOpens() throws Exception {
        AppHost host = AppHost.start();
        host.launch(host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName()));
        host.untilOn(TourActivity.class, 10000).findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_girl_btn).performClick();
        host.current().findViewById(R.id.old_view_primary_worker_button).performClick();
        // Robolectric's TabHost takes no clicks on its indicators: choosing the tab is setCurrentTab
        ((TabHost) host.untilOn(MainActivity.class, 5000).findViewById(android.R.id.tabhost)).setCurrentTab(2);

        assertTrue("the topics are shown", host.until(() -> topicPages(host) > 1, 10000));
        View page = ((ViewGroup) host.current().findViewById(R.id.item_explore_topic_pager)).getChildAt(1);
        CategoryTopicItem topic = (CategoryTopicItem) page.getTag();
        page.performClick();

        NewTopicArticleActivity list = host.untilOn(NewTopicArticleActivity.class, 5000);
        List<String> titles = postTitles(topic.getId());
        assertTrue("the topic's title and first article are shown", host.until(
                () -> host.texts().contains(topic.getTitle()) && host.texts().contains(titles.get(0)), 10000));
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getItemAtPosition(i) instanceof ChannelItem) {
                shown.add(((ChannelItem) listView.getItemAtPosition(i)).getTitle());
            }
        }
        assertEquals(titles, shown);

        int first = listView.getHeaderViewsCount();
        listView.performItemClick(listView.getChildAt(first), first, first);
        host.untilOn(ArticleActivity.class, 5000);
        assertTrue(host.until(() -> host.texts().contains(titles.get(0)), 10000));
    }

    private static int topicPages(AppHost host) {
        ViewGroup pager = (ViewGroup) host.current().findViewById(R.id.item_explore_topic_pager);
        return pager == null ? 0 : pager.getChildCount();
    }

    /** The titles of a topic's articles, as the stand-in has them. */
    @SuppressWarnings("unchecked")
    private static List<String> postTitles(String topic) throws Exception {
        Map<String, Object> answer = new ObjectMapper().readValue(
                new URL("http://127.0.0.1/v2/collections/" + topic + "/posts?offset=0&limit=20"), Map.class);
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> post : (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get("posts")) {
            titles.add((String) post.get("title"));
        }
        return titles;
    }
}
