// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves.
// A share and sign-in service for one platform: share() sends nothing anywhere and reports
// onComplete; showUser() authorises a stand-in account made from the platform's name and
// delivers its user-info map (avatar served by standin.AvatarServer). Callbacks arrive on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import standin.AvatarServer;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mContext = context.getApplicationContext();
        mName = name;
    }

    String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public boolean isValid() {
        return mDb.getToken() != null;
    }

    public void removeAccount() {
        mDb.set(null, null);
    }

    public void share(ShareParams params) {
        if (clientMissing(ACTION_SHARE)) return;
        final PlatformActionListener listener = mListener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** Authorises the stand-in account (the name is ignored: always the signed-in user) and delivers its info. */
    public void showUser(String account) {
        if (clientMissing(ACTION_USER_INFOR)) return;
        String userId = mName.toLowerCase() + "_user";
        mDb.set(userId, UUID.randomUUID().toString());
        final HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("openid", userId);
        info.put("nickname", mName + " user");
        String avatar = AvatarServer.url(userId);
        info.put("figureurl_qq_2", avatar);
        info.put("headimgurl", avatar);
        final PlatformActionListener listener = mListener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
            }
        });
    }

    // WeChat platforms work through the WeChat app: without it they report the SDK's error.
    private boolean clientMissing(final int action) {
        if (!Wechat.NAME.equals(mName) && !WechatMoments.NAME.equals(mName)) return false;
        try {
            mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            final PlatformActionListener listener = mListener;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onError(Platform.this, action,
                            new Throwable("WeChat client not installed", new WechatClientNotExistException()));
                }
            });
            return true;
        }
    }

    /** The share content, kept under the keys its getters read, so set(key, value) and the setters agree. */
    public static class ShareParams {
        private final HashMap<String, Object> mValues = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void set(String key, Object value) {
            mValues.put(key, value);
        }

        private String getString(String key) {
            Object value = mValues.get(key);
            return value == null ? null : String.valueOf(value);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public String getTitle() {
            return getString("title");
        }

        public void setText(String text) {
            set("text", text);
        }

        public String getText() {
            return getString("text");
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return getString("url");
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return getString("imageUrl");
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
    }
}
