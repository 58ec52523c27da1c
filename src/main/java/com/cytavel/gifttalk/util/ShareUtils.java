/*
 * Reads ShareSDK.xml from assets with a pull parser and builds a static map from a platform key to
 * a ShareInfo. Each ShareInfo holds that platform's AppKey, plus a redirect URL for Sina Weibo.
 * ShareSDK is then initialized with the MOB_APPKEY manifest metadata. init must run before
 * getShareInfoByName, because the map exists only after parsing. Errors are printed, and init
 * carries on to the SDK setup.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.bean.share.ShareInfo;
import com.cytavel.gifttalk.share.Constants;
import com.cydanix.foundation.util.Platforms;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareUtils {

    /**
     * Stays null until a DevInfor start tag is parsed.
     */
    private static Map<String, ShareInfo> mShareInfos;
    private static final String METADATA_MOB_APPKEY = "MOB_APPKEY";

    public static void init(Context context){
        InputStream in = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Attributes are read with a null namespace, which matches plain unprefixed
            // attributes.
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            in = context.getAssets().open("ShareSDK.xml");
            xmlPullParser.setInput(in, "UTF-8");
            parseXML(xmlPullParser);
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The stream is closed even when opening or parsing fails; closeQuietly also accepts a
            // null stream.
            IOUtils.closeQuietly(in);
        }

        // Runs whether or not parsing succeeded.
        ShareSDK.initSDK(context, Platforms.getMetadata(context, METADATA_MOB_APPKEY));
    }

    /**
     * Only START_TAG events are acted on, until END_DOCUMENT. DevInfor must open before any
     * platform tag, because it creates the map the platform branches write into.
     */
    private static void parseXML(XmlPullParser parser) {
        ShareInfo shareInfo;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("DevInfor".equals(parser.getName())) {
                            // A second DevInfor tag would replace the map and drop the entries
                            // gathered so far.
                            mShareInfos = new HashMap<>();
                        } else if ("SinaWeibo".equals(parser.getName())) {
                            shareInfo = new ShareInfo();
                            // A repeated platform tag overwrites the earlier entry for the same
                            // key.
                            mShareInfos.put("weibo", shareInfo);
                            shareInfo.setAppkey(parser.getAttributeValue(null, "AppKey"));
                            shareInfo.setRedirectUrl(parser.getAttributeValue(null, "RedirectUrl"));
                        } else if ("QZone".equals(parser.getName())) {
                            shareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_TENCENT_QZONE, shareInfo);
                            shareInfo.setAppkey(parser.getAttributeValue(null, "AppKey"));
                        } else if ("Wechat".equals(parser.getName())) {
                            shareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_WECHAT, shareInfo);
                            shareInfo.setAppkey(parser.getAttributeValue(null, "AppKey"));
                        } else if ("WechatMoments".equals(parser.getName())) {
                            shareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_WECHAT_TIMELINE, shareInfo);
                            shareInfo.setAppkey(parser.getAttributeValue(null, "AppKey"));
                        } else if ("QQ".equals(parser.getName())) {
                            shareInfo = new ShareInfo();
                            mShareInfos.put(Constants.PLATFORM_TENCENT_QQ, shareInfo);
                            shareInfo.setAppkey(parser.getAttributeValue(null, "AppKey"));
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires init to have created the map. Returns null for a name that has no entry.
     */
    public static ShareInfo getShareInfoByName(String name) {
        return mShareInfos.get(name);
    }
}
