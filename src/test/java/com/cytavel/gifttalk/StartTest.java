package com.cytavel.gifttalk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity on a fresh install, then again once the user's channel is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aFreshInstallEndsOnTheTourAndALaterLaunchOnTheHomeTabWithTheChannelsFirstArticles() throws Exception {
        AppHost host = AppHost.start();
        Intent launcher = host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());

        // The first launch stores the girl / primary worker identity that the later launch and the
        // query below depend on.
        firstLaunch(host);

        host.launch(launcher);
        host.untilOn(MainActivity.class, 10000);
        // This query must match the identity firstLaunch picked. It is passed through as it
        // stands.
        String title = firstArticleTitle("gender=2&generation=1");
        assertTrue("the home tab shows " + title, host.until(() -> host.texts().contains(title), 10000));
    }

    /** A fresh install from the launcher: the tour, then the identity (a girl, primary worker), then the home tab. */
    static MainActivity firstLaunch(AppHost host) {
        host.launch(host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName()));
        host.untilOn(TourActivity.class, 10000).findViewById(R.id.action_finish).performClick();
        host.untilOn(UserTypeSelectActivity.class, 5000).findViewById(R.id.sex_girl_btn).performClick();
        host.current().findViewById(R.id.old_view_primary_worker_button).performClick();
        return host.untilOn(MainActivity.class, 5000);
    }

    /** The title of the first article of the first preset channel for that identity, as the stand-in has it. */
    @SuppressWarnings("unchecked")
    static String firstArticleTitle(String identity) throws Exception {
        ObjectMapper json = new ObjectMapper();
        Map<String, Object> channels = json.readValue(new URL("http://127.0.0.1/v2/channels/preset?" + identity), Map.class);
        // Takes the first preset channel, and throws if the list is empty.
        Object channel = ((List<Map<String, Object>>) ((Map<String, Object>) channels.get("data")).get("channels")).get(0).get("id");
        Map<String, Object> items = json.readValue(new URL("http://127.0.0.1/v2/channels/" + channel + "/items?offset=0&limit=20&" + identity), Map.class);
        for (Map<String, Object> item : (List<Map<String, Object>>) ((Map<String, Object>) items.get("data")).get("items")) {
            // Channel items mix types, and only the first post counts because the home tab is
            // checked for an article title.
            if ("post".equals(item.get("type"))) {
                return (String) item.get("title");
            }
        }
        // Reached when none of the first 20 items is a post.
        throw new AssertionError("no article in channel " + channel);
    }
}
