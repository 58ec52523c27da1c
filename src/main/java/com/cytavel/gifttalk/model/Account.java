/*
 * Account data for a signed-in user, built on User: Jackson reads the inherited id from oauth_uid
 * and adds the provider and access token. The parcel methods append those two strings after
 * whatever User writes.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import org.codehaus.jackson.annotate.JsonProperty;

public class Account extends User {

    private String mPlatform;
    private String mAccessToken;


    /**
     * The id overrides only rename the inherited property to oauth_uid in JSON; the value is still
     * stored in User.
     */
    @JsonProperty("oauth_uid")
    @Override
    public String getId() {
        return super.getId();
    }

    @JsonProperty("oauth_uid")
    @Override
    public void setId(String id) {
        super.setId(id);
    }

    @JsonProperty("oauth_provider")
    public String getPlatform() {
        return mPlatform;
    }

    @JsonProperty("oauth_provider")
    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    @JsonProperty("oauth_token")
    public String getAccessToken() {
        return mAccessToken;
    }

    @JsonProperty("oauth_token")
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPlatform);
        dest.writeString(mAccessToken);
    }

    /**
     * Reads in the order writeToParcel wrote: User's fields first, then platform, then token.
     * Reordering either side misaligns every later value.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mPlatform = in.readString();
        mAccessToken = in.readString();
    }

    public static final Creator<Account> CREATOR = new Creator<Account>(Account.class);

}
