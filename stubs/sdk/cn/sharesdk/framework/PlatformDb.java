// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the authorised account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private String mUserId;
    private String mToken;

    void set(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
