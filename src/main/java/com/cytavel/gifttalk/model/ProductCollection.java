/*
 * Adds a name, a cover image, an item count and a "contains this product" flag to the id and
 * creation time of Metadata, all mapped to server keys through Jackson annotations. The two boxed
 * fields are parcelled through IO, so their null state is kept.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Named;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A user's named list of products (server "favorite_list"). When listed for a product,
 * {@code contains_item} tells whether that product is in the list.
 */
public class ProductCollection extends Metadata implements Named, ImageAttached {

    private String mName;
    private String mImageUri;
    private Integer mItemCount;
    /**
     * Stays null when the response has no contains_item key. This class does not set it, so any
     * value comes from deserialization or setContainsTarget.
     */
    private Boolean mContainsTarget;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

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

    @JsonProperty("items_count")
    public Integer getItemCount() {
        return mItemCount;
    }

    @JsonProperty("items_count")
    public void setItemCount(Integer itemCount) {
        mItemCount = itemCount;
    }

    @JsonProperty("contains_item")
    public Boolean getContainsTarget() {
        return mContainsTarget;
    }

    @JsonProperty("contains_item")
    public void setContainsTarget(Boolean containsTarget) {
        mContainsTarget = containsTarget;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mImageUri);
        // Boxed count and flag use IO's layouts (flag plus int, then a single tri-state int);
        // readFromParcel reads them in this same order.
        IO.write(dest, mItemCount);
        IO.write(dest, mContainsTarget);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mName = in.readString();
        mImageUri = in.readString();
        mItemCount = IO.readInteger(in);
        mContainsTarget = IO.readBoolean(in);
    }

    /**
     * Used by Android and by createTypedArrayList callers; relies on the implicit no-argument
     * constructor.
     */
    public static final Creator<ProductCollection> CREATOR = new Creator<ProductCollection>(ProductCollection.class);

}
