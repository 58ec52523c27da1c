/*
 * Base of the polymorphic feed entries: Jackson picks Article or Topic from the type property.
 * This class adds the shared title and cover image to what Metadata holds and carries both through
 * parceling after Metadata's own fields.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Titled;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * An entry of a channel's feed: an article ("post") or a topic ("collection"), told apart by "type".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        // A type value not listed here has no subclass to map to.
        @JsonSubTypes.Type(name = "post", value = Article.class),
        @JsonSubTypes.Type(name = "collection", value = Topic.class)
})
public abstract class Feed extends Metadata implements Titled, ImageAttached {

    private String mTitle;
    private String mImageUri;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    // Both accessors carry the JSON name, so cover_image_url maps to mImageUri when reading and
    // when writing.
    @JsonProperty("cover_image_url")
    @Override
    public String getImageUri() {
        return mImageUri;
    }

    @JsonProperty("cover_image_url")
    @Override
    public void setImageUri(String uri) {
        mImageUri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Metadata's fields are written first. readFromParcel likewise calls super before reading,
        // so the read order matches the write order.
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mImageUri);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mTitle = in.readString();
        mImageUri = in.readString();
    }
}
