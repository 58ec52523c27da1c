/*
 * Plain record for a web link: URL, title, description and image URI. Jackson binds it to JSON
 * through the annotated accessors, and it is copied into and out of an Android Parcel as four
 * strings. It implements ContentVisitable, so code handling mixed content can branch on it through
 * ContentVisitor instead of instanceof checks.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;
import com.cytavel.gifttalk.model.semantic.Browsable;
import com.cytavel.gifttalk.model.semantic.HasDescription;
import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.JacksonObject;
import com.cytavel.gifttalk.model.semantic.Titled;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebLocation implements Titled, ImageAttached, HasDescription, Browsable,
		JacksonObject, ContentVisitable, Parcelable {
	
	/**
	 * Any of these may be null: Parcel.writeString accepts null and readString returns it.
	 */
	private String mUrl, mTitle, mDescription, mImageUri;
	
	public static final Parcelable.Creator<WebLocation> CREATOR = new Creator<WebLocation>(
			WebLocation.class);
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.Browsable#getUrl()
	 */
	@Override
	@JsonProperty(value = "target")
	public String getUrl() {
		return mUrl;
	}
	
	/**
	 * The URL is read from and written to the JSON key target rather than url, on both the getter
	 * and the setter.
	 */
	@JsonProperty(value = "target")
	public void setUrl(String target) {
		mUrl = target;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.Titled#getTitle()
	 */
	@Override
	public String getTitle() {
		return mTitle;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.Titled#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.HasDescription#getDescriptionText()
	 */
	@Override
	public String getDescriptionText() {
		return mDescription;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.HasDescription#setDescriptionText(java.lang.String)
	 */
	@Override
	public void setDescriptionText(String description) {
		this.mDescription = description;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.ImageAttached#getImageUri()
	 */
	@Override
	public String getImageUri() {
		// Neither this class nor ImageAttached gives a JSON name here, so Jackson uses the bean
		// name derived from the accessor.
		return mImageUri;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.semantic.ImageAttached#setImageUri(java.lang.String)
	 */
	@Override
	public void setImageUri(String uri) {
		this.mImageUri = uri;
	}
	
	/* (non-Javadoc)
	 * @see com.cytavel.gifttalk.model.aspect.ContentVisitable#accept(com.cytavel.gifttalk.model.aspect.ContentVisitor)
	 */
	@Override
	public <T> T accept(ContentVisitor<T> visitor) {
		// Overload resolution picks visit(WebLocation) at compile time from the static type of
		// this.
		return visitor.visit(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are positional, so this order must match readFromParcel exactly: url,
		// title, description, image.
		dest.writeString(this.mUrl);
		dest.writeString(this.mTitle);
		dest.writeString(this.mDescription);
		dest.writeString(this.mImageUri);
	}

	@Override
	public void readFromParcel(Parcel in) {
		this.mUrl = in.readString();
		this.mTitle = in.readString();
		this.mDescription = in.readString();
		this.mImageUri = in.readString();
	}
}
