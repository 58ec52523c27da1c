/*
 * Token record with a numeric type, key, secret and creation time, bound to JSON by Jackson and
 * written to a Parcel. The time is held as a Date but crosses JSON as fractional seconds.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.Created;
import com.cytavel.gifttalk.model.semantic.JacksonObject;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public final class ZebraToken implements Created, JacksonObject, Parcelable {
	
	/**
	 * 二维码 512 + 2
	 */
	public static final int TYPE_QRCODE = (1 << 9) | (1 << 1);
	
	/**
	 * 挚爱码
	 */
	public static final int TYPE_SECRET_QRCODE = 609;
	
	/**
	 * 挚爱码 条码
	 */
	public static final int TYPE_SECRET_BARCODE = 610;
	
	public static final Parcelable.Creator<ZebraToken> CREATOR = new Creator<ZebraToken>(
			ZebraToken.class);
	
	protected Integer mType;
	
	protected String mKey, mSecret;
	
	protected Date mCreatedAt;
	
	@JsonProperty(value = "type")
	public Integer getType() {
		return mType;
	}
	
	@JsonProperty(value = "type")
	public void setType(Integer type) {
		this.mType = type;
	}
	
	@JsonProperty(value = "key")
	public String getKey() {
		return mKey;
	}
	
	@JsonProperty(value = "key")
	public void setKey(String key) {
		this.mKey = key;
	}
	
	@JsonProperty(value = "secret")
	public String getSecret() {
		return mSecret;
	}
	
	@JsonProperty(value = "secret")
	public void setSecret(String secret) {
		this.mSecret = secret;
	}
	
	@Override
	@JsonProperty(value = "creator")
	public String getCreatorId() {
		// No creator is kept. The getter returns null, so NON_NULL inclusion emits no creator key,
		// and the setter drops any incoming value.
		return null;
	}
	
	@Override
	@JsonProperty(value = "creator")
	public void setCreatorId(String user) {
	}
	
	@Override
	public Double getCreatedAtTimestamp() {
		// Dividing milliseconds by 1000.0 gives seconds with a fraction, e.g. 1500 ms becomes 1.5.
		// A null Date yields null.
		return mCreatedAt == null ? null : mCreatedAt.getTime() / 1000.0d;
	}
	
	@Override
	public Date getCreatedAt() {
		return mCreatedAt;
	}
	
	@Override
	public void setCreatedAtTimestamp(Double timestamp) {
		// Multiplies seconds by 1000 to get milliseconds, and the long cast drops any fraction:
		// 1.5 becomes 1500 and 1.0004 becomes 1000.
		mCreatedAt = timestamp == null ? null : new Date((long) (timestamp * 1000));
	}
	
	@Override
	public void setCreatedAt(Date time) {
		mCreatedAt = time;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		IO.write(dest, mType);
		dest.writeString(mKey);
		dest.writeString(mSecret);
		IO.write(dest, mCreatedAt);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads must follow the write order of writeToParcel: type, key, secret, creation time.
		mType = IO.readInteger(in);
		mKey = in.readString();
		mSecret = in.readString();
		mCreatedAt = IO.readDate(in);
	}
}
