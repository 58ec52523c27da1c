// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): one Platform per known name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShareSDK {

    private static final List<String> NAMES = Arrays.asList(QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME);

    private static final LinkedHashMap<String, Platform> sPlatforms = new LinkedHashMap<String, Platform>();
    private static final HashMap<String, HashMap<String, Object>> sDevInfo = new HashMap<String, HashMap<String, Object>>();

    /**
     * The appKey argument is ignored in this stub, whereas the real ShareSDK registers the app
     * under that key; here initialising only creates the known platforms.
     */
    public static synchronized void initSDK(Context context, String appKey) {
        for (String name : NAMES) {
            getPlatform(context, name);
        }
    }

    /** The platform of that name, or null for a name ShareSDK does not know. */
    public static synchronized Platform getPlatform(Context context, String name) {
        if (!NAMES.contains(name)) return null;
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = new Platform(context, name);
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized Platform[] getPlatformList() {
        return sPlatforms.values().toArray(new Platform[0]);
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        HashMap<String, Object> info = sDevInfo.get(name);
        if (info == null) {
            info = new HashMap<String, Object>();
            sDevInfo.put(name, info);
        }
        info.putAll(devInfo);
    }
}
