/*
 * Stand-in for the app's API server (api.giftshopapp.example, paths /v1 and /v2), for the Qiniu upload
 * host (up.qiniu.com) and for the Weibo open API the app shares through (api.weibo.com, paths /2), which can't
 * be had here. A small working server on the JDK's com.sun.net.httpserver:
 * http on port 80 and https on port 443 (a self-signed certificate for IP 127.0.0.1 in api-keystore.p12; the
 * client JVM trusts it through -Djavax.net.ssl.trustStore=stubs/server/data/api-truststore.jks). State is kept
 * in memory per run, seeded from api-seed.json (Store); the calls it answers are in Routes. SMS codes can't be
 * sent: they are written to the log (smsLog()).
 *
 * From a test:   ApiServer.start();  ...  ApiServer.smsCode("13800000000");  ApiServer.feedbacks();  ApiServer.aliResults();
 *                ApiServer.setUpdate(...) / resetUpdate() (test-only: the update record it reports)
 * Alone:         MAVEN_OPTS="--add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED" mvn -o -q test-compile \
 *                exec:java -Dexec.mainClass=standin.api.ApiServer -Dexec.classpathScope=test
 * (the --add-opens lets Call.setCookie spell the header "Set-Cookie"; surefire's argLine has it too).
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    static final Logger LOG = Logger.getLogger("standin.api");

    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private static final String RUNNING = "standin.api.running";
    private static final String STOP = "standin.api.stop";
    private static final String SMS_LOG = "standin.api.sms";
    private static final String FEEDBACK_LOG = "standin.api.feedbacks";
    private static final String ALI_RESULT_LOG = "standin.api.aliResults";
    private static final String UPDATE = "standin.api.update";

    private static ApiServer sInstance;

    private final HttpServer mHttp;
    private final HttpsServer mHttps;
    private final ExecutorService mExecutor;
    private final Routes mRoutes;

    private ApiServer(int httpPort, int httpsPort) throws Exception {
        mRoutes = new Routes(new Store(), this);
        mExecutor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        InetSocketAddress http = new InetSocketAddress(httpPort);
        InetSocketAddress https = new InetSocketAddress(httpsPort);
        mHttp = HttpServer.create(http, 50);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(mExecutor);
        mHttps = HttpsServer.create(https, 50);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mHttps.createContext("/", this::handle);
        mHttps.setExecutor(mExecutor);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-keystore.p12")) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Starts the stand-in on ports 80 and 443 unless it already runs in this JVM. */
    public static void start() throws Exception {
        start(HTTP_PORT, HTTPS_PORT);
    }

    /**
     * Starts the stand-in unless it already runs in this JVM: Robolectric loads test classes once per sandbox,
     * so the JVM-wide marker is a system property, and so is the SMS log.
     */
    public static void start(int httpPort, int httpsPort) throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            ApiServer server = new ApiServer(httpPort, httpsPort);
            server.mHttp.start();
            server.mHttps.start();
            sInstance = server;
            System.setProperty(RUNNING, httpPort + "," + httpsPort);
            System.getProperties().put(STOP, (Runnable) ApiServer::stop);
            System.setProperty(SMS_LOG, "");
            System.setProperty(FEEDBACK_LOG, "");
            System.setProperty(ALI_RESULT_LOG, "");
        }
        LOG.info("API stand-in listening on http port " + httpPort + " and https port " + httpsPort);
    }

    /** Stops the stand-in, whichever sandbox's class loader started it. */
    public static void stop() {
        synchronized (System.getProperties()) {
            if (sInstance == null) {
                Object stop = System.getProperties().get(STOP);
                if (stop instanceof Runnable) {
                    ((Runnable) stop).run();
                }
                return;
            }
            System.getProperties().remove(STOP);
            sInstance.mHttp.stop(0);
            sInstance.mHttps.stop(0);
            sInstance.mExecutor.shutdownNow();
            sInstance = null;
            System.clearProperty(RUNNING);
        }
    }

    /** Every SMS the stand-in would have sent in this JVM, oldest first, as "mobile code". */
    public static List<String> smsLog() {
        String log = System.getProperty(SMS_LOG, "");
        return log.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(log.split("\n")));
    }

    /** The last code sent to the mobile number, or null. */
    public static String smsCode(String mobile) {
        String code = null;
        for (String line : smsLog()) {
            String[] parts = line.split(" ");
            if (parts[0].equals(mobile)) {
                code = parts[1];
            }
        }
        return code;
    }

    void sendSms(String mobile, String code) {
        synchronized (System.getProperties()) {
            String log = System.getProperty(SMS_LOG, "");
            System.setProperty(SMS_LOG, log + (log.isEmpty() ? "" : "\n") + mobile + " " + code);
        }
        LOG.info("SMS to " + mobile + ": verification code " + code);
    }

    /** Every feedback the stand-in received in this JVM, oldest first (content, contact, device, os, ...). */
    public static List<Map<String, Object>> feedbacks() throws IOException {
        return records(FEEDBACK_LOG);
    }

    void receiveFeedback(Map<String, Object> feedback) throws IOException {
        record(FEEDBACK_LOG, feedback);
    }

    /** Every Taobao trade result the app reported in this JVM, oldest first (item, code, msg, user). */
    public static List<Map<String, Object>> aliResults() throws IOException {
        return records(ALI_RESULT_LOG);
    }

    void receiveAliResult(Map<String, Object> result) throws IOException {
        record(ALI_RESULT_LOG, result);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(String log) throws IOException {
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (String line : System.getProperty(log, "").split("\n")) {
            if (!line.isEmpty()) {
                records.add(Call.JSON.readValue(line, Map.class));
            }
        }
        return records;
    }

    private static void record(String key, Map<String, Object> record) throws IOException {
        synchronized (System.getProperties()) {
            String log = System.getProperty(key, "");
            System.setProperty(key, log + (log.isEmpty() ? "" : "\n") + Call.JSON.writeValueAsString(record));
        }
    }

    /**
     * Test-only: the update record that /v1/updates reports from now on, in this JVM (the seed's again after
     * {@link #resetUpdate()}). Versions are version codes, like the app's manifest's.
     */
    public static void setUpdate(int currentVersion, String currentVersionName, int supportedVersion, String updateInfo)
            throws IOException {
        Map<String, Object> update = new LinkedHashMap<String, Object>();
        update.put("current_version", currentVersion);
        update.put("current_version_name", currentVersionName);
        update.put("supported_version", supportedVersion);
        update.put("update_info", updateInfo);
        System.setProperty(UPDATE, Call.JSON.writeValueAsString(update));
    }

    public static void resetUpdate() {
        System.clearProperty(UPDATE);
    }

    /** The update record a test set, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> update() throws IOException {
        String update = System.getProperty(UPDATE);
        return update == null ? null : Call.JSON.readValue(update, Map.class);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, mHttp.getAddress().getPort());
            mRoutes.dispatch(call);
            call.send();
        } catch (Throwable e) {
            LOG.log(Level.WARNING, "failed: " + exchange.getRequestMethod() + " " + exchange.getRequestURI(), e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT,
                args.length > 1 ? Integer.parseInt(args[1]) : HTTPS_PORT);
        new CountDownLatch(1).await();
    }
}
