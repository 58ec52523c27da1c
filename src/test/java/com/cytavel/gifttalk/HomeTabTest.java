/*
 * Drives the app under Robolectric through AppHost against the local ApiServer, and compares what
 * the home tab shows and opens with what the same server returns to direct HTTP requests. Each UI
 * test first calls openHome, which starts a fresh host, walks the first launch and stores the host
 * in mHost. The instance helpers tabs, opened, channelId and pullDown read mHost, so openHome must
 * run before them. The static helpers data, list, items, signIn and post fetch expected values
 * with HttpURLConnection and Jackson. touch, stroke, swipeUp, pullDown and drag build MotionEvent
 * sequences and dispatch them straight to views.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytavel.gifttalk.adapter.BannerAdapter_new;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.ChannelUtils;
import com.cytavel.gifttalk.util.DateGroupUtil;
import com.cytavel.gifttalk.view.viewpager.LoopViewPager;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** The home tab: channels and their feeds, taps on banners and entries, the channel editor, the polls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Query added to the items and schedules requests; since the assertions compare the app's feed
     * with these answers, it has to describe the identity the first launch leaves stored.
     */
    private static final String IDENTITY = "gender=2&generation=1"; // a girl, primary worker
    /**
     * Channel id whose items the home tab is expected to show when it opens.
     */
    private static final String FIRST_CHANNEL = "100";

    /**
     * Set by openHome at the start of each UI test; null before that.
     */
    private AppHost mHost;

    @Test
    public void theHomeTabShowsTheFirstChannelsArticlesAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        openHome();
        // Expected values come from the server directly: the first title of the offset-0 page and
        // the last title of the offset-20 page, which is the page scrolling should append.
        String first = title(items(FIRST_CHANNEL, 0).get(0));
        List<Map<String, Object>> nextPage = items(FIRST_CHANNEL, 20);
        String next = title(nextPage.get(nextPage.size() - 1));
        assertTrue("the home tab shows " + first, mHost.until(() -> mHost.texts().contains(first), 10000));
        ExpandableListView feed = find(mHost.current().getWindow().getDecorView(), ExpandableListView.class);
        // items asks with limit=20, so the first page fills 20 children; entries sums them over
        // all date groups.
        assertEquals(20, entries(feed));

        // with the server out, the next page fails; once it is back, the next page loads, none skipped
        ApiServer.stop();
        // Swipes until the last row is visible, at most 40 strokes, idling between them so each
        // load attempt runs and fails while the server is down.
        for (int i = 0; i < 40 && feed.getLastVisiblePosition() < feed.getCount() - 1; i++) {
            swipeUp(feed);
            mHost.idle(200);
        }
        mHost.idle(500);
        ApiServer.start();
        // The failed load must add nothing, so the count is still the first page's 20.
        assertEquals(20, entries(feed));
        for (int i = 0; i < 40 && !mHost.texts().contains(next); i++) {
            swipeUp(feed);
            mHost.idle(200);
        }
        assertTrue("the next page's " + next + " is on screen", mHost.texts().contains(next));
        // 20 plus the next page's size, so a skipped or repeated page would change the total.
        assertEquals(20 + nextPage.size(), entries(feed));
        // the first date header, drawn in a header recycled from a later date, shows the next update again
        View header = feed.getExpandableListAdapter().getGroupView(1, true, null, feed);
        // Group 1's header is passed back as convertView for group 0, so this checks that reuse
        // turns the time icon and next-update views visible again rather than keeping group 1's
        // state.
        header = feed.getExpandableListAdapter().getGroupView(0, true, header, feed);
        assertEquals(View.VISIBLE, header.findViewById(R.id.time_icon).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_next_update).getVisibility());

        // back at the top, a pull refreshes the feed from its first page
        feed.setSelection(0);
        mHost.idle(100);
        // The pull goes to the feed's grandparent, the view that handles pull-to-refresh; a
        // refresh drops the appended page, so the count returns to exactly 20.
        pullDown((View) feed.getParent().getParent());
        assertTrue("refreshed", mHost.until(() -> entries(feed) == 20, 10000));

        // MainActivity's schedules call stored the stand-in's post and item times
        Map<String, Object> schedules = data("/v2/content_schedules?" + IDENTITY, "schedules");
        BaseActivity main = (BaseActivity) mHost.current();
        // String[] is wrapped with Arrays.asList so List.equals can compare it with the Jackson
        // list from the JSON answer.
        assertEquals(schedules.get("post"), Arrays.asList(main.getStorageUpstream().loadObjectFromStorage("post_times", String[].class)));
        assertEquals(schedules.get("item"), Arrays.asList(main.getStorageUpstream().loadObjectFromStorage("item_times", String[].class)));
    }

    @Test
    public void bannersFeedEntriesAndTheActionBarOpenWhatTheyPointAt() throws Exception {
        openHome();
        LoopViewPager banners = (LoopViewPager) mHost.current().findViewById(R.id.header_banner);
        // The banner adapter is set only after the banners load, so the test waits for a non-empty
        // adapter.
        assertTrue(mHost.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0, 10000));
        List<Object> list = list("/v2/banners", "banners");
        String[] expected = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> banner = (Map<String, Object>) list.get(i);
            String url = String.valueOf(banner.get("target_url"));
            // Expected "Class data" per banner: post and collection types open by target_id;
            // otherwise target_url decides, login=true before type=brands, so a URL holding both
            // is expected to open LoginActivity; any other URL opens BrowserActivity with the URL
            // as data.
            expected[i] = "post".equals(banner.get("type")) ? "ArticleActivity dantang://dantang.com/posts/" + banner.get("target_id")
                    : "collection".equals(banner.get("type")) ? "NewTopicArticleActivity dantang://dantang.com/topics/" + banner.get("target_id")
                    : url.contains("login=true") ? "LoginActivity null"
                    : url.contains("type=brands") ? "BrandActivity null" : "BrowserActivity " + url;
        }
        for (int i = 0; i < list.size(); i++) {
            // Jumps without smooth scrolling, so the pager's scrollX already equals the page's
            // left when shownPage looks for it.
            banners.setCurrentItem(i, false);
            mHost.idle(100);
            shownPage(banners).performClick();
            assertEquals(expected[i], opened());
        }
        // The looping pager keeps at most three child views however many banners there are.
        assertTrue("the pager holds the shown page and its neighbours only", banners.getChildCount() <= 3);
        // a banner fewer, told to the banners' adapter, is a page fewer
        BannerAdapter_new adapter = (BannerAdapter_new) banners.getAdapter();
        // Removes the last banner from the adapter's source list; after notifyDataSetChanged the
        // new last index, list.size() - 2, must still open its own target.
        adapter.getSource().remove(list.size() - 1);
        adapter.notifyDataSetChanged();
        banners.setCurrentItem(list.size() - 2, false);
        mHost.idle(100);
        shownPage(banners).performClick();
        assertEquals(expected[list.size() - 2], opened());

        // an entry of the second channel's feed (ChannelItemFragment)
        ViewPager pager = (ViewPager) mHost.current().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        mHost.idle(300);
        // Child 1 of the pager is taken as the second channel's page once it is selected and laid
        // out.
        ListView entries = find(pager.getChildAt(1), ListView.class);
        assertTrue(mHost.until(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 0, 10000));
        // The expected entry is the first item of the second channel in the stored channel order,
        // fetched at offset 0.
        Map<String, Object> entry = items(channelId(1), 0).get(0);
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        // Entries other than posts are expected to open as topics, keyed by the item's id.
        assertEquals(("post".equals(entry.get("type")) ? "ArticleActivity dantang://dantang.com/posts/"
                : "NewTopicArticleActivity dantang://dantang.com/topics/") + entry.get("id"), opened());

        mHost.current().findViewById(R.id.action_search).performClick();
        // The search and scanner actions open with no data URI, hence "null".
        assertEquals("SearchActivity null", opened());
        mHost.current().findViewById(R.id.action_open_scanner).performClick();
        assertEquals("ZebraActivity null", opened());
    }

    @Test
    public void theChannelEditorAddsRemovesAndReordersAndThePagesAndTheNextLaunchFollowTheStoredOrder() throws Exception {
        openHome();
        assertTrue(mHost.until(() -> tabs().size() > 1, 10000));
        List<String> shown = tabs();
        View editor = mHost.current().findViewById(R.id.channel_editor);
        // Both grids share the id dynamic_grid, so each is found inside its own container:
        // ll_content holds the user's channels and net_channel_edit_view the candidates.
        GridView mine = (GridView) editor.findViewById(R.id.ll_content).findViewById(R.id.dynamic_grid);
        GridView candidates = (GridView) editor.findViewById(R.id.net_channel_edit_view).findViewById(R.id.dynamic_grid);

        mHost.current().findViewById(R.id.iv_arrow_index).performClick();
        assertTrue("unfolded", mHost.until(() -> editor.getVisibility() == View.VISIBLE, 5000));
        // Unfolded, the editor lists the user's channels in the same order as the tab strip.
        assertEquals(shown, names(mine));

        // add the first candidate, then remove the last of the shown channels
        String added = names(candidates).get(0);
        // Tapping a candidate appends it to the user's channels.
        candidates.performItemClick(candidates.getChildAt(0), 0, 0);
        mHost.idle(100);
        String removed = shown.get(shown.size() - 1);
        // The controller enters edit mode, where cells show their delete badges.
        editor.findViewById(R.id.cb_controller).performClick();
        mHost.idle(100);
        // a cell of a removable channel, recycled for the locked first one, shows no delete badge
        View cell = mine.getAdapter().getView(shown.size() - 1, null, mine);
        cell = mine.getAdapter().getView(0, cell, mine);
        assertEquals(View.GONE, cell.findViewById(R.id.iv_cell_delete).getVisibility());
        // The added channel now sits after the shown ones, so index shown.size() - 1 is the last
        // of the originally shown channels.
        mine.getChildAt(shown.size() - 1).findViewById(R.id.iv_cell_delete).performClick();
        mHost.idle(100);
        // A removed channel becomes a candidate again.
        assertTrue(names(candidates).contains(removed));

        // drag the added channel to the second place; onto the locked first one it does not go
        List<String> order = new ArrayList<String>(shown);
        order.remove(removed);
        order.add(1, added);
        // Moves the added channel from the end to index 1; the second drag, onto index 0, must
        // leave the order unchanged.
        drag(mine, mine.getCount() - 1, 1);
        drag(mine, 1, 0);
        assertEquals(order, names(mine));

        // back leaves edit mode, then folds the editor; the activity stays and the pages follow
        mHost.back();
        mHost.back();
        assertTrue("folded", mHost.until(() -> editor.getVisibility() == View.GONE, 5000));
        // The two back presses are consumed by the editor and must not finish MainActivity.
        assertFalse(mHost.current().isFinishing());
        assertEquals(order, tabs());

        // Relaunching through the launcher intent; the tab order must be read back from storage.
        mHost.launch(launcher());
        mHost.untilOn(MainActivity.class, 10000);
        assertTrue("the next launch keeps " + order, mHost.until(() -> order.equals(tabs()), 10000));
    }

    @Test
    public void theNotificationPollMarksTheProfileTabAndAnEndedSessionSignsOut() throws Exception {
        // another user replies to a comment of user 2's
        String mine = signIn("13800000002", "gift5678");
        // Each sign-in returns that account's Set-Cookie header, used as the Cookie for later
        // posts.
        String other = signIn("13800000001", "gift1234");
        // nanoTime makes the comment text new on each run; its returned id is what the reply
        // refers to.
        Object comment = post(mine, "/v1/posts/2/comments", "content=" + System.nanoTime()).get("id");
        post(other, "/v1/posts/2/comments", "content=thanks&reply_to_id=" + comment);

        openHome();
        mHost.launch(LoginActivity.class);
        ((EditText) mHost.current().findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) mHost.current().findViewById(R.id.et_password)).setText("gift5678");
        mHost.current().findViewById(R.id.login).performClick();
        MainActivity main = mHost.untilOn(MainActivity.class, 10000);
        // Tab widget child 3 is the profile tab; it reports unread messages through its activated
        // state.
        View profileTab = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3);
        assertTrue("the profile tab shows unread messages", mHost.until(profileTab::isActivated, 10000));
        assertTrue(main.getUnreadMessageCount() > 0);

        // the session ends on the server; the next poll (on the way back to the home tab) signs the user out
        post(main.getStorage().loadObjectFromStorage("_http_cookie", String.class), "/v1/account/signout", "");
        main.findViewById(R.id.action_search).performClick();
        mHost.untilOn(SearchActivity.class, 5000);
        mHost.back();
        // Up to 20 seconds, since the sign-out only shows after the next poll completes.
        assertTrue(mHost.until(() -> main.getString(R.string.error_session_expired).equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The stored user is gone after the session-expired sign-out.
        assertNull(main.loadObjectFromStorage("USER_STORE_KEY", User.class));
    }

    @Test
    public void atNightTheDayModesActionBarOffersTheNightModeSwitch() throws Exception {
        // Saved so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // Hours from the current UTC hour to 23:00, e.g. UTC 20 gives (23 - 20 + 24) % 24 = 3 and
        // UTC 5 gives 18.
        int toNight = (23 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 24) % 24; // UTC to 23 o'clock
        // Offsets above 12 become negative, so 18 becomes -6 and UTC 05:00 is 23:00 local. The
        // offset stays between -11 and +12, inside the range ZoneOffset allows.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(toNight > 12 ? toNight - 24 : toNight)));
        try {
            openHome();
            View nightSwitch = mHost.current().findViewById(R.id.action_night_switch);
            assertTrue("the night mode switch shows", mHost.until(nightSwitch::isShown, 5000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ---- as a user ----

    private Intent launcher() {
        // The launcher intent of the app's own package, as a home screen would send it.
        return mHost.app().getPackageManager().getLaunchIntentForPackage(mHost.app().getPackageName());
    }

    /** A fresh install: the tour, the identity, then the home tab. */
    private void openHome() throws Exception {
        mHost = AppHost.start();
        StartTest.firstLaunch(mHost);
        // The banner header marks that the home tab is on screen.
        assertTrue(mHost.until(() -> mHost.current().findViewById(R.id.header_banner) != null, 5000));
    }

    /** The activity a tap opened, as "Class data"; then back to the home tab. */
    private String opened() {
        Activity home = mHost.current();
        // If nothing opens within 5 seconds, shown is still the home activity, its name is
        // returned and no back press is sent.
        mHost.until(() -> mHost.current() != home, 5000);
        Activity shown = mHost.current();
        String opened = shown.getClass().getSimpleName() + " " + shown.getIntent().getData();
        if (shown != home) {
            mHost.back();
            mHost.until(() -> mHost.current() == home, 5000);
        }
        return opened;
    }

    private List<String> tabs() {
        // The tabs view's first child is the strip that holds one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) mHost.current().findViewById(R.id.tabs)).getChildAt(0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(String.valueOf(((TextView) strip.getChildAt(i)).getText()));
        }
        return names;
    }

    /** The id of the channel the page shows, as the user's channels are stored. */
    private String channelId(int page) {
        // Reads the channel list the app stored; page is an index into that list.
        return ChannelUtils.getLocalChannelFromStream(mHost.current()).getChannels().get(page).getId();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter rather than child views, so cells that are not laid out still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Channel) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static int entries(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int count = 0;
        // A null adapter counts as 0 entries.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            count += adapter.getChildrenCount(g);
        }
        return count;
    }

    public static View shownPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scrollX is the one scrolled into view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself first, then its children in order; the first match wins and
        // null means none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        // metaState 0, no modifier keys; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The day groups of a feed (精选): the dates asked for are those of the list given, not of one grouped before. */
    @Test
    public void theDatesAreThoseOfTheListGiven() {
        Gson gson = new Gson();
        ChannelItem first = gson.fromJson("{\"created_at\":\"1733011200\"}", ChannelItem.class);
        ChannelItem nextDay = gson.fromJson("{\"created_at\":\"1733097600\"}", ChannelItem.class);
        // Groups a one-item list first so any state left from that call would show in the next
        // call's result.
        DateGroupUtil.getChannelItemsAfterGroupByDate(Arrays.asList(first));
        // The two created_at values are 86400 seconds apart, so the two-item list must give two
        // dates.
        assertEquals(2, DateGroupUtil.getDatesAfterGroupByCreateTime(Arrays.asList(first, nextDay)).size());
    }

    /** A finger's stroke from one point to another over the view, in a few moves. */
    private static void stroke(View view, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, fromY);
        // Five moves 20 ms apart, each a fifth of the way; from 80 to 20 the moves reach 68, 56,
        // 44, 32 and 20, and the up follows at 120 ms.
        for (int i = 1; i <= 5; i++) {
            touch(view, down, down + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5);
        }
        touch(view, down, down + 120, MotionEvent.ACTION_UP, x, toY);
    }

    static void swipeUp(View list) {
        // From 80% to 20% of the height, a finger moving up, which scrolls the list toward its
        // end.
        stroke(list, list.getWidth() / 2f, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
    }

    private void pullDown(View refreshable) {
        // Starts 40 pixels below the top and moves down 60% of the height.
        stroke(refreshable, refreshable.getWidth() / 2f, 40, 40 + refreshable.getHeight() * 0.6f);
        mHost.idle(100);
    }

    /** Drags a cell of the grid (in edit mode) onto another. */
    private static void drag(GridView grid, int from, int to) {
        // Children are indexed from the first visible position, so both cells must be on screen or
        // getChildAt returns null.
        View a = grid.getChildAt(from - grid.getFirstVisiblePosition());
        View b = grid.getChildAt(to - grid.getFirstVisiblePosition());
        long down = SystemClock.uptimeMillis();
        // Down at the centre of the source cell, one move to the centre of the target, then up
        // there at 100 ms.
        touch(grid, down, down, MotionEvent.ACTION_DOWN, (a.getLeft() + a.getRight()) / 2f, (a.getTop() + a.getBottom()) / 2f);
        touch(grid, down, down + 50, MotionEvent.ACTION_MOVE, (b.getLeft() + b.getRight()) / 2f, (b.getTop() + b.getBottom()) / 2f);
        touch(grid, down, down + 100, MotionEvent.ACTION_UP, (b.getLeft() + b.getRight()) / 2f, (b.getTop() + b.getBottom()) / 2f);
    }

    // ---- the stand-in, as another client sees it ----

    private static final ObjectMapper JSON = new ObjectMapper();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(String path, String key) throws Exception {
        // Plain GET to the local server on the default port; returns the object under data.key.
        try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
            return (Map<String, Object>) ((Map<String, Object>) JSON.readValue(in, Map.class).get("data")).get(key);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(String path, String key) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
            return (List<Object>) ((Map<String, Object>) JSON.readValue(in, Map.class).get("data")).get(key);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(String channel, int offset) throws Exception {
        // items are fetched with limit=20 and IDENTITY, the same page size and identity the home
        // tab's pages are compared against.
        return (List<Map<String, Object>>) (List<?>) list("/v2/channels/" + channel + "/items?offset=" + offset + "&limit=20&" + IDENTITY, "items");
    }

    private static String title(Map<String, Object> item) {
        return (String) item.get("title");
    }

    private static String signIn(String mobile, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/v2/account/signin").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; the body is dropped and only the Set-Cookie
        // header is kept.
        connection.getInputStream().close();
        return connection.getHeaderField("Set-Cookie");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String cookie, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setDoOutput(true);
        // The cookie of a signed-in account makes the post act as that user.
        connection.setRequestProperty("Cookie", cookie);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            Object data = JSON.readValue(in, Map.class).get("data");
            // Returns null when data is not a JSON object, so callers only get a map for answers
            // that have one.
            return data instanceof Map ? (Map<String, Object>) data : null;
        }
    }
}
