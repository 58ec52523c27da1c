/*
 * Lists the platforms usable for login, each with the response keys that hold the nickname and the
 * avatar URL. authenticate asks ShareSDK for the user's profile and passes in the caller's
 * listener. parseAccount builds an Account from the platform's stored login data and that profile,
 * and reset drops the stored login.
 */
package com.cytavel.gifttalk.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.share.base.OpenIDPlatform;

import java.util.Map;

public enum OpenIDPlatforms implements
                                   OpenIDPlatform {
    WEIBO(Constants.PLATFORM_SINA_WEIBO, "screen_name", "avatar_hd"),
    QQ(Constants.PLATFORM_TENCENT_QQ, "nickname", "figureurl_qq_2"),
    WECHAT(Constants.PLATFORM_WECHAT, "nickname", "headimgurl") {
        @Override
        public Account parseAccount(Platform platform, Map<String, Object> response) {
            Account account = super.parseAccount(platform, response);
            // Overrides the id taken from the platform data with the response's openid field.
            account.setId(String.valueOf(response.get("openid")));
            return account;
        }
    },;

    private final String mPlatformId;
    private final String mKeyNickname;
    private final String mKeyAvatarUrl;

    OpenIDPlatforms(String platformId) {
        // With null keys, parseAccount leaves the nickname and avatar unset.
        this(platformId, null, null);
    }

    OpenIDPlatforms(String platformId, String keyNickname,
            String keyAvatarUrl) {
        mPlatformId = platformId;
        mKeyNickname = keyNickname;
        mKeyAvatarUrl = keyAvatarUrl;
    }

    @Override
    public void authenticate(Context context,
            PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);

        if (platform == null) throw new InvalidPlatformException(mPlatformId);
        else {
            platform.setPlatformActionListener(listener);
            platform.showUser(null);
        }
    }

    @Override
    public Account parseAccount(Platform platform,
            Map<String, Object> response) {
        Account account = new Account();

        // Uses the lowercased constant name, so WECHAT gives "wechat", not the ShareSDK platform
        // id.
        account.setPlatform(name().toLowerCase());
        account.setId(platform.getDb().getUserId());
        account.setAccessToken(platform.getDb().getToken());

        if (mKeyNickname != null) {
            // String.valueOf turns a missing key into the text "null" rather than a null value;
            // the avatar below behaves the same way.
            account.setNickname(String.valueOf(response.get(mKeyNickname)));
        }

        if (mKeyAvatarUrl != null) {
            account.setAvatarURL(String.valueOf(response.get(mKeyAvatarUrl)));
        }

        return account;
    }

    @Override
    public void reset(Context context) {
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);

        // Does nothing when the platform is unknown or holds no valid login.
        if (platform != null && platform.isValid()) platform.removeAccount();
    }
}
