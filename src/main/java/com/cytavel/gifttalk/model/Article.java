/*
 * An article feed entry parsed from JSON and passed between Android components as a Parcel.
 * Counters and the liked flag are kept boxed, and the share message doubles as the HasDescription
 * text. accept hands the article to a ContentVisitor's Article overload. writeToParcel appends its
 * fields after Feed's, and readFromParcel consumes them in the same sequence.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;
import com.cytavel.gifttalk.model.semantic.HasDescription;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Id.NONE switches off polymorphic type ids for this class, so Article JSON is read and written
 * without a type property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class Article extends Feed implements HasDescription, ContentVisitable {

    /**
     * Boxed types let a missing JSON field stay null rather than becoming false or 0.
     */
    private Boolean mLiked;
    private Integer mFavCount;
    private Integer mCommentCount;
    private Integer mShareCount;
    private String mContentUri;
    private String mContentHtml;
    private String mDescription;

    @JsonProperty("liked")
    public Boolean getLiked() {
        return mLiked;
    }

    @JsonProperty("liked")
    public void setLiked(Boolean isLiked) {
        mLiked = isLiked;
    }

    @JsonProperty("content_url")
    public String getContentUri() {
        return mContentUri;
    }

    @JsonProperty("content_url")
    public void setContentUri(String contentUri) {
        mContentUri = contentUri;
    }

    @JsonProperty("likes_count")
    public Integer getFavCount() {
        return mFavCount;
    }

    @JsonProperty("likes_count")
    public void setFavCount(Integer likesCount) {
        mFavCount = likesCount;
    }

    @JsonProperty("comments_count")
    public Integer getCommentCount() {
        return mCommentCount;
    }

    @JsonProperty("comments_count")
    public void setCommentCount(Integer commentCount) {
        mCommentCount = commentCount;
    }

    @JsonProperty("shares_count")
    public Integer getShareCount() {
        return mShareCount;
    }

    @JsonProperty("shares_count")
    public void setShareCount(Integer shareCount) {
        mShareCount = shareCount;
    }

    @JsonProperty("content_html")
    public String getContentHtml() {
        return mContentHtml;
    }

    @JsonProperty("content_html")
    public void setContentHtml(String contentHtml) {
        mContentHtml = contentHtml;
    }

    /**
     * The share_msg field serves as the description, so HasDescription callers see the share text.
     */
    @Override
    @JsonProperty("share_msg")
    public String getDescriptionText() {
        return mDescription;
    }

    @Override
    @JsonProperty("share_msg")
    public void setDescriptionText(String descriptionText) {
        mDescription = descriptionText;
    }

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContentUri);
        // Boxed values go through the IO helpers rather than Parcel primitives. readFromParcel
        // pairs each one with IO.readBoolean or IO.readInteger in this same position.
        IO.write(dest, mLiked);
        IO.write(dest, mFavCount);
        IO.write(dest, mCommentCount);
        IO.write(dest, mShareCount);
        dest.writeString(mContentHtml);
        dest.writeString(mDescription);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The order is content uri, liked, three counts, html, description. It differs from the
        // declaration order but must match writeToParcel exactly.
        super.readFromParcel(in);
        mContentUri = in.readString();
        mLiked = IO.readBoolean(in);
        mFavCount = IO.readInteger(in);
        mCommentCount = IO.readInteger(in);
        mShareCount = IO.readInteger(in);
        mContentHtml = in.readString();
        mDescription = in.readString();
    }

    public static final Creator<Article> CREATOR = new Creator<Article>(Article.class);

}
