/*
 * A plain Jackson bean for a promotion: the title comes through Titled, plus a colour, an icon and
 * a target URL. Unlike the Metadata models, it has no id and does not implement the app's
 * Parcelable.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.semantic.JacksonObject;
import com.cytavel.gifttalk.model.semantic.Titled;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A promotion (server "promotion"): a titled, coloured link with an icon.
 */
public class Promo implements Titled, JacksonObject {

    private String mTitle;
    /**
     * Kept as the raw string from the color key; no parsing happens here.
     */
    private String mColor;
    private String mIconUri;
    /**
     * The link the promotion leads to, taken unchanged from target_url.
     */
    private String mTargetUrl;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("color")
    public String getColor() {
        return mColor;
    }

    @JsonProperty("color")
    public void setColor(String color) {
        mColor = color;
    }

    @JsonProperty("icon_url")
    public String getIconUri() {
        return mIconUri;
    }

    @JsonProperty("icon_url")
    public void setIconUri(String iconUri) {
        mIconUri = iconUri;
    }

    @JsonProperty("target_url")
    public String getTargetUrl() {
        return mTargetUrl;
    }

    @JsonProperty("target_url")
    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

}
