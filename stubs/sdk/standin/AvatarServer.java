// Part of the SDK stand-ins (ShareSDK, Weibo): the picture host of their stand-in accounts, standing in for
// the platforms' avatar CDNs. A loopback HTTP server on a free port answers GET /avatar/<account>.png with
// a blank 1x1 PNG, so the app can download the avatar when it signs the account up.
package standin;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class AvatarServer {

    private static final String BLANK_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private static ServerSocket sServer;

    /** The URL of the avatar of the named stand-in account, or null when no port could be had. */
    public static synchronized String url(String account) {
        if (sServer == null) {
            try {
                sServer = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                Log.e("AvatarServer", "cannot listen", e);
                return null;
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(sServer);
                }
            }, "avatar-server");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + sServer.getLocalPort() + "/avatar/" + account + ".png";
    }

    private static void serve(ServerSocket server) {
        byte[] png = Base64.decode(BLANK_PNG, Base64.DEFAULT);
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String request = in.readLine();
                for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
                    // skip the headers
                }
                boolean found = request != null && request.startsWith("GET /avatar/");
                String head = (found ? "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n" : "HTTP/1.1 404 Not Found\r\n")
                        + "Content-Length: " + (found ? png.length : 0) + "\r\nConnection: close\r\n\r\n";
                OutputStream out = socket.getOutputStream();
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                if (found) out.write(png);
                out.flush();
            } catch (IOException e) {
                Log.e("AvatarServer", "request failed", e);
            }
        }
    }
}
