/*
 * Extends Product with the fields shown on a product page: an image list, a description, the
 * detail HTML, the comment count, the like state, the purchase fields and a nested Source naming
 * the shop. Its parcel layout is the Product layout followed by these fields in declaration order.
 * Source is a small Parcelable of its own with no id, written inside this one through
 * writeParcelable.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.HasDescription;
import com.cytavel.gifttalk.model.semantic.JacksonObject;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A product with everything its page shows: images, description, detail html, comment count, like
 * state, where to buy it ({@code purchase_type} "0" = an external shop page) and how the shop is named.
 */
public class ProductDetail extends Product implements HasDescription {

    /**
     * Mapped from image_urls; null when the key is absent, and writeStringArray and
     * createStringArray carry that null through parcelling.
     */
    private String[] mImageGroup;
    private String mDescription;
    private String mDetailContentHtml;
    private Integer mCommentCount;
    /**
     * Tri-state: null when the server sent no like state, otherwise true or false; IO.write keeps
     * that distinction in the parcel.
     */
    private Boolean mLiked;
    /**
     * A string rather than a number, so comparisons against purchase codes must use string
     * equality.
     */
    private String mMarketType;
    private String mMarketUri;
    private String mPurchaseId;
    /**
     * Null when the response has no source object; writeParcelable accepts null and readParcelable
     * returns it.
     */
    private Source mSource;

    @JsonProperty("image_urls")
    public String[] getImageGroup() {
        return mImageGroup;
    }

    @JsonProperty("image_urls")
    public void setImageGroup(String[] imageGroup) {
        mImageGroup = imageGroup;
    }

    @Override
    public String getDescriptionText() {
        return mDescription;
    }

    @Override
    public void setDescriptionText(String description) {
        mDescription = description;
    }

    @JsonProperty("detail_html")
    public String getDetailContentHtml() {
        return mDetailContentHtml;
    }

    @JsonProperty("detail_html")
    public void setDetailContentHtml(String detailContentHtml) {
        mDetailContentHtml = detailContentHtml;
    }

    @JsonProperty("comments_count")
    public Integer getCommentCount() {
        return mCommentCount;
    }

    @JsonProperty("comments_count")
    public void setCommentCount(Integer commentCount) {
        mCommentCount = commentCount;
    }

    @JsonProperty("liked")
    public Boolean getLiked() {
        return mLiked;
    }

    @JsonProperty("liked")
    public void setLiked(Boolean liked) {
        mLiked = liked;
    }

    @JsonProperty("purchase_type")
    public String getMarketType() {
        return mMarketType;
    }

    @JsonProperty("purchase_type")
    public void setMarketType(String marketType) {
        mMarketType = marketType;
    }

    @JsonProperty("purchase_url")
    public String getMarketUri() {
        return mMarketUri;
    }

    @JsonProperty("purchase_url")
    public void setMarketUri(String marketUri) {
        mMarketUri = marketUri;
    }

    @JsonProperty("purchase_id")
    public String getPurchaseId() {
        return mPurchaseId;
    }

    @JsonProperty("purchase_id")
    public void setPurchaseId(String purchaseId) {
        mPurchaseId = purchaseId;
    }

    @JsonProperty("source")
    public Source getSource() {
        return mSource;
    }

    @JsonProperty("source")
    public void setSource(Source source) {
        mSource = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Product's fields, and through it Metadata's, come first; readFromParcel reads super
        // first in the same way.
        super.writeToParcel(dest, flags);
        dest.writeStringArray(mImageGroup);
        dest.writeString(mDescription);
        dest.writeString(mDetailContentHtml);
        // The comment count and the like state are boxed, so each goes through IO with its null
        // marker.
        IO.write(dest, mCommentCount);
        IO.write(dest, mLiked);
        dest.writeString(mMarketType);
        dest.writeString(mMarketUri);
        dest.writeString(mPurchaseId);
        // writeParcelable records the class name before the data, and readParcelable needs
        // Source's class loader to find Source.CREATOR.
        dest.writeParcelable(mSource, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must stay first after super, matching writeStringArray's position in writeToParcel.
        mImageGroup = in.createStringArray();
        mDescription = in.readString();
        mDetailContentHtml = in.readString();
        mCommentCount = IO.readInteger(in);
        mLiked = IO.readBoolean(in);
        mMarketType = in.readString();
        mMarketUri = in.readString();
        mPurchaseId = in.readString();
        mSource = in.readParcelable(Source.class.getClassLoader());
    }

    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>(ProductDetail.class);

    /**
     * The shop the product is sold in, as the product page names it.
     */
    public static class Source implements JacksonObject, Parcelable {

        /**
         * The page title and the button label come from the source object's page_title and
         * button_title keys.
         */
        private String mPageTitle;
        private String mButtonTitle;

        @JsonProperty("page_title")
        public String getPageTitle() {
            return mPageTitle;
        }

        @JsonProperty("page_title")
        public void setPageTitle(String pageTitle) {
            mPageTitle = pageTitle;
        }

        @JsonProperty("button_title")
        public String getButtonTitle() {
            return mButtonTitle;
        }

        @JsonProperty("button_title")
        public void setButtonTitle(String buttonTitle) {
            mButtonTitle = buttonTitle;
        }

        /**
         * No file descriptors are carried, so Android gets 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPageTitle);
            dest.writeString(mButtonTitle);
        }

        /**
         * Reads the two strings in the order writeToParcel wrote them; there is no parent state to
         * read first.
         */
        @Override
        public void readFromParcel(Parcel in) {
            mPageTitle = in.readString();
            mButtonTitle = in.readString();
        }

        /**
         * The nested class has only the implicit no-argument constructor, which Creator calls
         * through reflection.
         */
        public static final Creator<Source> CREATOR = new Creator<Source>(Source.class);

    }
}
