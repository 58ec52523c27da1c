/*
 * Sends one log record as a JSON POST and logs the server's reply. The body combines the caller's
 * content and labels with the build, OS, device model and device id from MobileClientInfo. The
 * call blocks on the network for up to the connect and read timeouts, so it belongs off the main
 * thread.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    public static void post(Context context, String urlPath, String content, String logClass, String logLable) {

        URL url = null;
        try {
            url = new URL(urlPath);
        } catch (MalformedURLException e) {

        }
        // A URL that cannot be parsed ends the call silently, and nothing is sent.
        if (url == null)
            return;

        try {
            // The connection is wrapped by the monitoring library's instrumentation before use.
            HttpURLConnection urlConn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());


            //设置输出
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            //设置请求形式
            urlConn.setRequestMethod("POST");
            //设置不使用缓存
            urlConn.setUseCaches(false);
            //设置超时
            urlConn.setConnectTimeout(5000);
            // Connecting and reading each give up after five seconds, and the failure ends in the
            // silent IOException handler.
            urlConn.setReadTimeout(5000);

            urlConn.setInstanceFollowRedirects(true);
            //设置头部
            urlConn.setRequestProperty("Content-Type", "application/json");
            // Application id and key headers are sent with every request.
            urlConn.setRequestProperty("X-AVOSCloud-Application-Id", "YOUR_APP_ID");
            urlConn.setRequestProperty("X-AVOSCloud-Application-Key", "YOUR_APP_KEY");
            //连接,也可以不用明文connect，使用下面的httpConn.getOutputStream()会自动connect
            urlConn.connect();
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("app_version", MobileClientInfo.BUILD(context));
            jsonObject.put("system", MobileClientInfo.OS(context));
            jsonObject.put("content", content);
            jsonObject.put("device", MobileClientInfo.DEV(context));
            jsonObject.put("log_class", logClass);
            jsonObject.put("log_label", logLable);
            jsonObject.put("uuid", MobileClientInfo.UDID(context));
            // ip_address is always sent empty.
            jsonObject.put("ip_address", "");

            out.writeBytes(JSONObjectInstrumentation.toString(jsonObject));

            out.flush();
            out.close();

            // Reading the response code completes the request before the body is read.
            CommonLog.e("getResponseCode == " + urlConn.getResponseCode());
            //取得输入流，并使用Reader读取
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line = "";
            String data = "";
            // Collects the response body line by line, each line ending in a newline, only for
            // logging.
            while ((line = reader.readLine()) != null) {
                data += line + "\n";
            }
            reader.close();
            urlConn.disconnect();
            if (data != null) {
                CommonLog.e("读取的内容 = " + data);
            } else {
                CommonLog.e("读取的内容为NULL");
            }

        } catch (IOException e) {

        } catch (JSONException e) {
            // Only JSON errors are printed. Network failures are ignored, so the caller never
            // learns whether the post succeeded.
            e.printStackTrace();
        }

    }
}
