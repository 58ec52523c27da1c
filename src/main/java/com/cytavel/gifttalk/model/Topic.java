/*
 * Adds a subtitle and a banner cover to Feed, joins the ContentVisitor dispatch and extends the
 * Feed parcel layout. JsonTypeInfo with NONE means Jackson expects no type property when it reads
 * a Topic directly.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A topic (server "collection"): a titled group of articles.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class Topic extends Feed implements ContentVisitable {

    /**
     * Mapped from subtitle; null when the key is absent.
     */
    private String mSubTitle;
    private String mCompactCover;

    @JsonProperty("subtitle")
    public String getSubTitle() {
        return mSubTitle;
    }

    @JsonProperty("subtitle")
    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    /**
     * The wide, short cover shown in the explore pager.
     */
    @JsonProperty("banner_image_url")
    public String getCompactCover() {
        return mCompactCover;
    }

    @JsonProperty("banner_image_url")
    public void setCompactCover(String compactCover) {
        mCompactCover = compactCover;
    }

    /**
     * Passing this selects the visitor's Topic overload rather than a Feed one.
     */
    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Feed's fields come first, then the subtitle and the compact cover, mirrored exactly by
        // readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(mSubTitle);
        dest.writeString(mCompactCover);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mSubTitle = in.readString();
        mCompactCover = in.readString();
    }

    /**
     * Android resolves this through the runtime class, so a parcelled Topic comes back as a Topic.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>(Topic.class);

}
