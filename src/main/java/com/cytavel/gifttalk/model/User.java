/*
 * A user with a nickname and an avatar URL, readable by Gson through the field names and by
 * Jackson through the accessors. It parcels these two strings after the parent's id and date. It
 * also offers a display nickname that falls back to a string resource.
 */
package com.cytavel.gifttalk.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.text.TextUtils;

import com.cytavel.gifttalk.R;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Used as a notification's initiator and restored there through readParcelable with this class's
 * loader.
 */
public class User extends Metadata {

    /**
     * For Gson only; Jackson uses the nickname and avatar_url accessor annotations.
     */
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("avatar_url")
    private String mAvatarURL;

    @JsonProperty("nickname")
    public String getNickname() {
        return mNickname;
    }

    /**
     * The nickname to show: a placeholder text when the user has none.
     */
    public String getNickname(Resources res) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the
        // placeholder resource.
        return TextUtils.isEmpty(mNickname) ? res.getString(R.string.text_nickname_invalid) : mNickname;
    }

    @JsonProperty("nickname")
    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    @JsonProperty("avatar_url")
    public String getAvatarURL() {
        return mAvatarURL;
    }

    @JsonProperty("avatar_url")
    public void setAvatarURL(String avatarURL) {
        mAvatarURL = avatarURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nickname and then avatar, after the parent's fields; readFromParcel mirrors this order.
        super.writeToParcel(dest, flags);
        dest.writeString(mNickname);
        dest.writeString(mAvatarURL);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mNickname = in.readString();
        mAvatarURL = in.readString();
    }

    /**
     * Relies on the implicit no-argument constructor used by Creator's reflection.
     */
    public static final Creator<User> CREATOR = new Creator<User>(User.class);

}
