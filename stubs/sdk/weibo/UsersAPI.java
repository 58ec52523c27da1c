// Stand-in for the Weibo SDK demo's UsersAPI (bare package weibo): users/show answered locally for the
// stand-in account that SsoHandler signs in, as the users/show JSON, through the RequestListener.
package weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import standin.AvatarServer;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken mAccessToken;

    /**
     * The context and app key are ignored here, unlike the Weibo SDK demo's UsersAPI, which keeps
     * them to send users/show to the Weibo server.
     */
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccessToken == null || !mAccessToken.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("invalid access token"));
                } else if (!SsoHandler.STAND_IN_UID.equals(String.valueOf(uid))) {
                    listener.onWeiboException(new WeiboException("user does not exist: " + uid));
                } else {
                    try {
                        JSONObject user = new JSONObject();
                        user.put("id", uid);
                        user.put("idstr", String.valueOf(uid));
                        user.put("screen_name", "weibo user");
                        user.put("name", "weibo user");
                        user.put("avatar_hd", AvatarServer.url("weibo_" + uid));
                        listener.onComplete(user.toString());
                    } catch (JSONException e) {
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                    }
                }
            }
        });
    }
}
