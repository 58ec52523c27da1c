/*
 * A splash billboard read from JSON and parcelled: a target url plus an image url, written and
 * read back in that order with no superclass fields. ApiWrapper receives the response object whose
 * splash field holds it.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.container.ApiObject;
import com.cytavel.gifttalk.model.semantic.Browsable;
import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.JacksonObject;

import org.codehaus.jackson.annotate.JsonProperty;

public class Billboard implements ImageAttached, Browsable,JacksonObject,Parcelable {

    private String mUrl;
    private String mImageUri;


    /**
     * The Jackson target for a response shaped as an object with a splash key; the public field is
     * filled directly.
     */
    public static class ApiWrapper implements ApiObject {

        public Billboard splash;

    }

    @JsonProperty("url")
    @Override
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("url")
    public void setUrl(String target) {
        mUrl = target;
    }

    @JsonProperty("image_url")
    @Override
    public String getImageUri() {
        return mImageUri;
    }

    @JsonProperty("image_url")
    @Override
    public void setImageUri(String uri) {
        mImageUri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mImageUri);
    }

    /**
     * Must mirror writeToParcel: url first, then the image uri.
     */
    @Override
    public void readFromParcel(Parcel in) {
        mUrl = in.readString();
        mImageUri = in.readString();
    }

    public static final Creator<Billboard> CREATOR = new Creator<Billboard>(Billboard.class);

}
