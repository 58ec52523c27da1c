/*
 * A tag with a name and an icon. Gson reads the fields directly through @SerializedName, and
 * Jackson reads them through the annotated accessors. The image is bound to "icon_url" in both
 * paths, so the two libraries fill the same fields from one payload.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Named;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A tag (server "channel" inside a channel group). Read by Jackson and, inside
 * bean.CategoryTopicGroup, by Retrofit's Gson: both with the same keys.
 */
public class Tag extends Metadata implements Named, ImageAttached {

    @SerializedName("name")
    private String mName;
    @SerializedName("icon_url")
    private String mImageUri;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @JsonProperty("icon_url")
    @Override
    public String getImageUri() {
        return mImageUri;
    }

    @JsonProperty("icon_url")
    @Override
    public void setImageUri(String uri) {
        mImageUri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the parent's id and date come the name and then the icon URL, and readFromParcel
        // reads them in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mImageUri);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mName = in.readString();
        mImageUri = in.readString();
    }

    /**
     * Also passed to createTypedArrayList when TagGroup unparcels its list.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>(Tag.class);

}
