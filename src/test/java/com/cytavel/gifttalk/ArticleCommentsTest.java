/*
 * Drives an article's comment flow end to end through AppHost. It opens article 7 and taps the
 * comment action; the first send leads to LoginActivity, and after signing in the app is back on
 * CommentActivity. There the test checks that a whitespace-only comment is refused with a toast
 * while the editor stays enabled, that each of two posted comments becomes item 0 of the list and
 * is shown on screen, and that no comment id is listed twice.
 */
package com.cytavel.gifttalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.cytavel.gifttalk.model.Comment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article: signing in to comment, an empty comment refused, a posted one first in the list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentsTest {

    @Test
    public void aPostedCommentComesFirstInTheArticlesCommentsAndAnEmptyOneIsRefused() throws Exception {
        AppHost host = AppHost.start();
        host.launch(ArticleActivity.createIntent(host.app(), 7));
        // The title being on screen marks the article as loaded; only then is the compact action
        // panel's comment button clicked.
        assertTrue(host.until(() -> host.texts().contains("毕业礼物：送给室友的纪念品"), 5000));
        host.current().findViewById(R.id.article_action_panel_compact).findViewById(R.id.article_action_comment).performClick();

        // Sending while not signed in must lead to LoginActivity, where a phone number and
        // password are typed and submitted.
        host.untilOn(CommentActivity.class, 3000).findViewById(R.id.send_comment).performClick();
        host.untilOn(LoginActivity.class, 3000);
        ((EditText) host.current().findViewById(R.id.et_phone_number)).setText("13800000001");
        ((EditText) host.current().findViewById(R.id.et_password)).setText("gift1234");
        host.current().findViewById(R.id.login).performClick();
        // The editor and list are looked up once on this CommentActivity instance and reused for
        // both posts below.
        CommentActivity comments = host.untilOn(CommentActivity.class, 5000);
        EditText editor = (EditText) comments.findViewById(R.id.edit_comment_content);
        ListView list = (ListView) comments.findViewById(R.id.list_view);

        editor.setText("   ");
        comments.findViewById(R.id.send_comment).performClick();
        assertEquals(comments.getString(R.string.error_empty_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isEnabled());

        // The nanoTime suffix makes each text differ from any earlier comment with the same words,
        // so matching item 0 by content finds this post.
        for (String text : new String[]{"送室友的相册很用心 " + System.nanoTime(), "同求链接 " + System.nanoTime()}) {
            editor.setText(text);
            comments.findViewById(R.id.send_comment).performClick();
            // The second post has to displace the first at position 0, which shows that new
            // comments are put at the top.
            assertTrue("shown first: " + text, host.until(() -> list.getCount() > 0
                    && text.equals(((Comment) list.getItemAtPosition(0)).getContent()), 5000));
            assertTrue(host.texts().contains(text));
        }
        // Set.add returns false for an id already seen, so a comment shown in two rows fails the
        // assertion.
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue("listed once", ids.add(((Comment) list.getItemAtPosition(i)).getId()));
        }
    }
}
