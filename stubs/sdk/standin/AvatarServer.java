// Part of the SDK stand-ins (ShareSDK, Weibo): the picture host of their stand-in accounts, standing in for
// the platforms' avatar CDNs. A loopback HTTP server on a free port answers GET /avatar/<account>.png with
// a placeholder PNG (one green circle, 96 x 96, the size of the largest avatar view), so the app can download the
// avatar when it signs the account up and then show it.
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

    private static final String AVATAR_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAC2ElEQVR42u2dy5HCMBBECUEhEAIhOARCcAi+q2qLTBwCIfi2V4fg"
            + "EAiB9VYNWyzF15bVY/sd+gYYd+szrZFGm/j9tXGMokfV49CjMXQ9zg/QXX3uYN8tPL+jpz8TepQ96h7tE5KHorXfLu1ZCGBEVNZi"
            + "z5nR2LPDGgXY9zgKSH+Eo/2nxQtQvhjD1ejsPy5OAO/Ey4TIEcXMifh7QhRzFCA4G+NTzBFhLgL8TmanBZF/wWmKiTp1q68XSPwt"
            + "6pS9IRX524nMk1e09s4uBNgtdMh5Z0jaqQUoV0j8LUqVAJCfQATIF4sA+WIRhky4EP0cu6kE2K402hkSHW1TCxBWFuen8AkhpQA1"
            + "pA5yzEkE2EPmYOzHChAY90fPB2GMAEdITLKUPUiAAvKSoRgiQAdxSTNrHwmA283kkmn94l5A6xf3Alq/uBdgusTmjLhf7AtuXS8E"
            + "5UG4J0AFMdlQ3ROggZisW+P/CcDwIxqGiP3FnoCEizhhcxGAdKMmbfknAIRosGHdX5wnIP4X+4GNHWiGDA0OGDCxIUMABwKw/i/M"
            + "DxCCioEACIAAEIEACACEAhCGisNQjBhOeN0CsBgnXoxjOVq8HE1CRpyQIRQVpyRJyjtIyrMtRbwthY1Z4o1ZbE0Ub03EkIk35+IH"
            + "HGxPZxgSH9DgiJL4iBKH9Bwc0iM/ID6miidwcFCbXiAuVUAvyNT6I+VqtK0/UrAp37p/pGSZj7g/UrQvK0YX7cOcJTRdkcKt+RMu"
            + "kdLFsnRj0tLFFO/+bNxPXryb8vXvY7Ly9bjkgW43coWJT/Ijl/hoyY9cY6UlP3KR2+hoR36RG1cZcpmnxOG6u8yT62y50HnyJeXZ"
            + "XOjMleaOBLgOV7uZEV/m4CaXAHMRIhvxKgGuJ+qjszF+r+BCJcD1ZF2JtsY39uyg5EAtwK0YpcXZ7UTmqbZnBC/v7UmAR1FUZYfJ"
            + "G0P3Ygy/fO5g3y08v+MP2NkLnp6X4qMAAAAASUVORK5CYII=";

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
        byte[] png = Base64.decode(AVATAR_PNG, Base64.DEFAULT);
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
