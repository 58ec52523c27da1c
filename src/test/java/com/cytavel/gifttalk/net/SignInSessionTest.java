/*
 * Exercises the app's HTTP stack under Robolectric in three ways. The first signs in through the
 * Retrofit AccountRequest and carries the Set-Cookie of the answer into a Spring RestTemplate
 * request. The second checks that a shareWeibo call sends no Cookie or X-UDID header. The third
 * checks that the shared OkHttp client waits for an answer that takes two seconds. Retrofit
 * answers land in an Outcome, whose await drives the paused main looper until a callback has run.
 * Both Retrofit tests call ApiStandIn.use() first and keep the session in the "json_spice_service"
 * SharedPreferences.
 */
package com.cytavel.gifttalk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.user.NotificationCountRequest;
import com.cytavel.gifttalk.network.AccountRequest;
import com.cytavel.gifttalk.network.base.HttpClientReuqestInterceptor;
import com.cytavel.gifttalk.network.base.OkHttpInstance;
import com.cytavel.gifttalk.network.weibo.ShareRequestUtils;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class SignInSessionTest {

    private static final String MOBILE = "13800000001";
    private static final String PASSWORD = "gift1234";

    /** What a Retrofit callback got: the result and its response, or the error. */
    private static class Outcome<T> implements Callback<T> {
        /**
         * Set by success together with response; await tests response, not result, so a successful
         * call with a null body still ends the wait.
         */
        T result;
        Response response;
        RetrofitError error;

        @Override
        public void success(T t, Response r) {
            result = t;
            response = r;
        }

        @Override
        public void failure(RetrofitError e) {
            // A failure leaves result and response null, and await stops on error as well.
            error = e;
        }

        Outcome<T> await() throws InterruptedException {
            // Polls every 10 ms for up to 10 s. Retrofit on Android hands callbacks to the main
            // thread, which Robolectric keeps paused, so each turn idles the main looper to run
            // any posted callback.
            for (long end = System.currentTimeMillis() + 10_000; response == null && error == null; Thread.sleep(10)) {
                // Checked before idling, so the test fails with this message once the deadline
                // passes with neither success nor failure.
                assertTrue("no answer in time", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneGivesTheSessionThatUserRequestsCarry() throws Exception {
        ApiStandIn.use();
        Context context = RuntimeEnvironment.getApplication();
        // Built from the app's own pieces, Api.v2() for the base URI and the shared OkHttpInstance
        // for transport, so sign-in goes through the same client the app uses.
        AccountRequest accounts = new RestAdapter.Builder()
                .setEndpoint(Api.v2().buildURI().toString())
                .setClient(new OkClient(OkHttpInstance.getInstance(context)))
                .build().create(AccountRequest.class);
        // The RestTemplate below is built over this storage, so the cookie saved here later is
        // what the final request depends on.
        StorageGateway storage = new SharedPreferencesStorage(
                context.getSharedPreferences("json_spice_service", Context.MODE_PRIVATE));
        RestTemplate rest = ApiStandIn.restTemplate(storage);

        Outcome<ApiObject<User>> refused = new Outcome<ApiObject<User>>();
        // Same mobile number with a password that differs only by a prefix, so the refusal can
        // come only from the password.
        accounts.signinRequest(MOBILE, "not-" + PASSWORD, refused);
        assertNotNull("a wrong password is refused", refused.await().error);
        // The refused call still carries a parsed body, and its message must be
        // "authentication_failed".
        assertEquals("authentication_failed", ((ApiObject) refused.error.getBody()).getMessage());
        // No session has been stored yet, so a user-scoped request must come back 401.
        assertUnauthorized(rest);

        Outcome<ApiObject<User>> signedIn = new Outcome<ApiObject<User>>();
        accounts.signinRequest(MOBILE, PASSWORD, signedIn);
        assertNotNull("the right password signs in", signedIn.await().result);
        // as LoginActivity does: the Set-Cookie of the answer becomes the stored session
        for (Header header : signedIn.response.getHeaders()) {
            if ("Set-Cookie".equals(header.getName())) {
                // Each Set-Cookie header is written under the same key, so when there are several,
                // the last one is kept.
                storage.saveObjectToStorage(CookieRequestInterceptor.STORAGE_COOKIE, header.getValue());
            }
        }
        // The same request that was refused with 401 now returns a count of 0, which shows the
        // stored cookie is sent with it.
        assertEquals(Integer.valueOf(0), load(rest, new NotificationCountRequest()));
    }

    @Test
    public void theWeiboHostGetsNeitherTheSessionNorTheDeviceHeaders() throws Exception {
        ApiStandIn.use();
        Context context = RuntimeEnvironment.getApplication();
        // A session is stored before sharing, so a share request that carried it would show up as
        // a Cookie header in the handler below.
        new SharedPreferencesStorage(context.getSharedPreferences("json_spice_service", Context.MODE_PRIVATE))
                .saveObjectToStorage(HttpClientReuqestInterceptor.STORAGE_COOKIE, "session=s1");
        final Map<String, List<String>> sent = new HashMap<String, List<String>>();
        // Kept so the finally block can restore the process-wide handler; left installed, the
        // capturing handler would affect later tests in the same JVM.
        CookieHandler before = CookieHandler.getDefault();
        // OkHttp hands each request's headers to the default cookie handler
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Records the headers of every request made while this handler is installed.
                sent.putAll(headers);
                // Adds no cookies of its own, so the captured map holds only what the app set.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            Outcome<ApiObject<Object>> shared = new Outcome<ApiObject<Object>>();
            ShareRequestUtils.shareWeibo(context, "token", "Gifts for her", "http://127.0.0.1/posts/42", shared);
            // A result is required so the header checks below refer to a request that actually
            // completed.
            assertNotNull("the status is posted", shared.await().result);
        } finally {
            CookieHandler.setDefault(before);
        }
        // Neither header may appear on the share request, even though a session is stored.
        assertFalse(sent.containsKey("Cookie"));
        assertFalse(sent.containsKey("X-UDID"));
    }

    @Test
    public void anAnswerSlowerThanASecondStillArrives() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() below.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // With the two-second delay before the status line, the call passes only if the
                // client does not time out within two seconds.
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            // Length -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        slow.start();
        try {
            assertEquals(200, OkHttpInstance.getInstance(RuntimeEnvironment.getApplication()).newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + slow.getAddress().getPort() + "/").build()).execute().code());
        } finally {
            // Stopped with no delay, even when the assertion fails.
            slow.stop(0);
        }
    }

    /**
     * Only an HttpClientErrorException with status 401 passes; a successful load or any other
     * exception fails the test.
     */
    private static void assertUnauthorized(RestTemplate rest) throws Exception {
        try {
            load(rest, new NotificationCountRequest());
            fail("a user-scoped request without a session is refused");
        } catch (HttpClientErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
    }

    /**
     * The request is given the template before loading, so it is sent through the RestTemplate
     * under test.
     */
    private static Integer load(RestTemplate rest, NotificationCountRequest request) throws Exception {
        request.setRestTemplate(rest);
        return request.loadDataFromNetwork();
    }
}
