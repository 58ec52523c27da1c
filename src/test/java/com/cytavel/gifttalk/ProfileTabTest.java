/*
 * Robolectric tests of the main screen's profile tab, signed out and signed in through
 * LoginActivity, and of the collection, notification and settings screens it leads to. Some data
 * is made by tapping through the UI, and some directly with the app's own request classes. Those
 * requests run on a RestTemplate that reads the session the app stored after sign-in, so they act
 * as the signed-in user. Names made here carry a time-based suffix from unique(), so a test finds
 * its own collections among those of earlier tests. Network failure is simulated by stopping
 * ApiServer or by pointing Api.URI_AUTHORITY at port 1.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;

import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;
import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.ApiStandIn;
import com.cytavel.gifttalk.net.content.CommentListRequest;
import com.cytavel.gifttalk.net.content.CommentPostRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionCreateRequest;
import com.cytavel.gifttalk.net.user.UserSignInRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import standin.api.ApiServer;

/**
 * The profile tab: sign-in entry, favourite articles, product collections, notifications, settings.
 * The stand-in keeps its state for the whole run: the user is seed user 1, the data each test makes is its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    /**
     * These credentials are typed into LoginActivity by signedIn. They must belong to a user the
     * server knows.
     */
    private static final String MOBILE = "13800000001";
    private static final String PASSWORD = "gift1234";
    /**
     * This is an index among the TabWidget's tabs, used by tab().
     */
    private static final int TAB_PROFILE = 3;
    /**
     * These two are child indexes of complex_tab_widget, used by pagerTab(): collections first,
     * then favourite articles.
     */
    private static final int TAB_PRODUCT_COLLECTIONS = 0;
    private static final int TAB_FAVOURITE_ARTICLES = 1;

    @Test
    public void aLikedArticleIsAmongTheFavouritesAndAProductAddedToANewCollectionIsShownInIt() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = signedIn(host, profileTab(host));
        String article = title("/v1/posts/2");
        String product = title("/v2/items/3");
        // A unique name lets the assertions below tell this run's collection apart from earlier
        // ones.
        String list = unique("Birthday ");

        host.launch(ArticleActivity.createIntent(host.app(), "2"));
        assertTrue(host.until(() -> host.texts().contains(article), 5000));
        host.current().findViewById(R.id.article_action_fav).performClick();
        // Running the clock past that delay before going back keeps the like from being left
        // unsent.
        host.runFor(1500); // the like goes out after a second
        host.back();
        host.untilOn(MainActivity.class, 3000);
        pagerTab(main, TAB_FAVOURITE_ARTICLES);
        assertTrue("the liked article is among the favourites", host.until(() -> host.texts().contains(article), 5000));

        host.launch(ProductActivity.createIntent(host.app(), "3"));
        assertTrue(host.until(() -> host.texts().contains(product), 5000));
        host.current().findViewById(R.id.action_favourite).performClick();
        // Waits until the favourite popup exists and its list of collections is shown.
        assertTrue("the collections of the product", host.until(() -> host.popup() != null
                && host.popup().getContentView().findViewById(R.id.list_view).isShown(), 5000));
        ListView lists = (ListView) host.popup().getContentView().findViewById(R.id.list_view);
        lists.performItemClick(lists.getChildAt(0), 0, 0); // the header: a new collection
        ((EditText) host.dialog().findViewById(R.id.input_title)).setText(list);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This toast confirms that the collection was created and the product added to it.
        assertTrue(host.until(() -> host.app().getString(R.string.toast_product_added_to_product_collection)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.back();
        host.untilOn(MainActivity.class, 3000);
        pagerTab(main, TAB_PRODUCT_COLLECTIONS);
        assertTrue("the new collection is listed", host.until(() -> host.texts().contains(list), 5000));

        // openCollection finds the list row by name and waits for ProductCollectionActivity.
        openCollection(host, list);
        assertTrue("the collection holds the product", host.until(() -> host.texts().contains(product), 5000));

        // a new collection that the network fails to create is said so, and the collections show again
        String other = title("/v2/items/4");
        host.launch(ProductActivity.createIntent(host.app(), "4"));
        assertTrue(host.until(() -> host.texts().contains(other), 5000));
        host.current().findViewById(R.id.action_favourite).performClick();
        assertTrue(host.until(() -> host.popup() != null && host.popup().getContentView().findViewById(R.id.list_view).isShown(), 5000));
        ListView shown = (ListView) host.popup().getContentView().findViewById(R.id.list_view);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        ((EditText) host.dialog().findViewById(R.id.input_title)).setText(unique("Trip "));
        // The server is stopped after the name is typed but before the confirm, so only the create
        // request fails.
        ApiServer.stop();
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Besides the failure toast, the collections list of the popup must be visible again. The
        // longer timeout leaves time for the failed request to end.
        assertTrue(host.until(() -> host.app().getString(R.string.error_general_network_failure)
                .equals(ShadowToast.getTextOfLatestToast()) && shown.isShown(), 20000));
    }

    @Test
    public void aCollectionIsRenamedOnlyToANameItsProductRemovedAndTheCollectionDeleted() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = signedIn(host, profileTab(host));
        String product = title("/v2/items/5");
        String list = unique("Wedding ");
        String renamed = unique("Renamed ");
        // The collection is created directly over the app's session, so it belongs to the
        // signed-in user without any UI steps.
        load(session(appStorage(host)), new ProductCollectionCreateRequest(list));

        host.launch(ProductActivity.createIntent(host.app(), "5"));
        assertTrue(host.until(() -> host.texts().contains(product), 5000));
        host.current().findViewById(R.id.action_favourite).performClick();
        assertTrue("the user's collections are listed for the product", host.until(() -> host.texts().contains(list), 5000));
        ListView lists = (ListView) host.popup().getContentView().findViewById(R.id.list_view);
        // positionOf gives an adapter position. getChildAt takes an index among the visible rows,
        // so the first visible position is subtracted: position 3 with row 1 first on screen gives
        // child 2.
        int position = positionOf(lists, list);
        lists.performItemClick(lists.getChildAt(position - lists.getFirstVisiblePosition()), position, position);
        assertTrue(host.until(() -> host.app().getString(R.string.toast_product_added_to_product_collection)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.back();
        host.untilOn(MainActivity.class, 3000);
        pagerTab(main, TAB_PRODUCT_COLLECTIONS);
        assertTrue(host.until(() -> host.texts().contains(list), 5000));
        ProductCollectionActivity collection = openCollection(host, list);
        assertTrue(host.until(() -> host.texts().contains(product), 5000));

        // Option indexes are 0 edit, 1 rename and 2 delete, in the order of the collection's
        // options menu.
        option(host, collection, 1); // rename
        EditText name = (EditText) host.dialog().findViewById(R.id.input_title);
        assertEquals("the dialog starts from the name", list, name.getText().toString());
        // A name of only spaces is refused with the title-required toast.
        name.setText("  ");
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(host.app().getString(R.string.error_product_collection_title_required), ShadowToast.getTextOfLatestToast());
        name.setText("名字太长了名字太长了名"); // 11 Chinese characters count 22 of the 20 allowed
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(host.app().getString(R.string.error_product_collection_title_length_limit_reached),
                ShadowToast.getTextOfLatestToast());
        // After both refusals the same dialog is still open, so the valid name can be typed into
        // it.
        assertNotNull("a refused name keeps the dialog open", host.dialog());
        name.setText(renamed);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the title is the new name", host.until(() -> host.texts().contains(renamed), 5000));

        // Edit mode shows a remove badge on each product.
        option(host, collection, 0); // edit the products
        View remove = collection.findViewById(R.id.action_remove);
        assertTrue("each product has its remove badge", host.until(remove::isShown, 3000));
        remove.performClick();
        String empty = host.app().getString(R.string.holder_note_empty_product_favourite);
        // Removing the only product leaves the empty note in its place.
        assertTrue("the product is gone", host.until(() -> host.texts().contains(empty)
                && !host.texts().contains(product), 5000));
        // Back here only leaves edit mode, so the options menu is still reachable on the same
        // activity.
        host.back(); // leaves the editing

        option(host, collection, 2); // delete
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting returns to MainActivity, where neither the old name nor the new one may still
        // be listed.
        host.untilOn(MainActivity.class, 5000);
        assertTrue(host.until(() -> !host.texts().contains(renamed) && !host.texts().contains(list), 5000));
    }

    @Test
    public void whileTheServerIsUnreachableALikeIsUndoneAndACollectionKeepsItsNameAndStays() throws Exception {
        AppHost host = AppHost.start();
        signedIn(host, profileTab(host));
        String article = title("/v1/posts/5");
        String list = unique("Travel ");
        load(session(appStorage(host)), new ProductCollectionCreateRequest(list));
        String failed = host.app().getString(R.string.error_network);

        host.launch(ArticleActivity.createIntent(host.app(), "5"));
        assertTrue(host.until(() -> host.texts().contains(article), 5000));
        View like = host.current().findViewById(R.id.article_action_fav);
        assertFalse(like.isSelected());
        // URI_AUTHORITY is static, so every request the app makes now goes to a port where nothing
        // answers.
        Api.URI_AUTHORITY = "127.0.0.1:1"; // nothing answers there
        like.performClick();
        String adding = host.app().getString(R.string.error_adding_to_favourite);
        // The toast is awaited for up to 20000 ms, so the failing connection has time to end.
        assertTrue(host.until(() -> ShadowToast.showedToast(adding), 20000));
        // The authority is restored before the state is checked and before going back.
        Api.URI_AUTHORITY = ApiStandIn.HOST;
        assertFalse("the like is undone", like.isSelected());
        host.back();

        pagerTab((MainActivity) host.untilOn(MainActivity.class, 3000), TAB_PRODUCT_COLLECTIONS);
        assertTrue(host.until(() -> host.texts().contains(list), 5000));
        ProductCollectionActivity collection = openCollection(host, list);
        option(host, collection, 1); // rename
        ((EditText) host.dialog().findViewById(R.id.input_title)).setText(unique("Renamed "));
        // The authority stays broken through the rename and the delete below, so both of them
        // fail.
        Api.URI_AUTHORITY = "127.0.0.1:1";
        // Clearing the toasts means the showedToast check below can only match a toast from this
        // rename.
        ShadowToast.reset();
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nameToRename reopens the rename dialog to read the name the activity holds. It returns
        // null while the options do not open, so polling continues.
        assertTrue("the name stays", host.until(() -> list.equals(nameToRename(host, collection)), 20000));
        assertTrue(ShadowToast.showedToast(failed));

        ShadowToast.reset();
        option(host, collection, 2); // delete
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete failed too, so the activity still holds the old name and is still the current
        // one.
        assertTrue("the collection stays", host.until(() -> list.equals(nameToRename(host, collection)), 20000));
        assertTrue(ShadowToast.showedToast(failed));
        assertEquals(collection, host.current());
    }

    @Test
    public void aReplyToTheUsersCommentIsCountedListedMarkedReadAndOpensTheReplyEditorAndTheArticle() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = signedIn(host, profileTab(host));
        // nanoTime makes the comment and the reply unique, so matching by content finds only this
        // run's.
        String comment = "Nice keyboard " + System.nanoTime();
        String reply = "Thanks for the tip " + System.nanoTime();
        Article article = new Article();
        article.setId("2");

        host.launch(ArticleActivity.createIntent(host.app(), "2")); // while the user reads, another user replies
        // The user's own comment is posted directly with the app's session while the article page
        // is open.
        load(session(appStorage(host)), new CommentPostRequest(article, comment));
        // A separate preferences file gives the second client its own session, apart from the
        // app's.
        RestTemplate other = session(new SharedPreferencesStorage(
                host.app().getSharedPreferences("another_user", Context.MODE_PRIVATE)));
        Account weibo = new Account();
        weibo.setPlatform("weibo");
        weibo.setId("1000000001");
        weibo.setAccessToken("token");
        // Signing in another account on that client yields the replier, whose nickname the reply
        // editor must show later.
        String replier = load(other, new UserSignInRequest(weibo)).getNickname();
        // Only the first 20 comments are searched. The reply is posted only to the comment whose
        // content matches ours.
        for (Comment c : load(other, new CommentListRequest(article, 0, 20))) {
            if (comment.equals(c.getContent())) {
                load(other, new CommentPostRequest(c, reply));
            }
        }
        host.back();
        host.untilOn(MainActivity.class, 3000);
        View counter = main.findViewById(R.id.notification_count);
        // After returning to the main screen, the unread counter must appear for the new reply.
        assertTrue("the unread counter shows", host.until(counter::isShown, 5000));

        main.findViewById(R.id.notification).performClick();
        NotificationActivity notifications = host.untilOn(NotificationActivity.class, 3000);
        assertTrue("the reply is listed", host.until(() -> host.texts().contains(reply), 5000));
        ListView list = (ListView) notifications.findViewById(R.id.list_view);
        int position = positionOf(list, reply);
        // Tapping the notification row opens the reply editor popup.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        assertTrue("the reply editor answers the replier", host.popup() != null && host.texts()
                .contains(host.app().getString(R.string.text_reply_to, replier).trim()));
        host.popup().dismiss();
        // The post_cover in the same row opens the article. The article is identified by the last
        // path segment of its intent data.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.post_cover).performClick();
        assertEquals("2", host.untilOn(ArticleActivity.class, 3000).getIntent().getData().getLastPathSegment());

        host.back();
        host.untilOn(NotificationActivity.class, 3000);
        host.back();
        host.untilOn(MainActivity.class, 3000);
        // Having opened the notifications marks them read, so the counter hides.
        assertTrue("read, the counter is gone", host.until(() -> !counter.isShown(), 5000));

        // the screen turns twice in a row (the activity is made anew) while the profile's user info is on its way
        main.recreate();
        host.current().recreate();
        assertTrue(host.until(() -> host.texts().contains("小礼"), 5000));
    }

    @Test
    public void signedOutTheEntriesLeadToSignInSettingsOpenAndSigningOutClearsTheProfile() throws Exception {
        AppHost host = AppHost.start();
        MainActivity main = profileTab(host);
        // While signed out, the notification entry leads to LoginActivity instead of the list.
        main.findViewById(R.id.notification).performClick();
        host.untilOn(LoginActivity.class, 3000);
        host.back();
        host.untilOn(MainActivity.class, 3000);
        // Settings open even when signed out.
        main.findViewById(R.id.tv_menu_right).performClick();
        host.untilOn(MoreActivity.class, 3000);
        host.back();
        host.untilOn(MainActivity.class, 3000);

        signedIn(host, main);
        main.findViewById(R.id.profile).performClick();
        // While signed in, tapping the profile opens a dialog whose item 1 signs out.
        shadowOf((AlertDialog) host.dialog()).clickOnItem(1); // sign out
        // text_nickname_invalid is the text the signed-out profile shows in place of a nickname.
        String signIn = host.app().getString(R.string.text_nickname_invalid);
        assertTrue(host.until(() -> host.texts().contains(signIn), 5000));
        main.findViewById(R.id.notification).performClick();
        host.untilOn(LoginActivity.class, 3000);
        host.back();
        host.untilOn(MainActivity.class, 3000);

        signedIn(host, main); // and from the profile's details
        main.findViewById(R.id.profile).performClick();
        // Item 0 opens UserActivity, whose own sign-out action is tested next.
        shadowOf((AlertDialog) host.dialog()).clickOnItem(0);
        host.untilOn(UserActivity.class, 3000).findViewById(R.id.action_signout).performClick();
        host.untilOn(MainActivity.class, 3000);
        assertTrue(host.until(() -> host.texts().contains(signIn), 5000));
    }

    /** From a fresh install (tour, identity) to the profile tab. */
    private static MainActivity profileTab(AppHost host) {
        // firstLaunch goes through the tour and the identity choice before the main screen.
        MainActivity main = StartTest.firstLaunch(host);
        tab(main, TAB_PROFILE);
        String signIn = host.app().getString(R.string.text_nickname_invalid);
        assertTrue("signed out, the profile offers to sign in", host.until(() -> host.texts().contains(signIn), 5000));
        return main;
    }

    /** Signs in from the profile's sign-in entry through LoginActivity, as a user does. */
    private static MainActivity signedIn(AppHost host, MainActivity main) {
        // This flow only works while signed out, because signed in the profile opens a dialog
        // instead.
        main.findViewById(R.id.profile).performClick();
        LoginActivity login = host.untilOn(LoginActivity.class, 3000);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        // A successful sign-in returns to MainActivity within 5000 ms.
        host.untilOn(MainActivity.class, 5000);
        assertTrue("signed in, the profile shows the nickname", host.until(() -> host.texts().contains("小礼"), 5000));
        return main;
    }

    /** A name of this run's own, short enough for a collection (20 letters at most). */
    private static String unique(String prefix) {
        // The remainder has at most five digits, 0 to 99999. The longest prefix used here,
        // "Renamed " with 8 characters, gives at most 13 characters.
        return prefix + System.nanoTime() % 100000;
    }

    private static void tab(MainActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
    }

    private static void pagerTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.complex_tab_widget)).getChildAt(index).performClick();
    }

    /** Taps the collection of that name in the profile's list. */
    private static ProductCollectionActivity openCollection(AppHost host, String name) {
        // All views under the fragment pager are walked, and the first ListView that holds a
        // collection of that name is tapped.
        for (View view : views(host.current().findViewById(R.id.fragment_pager))) {
            int i = view instanceof ListView ? positionOf((ListView) view, name) : -1;
            if (i >= 0) {
                ListView list = (ListView) view;
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return host.untilOn(ProductCollectionActivity.class, 3000);
            }
        }
        // No list held the name, so the test fails here instead of waiting on a screen that never
        // opens.
        throw new AssertionError("no collection " + name);
    }

    /** Chooses an item of the collection's options menu (edit, rename, delete). */
    private static void option(AppHost host, ProductCollectionActivity collection, int which) {
        // The action bar's right panel opens the options dialog.
        collection.getYaActionBar().getPanelRight().performClick();
        shadowOf((AlertDialog) host.dialog()).clickOnItem(which);
        // Lets the chosen item's UI work run before the caller reads the next dialog.
        host.idle(100);
    }

    /** The name the collection's rename dialog starts from, the dialog closed again; null while its options do not open. */
    private static String nameToRename(AppHost host, ProductCollectionActivity collection) {
        collection.getYaActionBar().getPanelRight().performClick();
        if (host.dialog() == null) {
            return null;
        }
        // Item 1 is rename, whose dialog starts from the collection's current name.
        shadowOf((AlertDialog) host.dialog()).clickOnItem(1);
        host.idle(100);
        String name = ((EditText) host.dialog().findViewById(R.id.input_title)).getText().toString();
        // Back closes the rename dialog without changing the name.
        host.back();
        return name;
    }

    /** The list position of the collection of that name, or of the notification of that reply; -1 if none. */
    private static int positionOf(ListView list, String text) {
        // Two kinds of rows match: a collection by its name, or a notification by the content of
        // its target, which is cast to Comment. Any other row is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ProductCollection && text.equals(((ProductCollection) item).getName())
                    || item instanceof Notification && text.equals(((Comment) ((Notification<?>) item).getTarget()).getContent())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lists the root and then each child's subtree, depth first in child order.
     */
    private static List<View> views(View root) {
        List<View> views = new ArrayList<View>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** The app's own storage, where its session cookie is. */
    private static StorageGateway appStorage(AppHost host) {
        // The app keeps its session cookie in the "json_spice_service" preferences, so a client
        // over this storage shares the app's session.
        return new SharedPreferencesStorage(host.app().getSharedPreferences("json_spice_service", Context.MODE_PRIVATE));
    }

    /** A client over that session storage, with the form converter the app's JsonSpiceService adds. */
    private static RestTemplate session(StorageGateway storage) {
        RestTemplate rest = ApiStandIn.restTemplate(storage);
        // The form converter is added so that requests sending form data can be written out.
        rest.getMessageConverters().add(new FormHttpMessageConverter());
        return rest;
    }

    private static <T> T load(RestTemplate rest, SpringAndroidSpiceRequest<T> request) throws Exception {
        // The request runs at once on the given template, without going through the app's request
        // queue.
        request.setRestTemplate(rest);
        return request.loadDataFromNetwork();
    }

    /** The title (or name) of an article or product as the stand-in has it. */
    @SuppressWarnings("unchecked")
    private static String title(String path) throws Exception {
        Map<String, Object> data = (Map<String, Object>) new ObjectMapper()
                .readValue(new URL("http://127.0.0.1" + path), Map.class).get("data");
        // Articles have a title and products a name, so whichever key is present is returned.
        return (String) (data.containsKey("title") ? data.get("title") : data.get("name"));
    }
}
