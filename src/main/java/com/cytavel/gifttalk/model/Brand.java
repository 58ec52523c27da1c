/*
 * A brand summary parsed from JSON: counts, status, update time, description, icon, cover image
 * and an array of image URLs. Each is bound to its JSON key by annotations on the m-prefixed
 * accessors. The cover image and name are exposed through the ImageAttached and Named interfaces.
 * No parcel methods are overridden here.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Named;

import org.codehaus.jackson.annotate.JsonProperty;

public class Brand extends Metadata implements Named, ImageAttached {

    /**
     * Counts and status are boxed, so an absent JSON key stays null instead of 0.
     */
    private Integer mItemCount; //商品数
    private Integer mStatus; // 状态
    /**
     * Stored as a Double, so updated_at is read as a floating-point number and is null when
     * absent.
     */
    private Double mUpdatedAt; //更新时间
    private String mImageUri;
    private String mDesc;
    private String mIconUri;
    /**
     * Holds the whole image_urls JSON array as given; the getter and setter share the array
     * reference rather than copying it.
     */
    private String[] mImageGroup;
    private String mName;


    @JsonProperty("desc")
    public String getmDesc() {
        return mDesc;
    }

    @JsonProperty("desc")
    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    @JsonProperty("items_count")
    public Integer getmItemCount() {
        return mItemCount;
    }

    @JsonProperty("items_count")
    public void setmItemCount(Integer mItemCount) {
        this.mItemCount = mItemCount;
    }

    @JsonProperty("status")
    public Integer getmStatus() {
        return mStatus;
    }

    @JsonProperty("status")
    public void setmStatus(Integer mStatus) {
        this.mStatus = mStatus;
    }

    @JsonProperty("updated_at")
    public Double getmUpdatedAt() {
        return mUpdatedAt;
    }

    @JsonProperty("updated_at")
    public void setmUpdatedAt(Double mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    @JsonProperty("icon_url")
    public String getmIconUri() {
        return mIconUri;
    }

    @JsonProperty("icon_url")
    public void setmIconUri(String mIconUri) {
        this.mIconUri = mIconUri;
    }

    @JsonProperty("image_urls")
    public String[] getmImageGroup() {
        return mImageGroup;
    }

    @JsonProperty("image_urls")
    public void setmImageGroup(String[] mImageGroup) {
        this.mImageGroup = mImageGroup;
    }

    /**
     * cover_image_url is the value ImageAttached exposes as the image, while icon_url stays
     * separate.
     */
    @Override
    @JsonProperty("cover_image_url")
    public String getImageUri() {
        return mImageUri;
    }

    @Override
    @JsonProperty("cover_image_url")
    public void setImageUri(String uri) {
        mImageUri = uri;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }


}
