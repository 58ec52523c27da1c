/*
 * Runs FeedListRequest against a local HttpServer that serves one fixed page. Its RestTemplate
 * comes from StarlightSpiceService, with a request factory that records each URL the request
 * builds and then opens it on the local server. The test checks the built URL, the fields of each
 * parsed item, and the Article entry the request writes to the RoboSpice CacheManager. It also
 * saves and reloads the whole Feeds through the Jackson persister. The server is created in setUp
 * and stopped in tearDown, so each test gets its own port.
 */
package com.cytavel.gifttalk.net.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydanix.foundation.io.core.StarlightSpiceService;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Feeds;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.springandroid.json.jackson.JacksonObjectPersisterFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel's feed mixes articles ("type": "post") and topics ("type": "collection"): the page is read
 * into the right subtypes, its articles are cached for their own pages, and the page reads back
 * from the cache with the same subtypes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListRequestTest {

    /**
     * created_at is in seconds, so 1450000000 reads as 1450000000000 ms in both the feed and the
     * cached article; liked appears only on the post.
     */
    private static final String PAGE = "{\"code\":0,\"message\":\"OK\",\"data\":{\"items\":["
            + "{\"type\":\"post\",\"id\":\"11\",\"title\":\"Gifts for a rainy day\","
            + "\"cover_image_url\":\"http://img/11.jpg\",\"created_at\":1450000000,"
            + "\"likes_count\":5,\"liked\":true,\"content_url\":\"http://web/posts/11\"},"
            + "{\"type\":\"collection\",\"id\":\"3\",\"title\":\"Winter\",\"subtitle\":\"Warm things\","
            + "\"cover_image_url\":\"http://img/c3.jpg\",\"banner_image_url\":\"http://img/b3.jpg\"}"
            + "]}}";

    private HttpServer mServer;
    /**
     * Holds the URLs as FeedListRequest built them, before redirection, so the assertion can
     * compare the real host and query.
     */
    private final List<URL> mRequested = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer matches contexts by path prefix and ignores the query string, so the offset
        // and limit parameters still reach this handler.
        mServer.createContext("/v1/channels/7/items", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Sends the byte length, not the character count, as the Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * The app's RestTemplate, its connections sent to the test server whatever host the Api names.
     */
    private RestTemplate restTemplate() {
        RestTemplate rest = new StarlightSpiceService().createRestTemplate();
        rest.setRequestFactory(new SimpleClientHttpRequestFactory() {
            @Override
            protected HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
                mRequested.add(url);
                return super.openConnection(
                        new URL("http", "127.0.0.1", mServer.getAddress().getPort(), url.getFile()), proxy);
            }
        });
        return rest;
    }

    @Test
    public void mixedPageReadsIntoArticlesAndTopics() throws Exception {
        CacheManager cache = new CacheManager();
        // Registers the Jackson persister, backed by the application context, for the Article and
        // Feeds saved below.
        cache.addPersister(new JacksonObjectPersisterFactory(RuntimeEnvironment.getApplication()));
        // Offset 0, limit 20 and channel 7, as the expected URL below shows.
        FeedListRequest request = new FeedListRequest(0, 20, 7);
        request.setRestTemplate(restTemplate());
        // Set before loading, since the request saves the page's articles into this cache.
        request.setCacheManager(cache);

        Feeds feeds = request.loadDataFromNetwork();

        assertEquals("https://" + Api.URI_AUTHORITY + "/v1/channels/7/items?offset=0&limit=20",
                mRequested.get(0).toString());
        assertEquals(2, feeds.size());
        Article article = (Article) feeds.get(0);
        assertEquals("11", article.getId());
        assertEquals("Gifts for a rainy day", article.getTitle());
        // cover_image_url is read into the image URI, and likes_count into the favourite count.
        assertEquals("http://img/11.jpg", article.getImageUri());
        assertEquals(Integer.valueOf(5), article.getFavCount());
        assertEquals(1450000000000L, article.getCreatedAt().getTime());
        Topic topic = (Topic) feeds.get(1);
        assertEquals("3", topic.getId());
        assertEquals("Warm things", topic.getSubTitle());
        // For a topic, the compact cover comes from banner_image_url, not cover_image_url.
        assertEquals("http://img/b3.jpg", topic.getCompactCover());

        // Read back under the key ArticleRequest builds for id 11; a maximum age of 0 is
        // RoboSpice's DurationInMillis.ALWAYS_RETURNED.
        Article cached = cache.loadDataFromCache(Article.class, ArticleRequest.createCacheKey("11"), 0);
        assertEquals("Gifts for a rainy day", cached.getTitle());
        // liked was not checked on the feed item; here it must survive the write to and read from
        // the cache.
        assertEquals(Boolean.TRUE, cached.getLiked());
        assertEquals(1450000000000L, cached.getCreatedAt().getTime());

        // The key is arbitrary; saving the whole page checks that the persisted form keeps each
        // item's type.
        cache.saveDataToCacheAndReturnData(feeds, "feed@0+20");
        Feeds again = cache.loadDataFromCache(Feeds.class, "feed@0+20", 0);
        assertTrue(again.get(0) instanceof Article);
        assertTrue(again.get(1) instanceof Topic);
        assertEquals("http://img/b3.jpg", ((Topic) again.get(1)).getCompactCover());
    }
}
