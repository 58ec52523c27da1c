/*
 * Adds a name, a price kept as text, a favourite count and a cover image to the id and creation
 * time of Metadata, all mapped to server JSON keys through Jackson annotations. It joins the
 * ContentVisitor double dispatch through accept. Its parcel layout follows the parent's, and
 * ProductDetail extends this layout in turn.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;
import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Named;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A product (server "item") as listed.
 */
public class Product extends Metadata implements Named, ImageAttached, ContentVisitable {

    private String mName;
    private String mPrice;
    private Integer mFavCount;
    private String mImageUri;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @JsonProperty("price")
    public String getPrice() {
        return mPrice;
    }

    @JsonProperty("price")
    public void setPrice(String price) {
        mPrice = price;
    }

    @JsonProperty("favorites_count")
    public Integer getFavCount() {
        return mFavCount;
    }

    @JsonProperty("favorites_count")
    public void setFavCount(Integer favCount) {
        mFavCount = favCount;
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

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        // Passing this selects the visitor's Product overload at compile time, so a ProductDetail
        // also reaches that overload, since it does not override accept.
        return visitor.visit(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mPrice);
        // The favourite count is boxed, so it goes through IO with a presence flag; readInteger
        // sits at the matching position in readFromParcel.
        IO.write(dest, mFavCount);
        dest.writeString(mImageUri);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mName = in.readString();
        mPrice = in.readString();
        mFavCount = IO.readInteger(in);
        mImageUri = in.readString();
    }

    /**
     * Android finds the CREATOR on the object's runtime class, so a ProductDetail is restored
     * through its own CREATOR rather than this one.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>(Product.class);

}
