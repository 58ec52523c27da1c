/*
 * Full brand detail read from JSON and moved through a Parcel. Setters bound to JSON keys fill the
 * primitive and string fields. writeToParcel appends them after Metadata's fields in a fixed
 * sequence, which readFromParcel repeats.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import org.codehaus.jackson.annotate.JsonProperty;

public class BrandParticulars extends Metadata {


    private String mBannerImgUri; // 品牌头图
    private String mIconImgUri; //品牌Word图标
    private String mName; //品牌名称
    /**
     * Primitive ints default to 0 when the JSON omits id, items_count or status, so a zero count
     * cannot be told apart from a missing one.
     */
    private int mId;
    private String[] mImageGroup; //品牌商品图数组
    private int mItemCount; //商品数量
    private int mStatus; //状态
    private String mDesc;
    private String mContenthtml;

    /**
     * The no-argument constructor Jackson uses to create the object before calling the annotated
     * setters.
     */
    public BrandParticulars() {

    }

    @JsonProperty("cover_image_url")
    public String getmBannerImgUri() {
        return mBannerImgUri;
    }

    @JsonProperty("cover_image_url")
    public void setmBannerImgUri(String mBannerImgUri) {
        this.mBannerImgUri = mBannerImgUri;
    }

    @JsonProperty("icon_url")
    public String getmIconImgUri() {
        return mIconImgUri;
    }

    @JsonProperty("icon_url")
    public void setmIconImgUri(String mIconImgUri) {
        this.mIconImgUri = mIconImgUri;
    }

    @JsonProperty("id")
    public int getmId() {
        return mId;
    }

    @JsonProperty("id")
    public void setmId(int mId) {
        this.mId = mId;
    }

    @JsonProperty("image_urls")
    public String[] getmImageGroup() {
        return mImageGroup;
    }

    @JsonProperty("image_urls")
    public void setmImageGroup(String[] mImageGroup) {
        this.mImageGroup = mImageGroup;
    }

    @JsonProperty("desc")
    public String getmDesc() {
        return mDesc;
    }

    @JsonProperty("desc")
    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    @JsonProperty("items_count")
    public int getmItemCount() {
        return mItemCount;
    }

    @JsonProperty("items_count")
    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    @JsonProperty("status")
    public int getmStatus() {
        return mStatus;
    }

    @JsonProperty("status")
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @JsonProperty("name")
    public String getmName() {
        return mName;
    }

    @JsonProperty("name")
    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * The HTML introduction comes from the intro_html key, separate from the plain desc text.
     */
    @JsonProperty("intro_html")
    public String getmContenthtml() {
        return mContenthtml;
    }

    @JsonProperty("intro_html")
    public void setmContenthtml(String mContenthtml) {
        this.mContenthtml = mContenthtml;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The strings go first, in the order banner, html, desc, icon, name; then come the id, the
        // image array and the two counts. This is not the declaration order, and readFromParcel
        // must follow it exactly.
        dest.writeString(mBannerImgUri);
        dest.writeString(mContenthtml);
        dest.writeString(mDesc);
        dest.writeString(mIconImgUri);
        dest.writeString(mName);
        dest.writeInt(mId);
        // writeStringArray and createStringArray pair up, so a null array comes back as null and
        // an empty one as an empty array.
        dest.writeStringArray(mImageGroup);
        dest.writeInt(mItemCount);
        dest.writeInt(mStatus);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mBannerImgUri = in.readString();
        mContenthtml = in.readString();
        mDesc = in.readString();
        mIconImgUri = in.readString();
        mName = in.readString();
        // Each read consumes the next value. For example, swapping the mId and mItemCount reads
        // would silently give id the item count and the item count the id.
        mId = in.readInt();
        mImageGroup = in.createStringArray();
        mItemCount = in.readInt();
        mStatus = in.readInt();
    }

    public static final Creator<BrandParticulars> CREATOR = new Creator<BrandParticulars>(BrandParticulars.class);
}
