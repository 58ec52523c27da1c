/*
 * The first test builds ShareParams from one Article for the QQ, WEIBO and CLIPBOARD entries of
 * NewSharingPlatforms and checks each field. It calls QQ's send with a listener that does nothing,
 * so the URL change can be read from the same params. The second runs a WeiboSharingRequest's
 * loadDataFromNetwork on a worker thread while the test thread idles the main looper.
 * WeiboShareSDK.cancelNext() is called before the share starts, and the future must fail with
 * CancelledByUserException.
 */
package com.cytavel.gifttalk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.net.ApiStandIn;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.veldebex.VeldeBexConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message a platform shares for an article: its title, text and cover, and the article's web page,
 * tagged with the campaign source of the platform (Weibo and the clipboard when built, QQ when sent);
 * Weibo's text is the title with the signature holding that link. A Weibo share the user cancels ends as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareParamsTest {

    /**
     * Added to the article page URL, with the platform's source name appended after source=.
     */
    private static final String CAMPAIGN = "?campaign=in_app_share&channel=android&source=";

    @Test
    public void eachPlatformBuildsItsMessageFromTheArticle() {
        Context context = RuntimeEnvironment.getApplication();
        Article article = new Article();
        article.setId("42");
        article.setTitle("Gifts for her");
        article.setImageUri("http://img/cover.jpg");
        article.setDescriptionText("Ten gifts she will love");
        // The page the campaign suffixes are added to: the configured web host with article id 42.
        String page = "http://" + VeldeBexConfig.URI_WEB_HOST + "/posts/42";

        ShareParams qq = NewSharingPlatforms.QQ.parse(context, article);
        assertEquals("Gifts for her", qq.getTitle());
        assertEquals("Ten gifts she will love", qq.getText());
        assertEquals("http://img/cover.jpg", qq.getImageUrl());
        // parse alone leaves QQ's URL without the campaign suffix.
        assertEquals(page, qq.getUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks are empty; the test reads only what send wrote into qq.
        NewSharingPlatforms.QQ.send(activity, qq, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // send changes the same ShareParams object, appending the suffix with source qq.
        assertEquals(page + CAMPAIGN + "qq", qq.getUrl());

        ShareParams weibo = NewSharingPlatforms.WEIBO.parse(context, article);
        assertEquals(page + CAMPAIGN + "weibo", weibo.getUrl());
        // The text is the title followed by the signature string, formatted with the tagged link.
        assertEquals("Gifts for her" + context.getString(R.string.share_message_weibo_signature, page + CAMPAIGN + "weibo"),
                weibo.getText());
        assertEquals("http://img/cover.jpg", weibo.getImageUrl());

        ShareParams link = NewSharingPlatforms.CLIPBOARD.parse(context, article);
        // The copied link is tagged with source copy_link.
        assertEquals(page + CAMPAIGN + "copy_link", link.getUrl());
    }

    @Test
    public void closingWeibosShareDialogEndsTheShareAsCancelledByTheUser() throws Exception {
        ApiStandIn.use();
        Article article = new Article();
        article.setId("42");
        article.setTitle("Gifts for her");
        article.setImageUri("http://" + ApiStandIn.HOST + "/images/cover.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from SharingPlatforms.WEIBO, a different type from the NewSharingPlatforms used
        // above.
        WeiboSharingRequest request = WeiboSharingRequest.create(activity, SharingPlatforms.WEIBO, article);
        // Called before the request starts loading, so it applies to this share.
        WeiboShareSDK.cancelNext();

        // Under Robolectric the test thread runs the main looper; loading on a separate thread
        // lets the loop below keep idling that looper while the share waits.
        Future<Object> share = Executors.newSingleThreadExecutor().submit(request::loadDataFromNetwork);
        // Advances the main looper 50 ms at a time until the share finishes or 10 s of real time
        // pass.
        for (long end = System.currentTimeMillis() + 10_000; !share.isDone() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        request.cancel();
        try {
            // get rethrows the share's failure wrapped in an ExecutionException, whose cause must
            // be CancelledByUserException.
            share.get();
            fail("the share ends as cancelled by the user");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof CancelledByUserException);
        }
    }
}
