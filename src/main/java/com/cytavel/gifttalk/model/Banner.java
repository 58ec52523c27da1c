/*
 * A banner whose JSON type field picks the concrete subclass: post gives Banner.Article,
 * collection gives Banner.Topic, url gives Banner.Uri, and any other or absent value falls back to
 * Banner.Unknown. The base class holds the image, target id and target object and parcels them
 * after Metadata's fields. Each subclass decides, through two abstract hooks, how its typed target
 * is written to and read from the parcel.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.ReferTo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Banner.Unknown.class)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "post", value = Banner.Article.class),
        @JsonSubTypes.Type(name = "collection", value = Banner.Topic.class),
        @JsonSubTypes.Type(name = "url", value = Banner.Uri.class)
})
public abstract class Banner<T> extends Metadata implements ImageAttached, ReferTo<T> {

    private String mImageUri;
    private String mTargetId;
    // The typed referent of the banner: an Article, a Topic or a plain URL string, depending on
    // the subclass; Unknown leaves it null.
    private T mTarget;

    @JsonProperty("image_url")
    @Override
    public String getImageUri() {
        return mImageUri;
    }

    @JsonProperty("image_url")
    @Override
    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }

    @Override
    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public void setTargetId(String id) {
        mTargetId = id;
    }

    @Override
    public T getTarget() {
        return mTarget;
    }

    @Override
    public void setTarget(T target) {
        mTarget = target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mImageUri);
        dest.writeString(mTargetId);
        // The target is delegated last, so the subclass's target bytes follow the two strings and
        // readFromParcel finds them in the same place.
        writeTargetToParcel(dest, mTarget, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mImageUri = in.readString();
        mTargetId = in.readString();
        mTarget = readTargetFromParcel(in);
    }

    // Each subclass must read exactly what its writeTargetToParcel wrote; otherwise every later
    // read from the parcel is shifted.
    public abstract T readTargetFromParcel(Parcel in);

    public abstract void writeTargetToParcel(Parcel dest, T target, int flags);

    // Id.NONE here overrides the parent's type-id setting for this class itself; the subclass is
    // chosen from the parent's type property.
    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class Article extends Banner<com.cytavel.gifttalk.model.Article> {

        @Override
        public void writeTargetToParcel(Parcel dest, com.cytavel.gifttalk.model.Article target, int flags) {
            // The nested Article is written as a Parcelable, and the matching read uses Article's
            // class loader so it can be recreated.
            dest.writeParcelable(target, flags);
        }

        @Override
        public com.cytavel.gifttalk.model.Article readTargetFromParcel(Parcel in) {
            return in.readParcelable(com.cytavel.gifttalk.model.Article.class.getClassLoader());
        }

        public static final Creator<Article> CREATOR = new Creator<Article>(Article.class);

    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class Topic extends Banner<com.cytavel.gifttalk.model.Topic> {

        @Override
        public void writeTargetToParcel(Parcel dest, com.cytavel.gifttalk.model.Topic target, int flags) {
            dest.writeParcelable(target, flags);
        }

        @Override
        public com.cytavel.gifttalk.model.Topic readTargetFromParcel(Parcel in) {
            return in.readParcelable(com.cytavel.gifttalk.model.Topic.class.getClassLoader());
        }

        public static final Creator<Topic> CREATOR = new Creator<Topic>(Topic.class);

    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class Uri extends Banner<String> {

        /**
         * The URL target is taken from the target_url JSON field instead of from a nested object.
         */
        @Override
        @JsonProperty("target_url")
        public String getTarget() {
            return super.getTarget();
        }

        @Override
        @JsonProperty("target_url")
        public void setTarget(String target) {
            super.setTarget(target);
        }

        @Override
        public void writeTargetToParcel(Parcel dest, String target, int flags) {
            // A plain string write; readTargetFromParcel reads it back with readString, and a null
            // target comes back as null.
            dest.writeString(target);
        }

        @Override
        public String readTargetFromParcel(Parcel in) {
            return in.readString();
        }

        public static final Creator<Uri> CREATOR = new Creator<Uri>(Uri.class);

    }

    // The raw Banner type used for unrecognised or missing type values, so parsing succeeds when
    // the JSON names a banner kind this model does not map.
    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class Unknown extends Banner {

        /**
         * Writes nothing, and readTargetFromParcel returns null, which keeps the parcel aligned;
         * any target set on an Unknown banner is lost after parcelling.
         */
        @Override
        public void writeTargetToParcel(Parcel dest, Object target, int flags) {

        }

        @Override
        public Object readTargetFromParcel(Parcel in) {
            return null;
        }

        public static final Creator<Unknown> CREATOR = new Creator<Unknown>(Unknown.class);

    }

}
