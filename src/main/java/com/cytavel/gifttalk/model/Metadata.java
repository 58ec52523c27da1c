package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.Entity;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

import java.util.Date;

/**
 * Base of the server's entities: the id and the creation time (seconds since the epoch in JSON).
 * The {@code @SerializedName} marks let Retrofit's Gson read the models it is given as well.
 */
public abstract class Metadata implements Entity, Parcelable {

    @SerializedName("id")
    private String mId;
    private Date mCreatedAt;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @JsonIgnore
    public Date getCreatedAt() {
        return mCreatedAt;
    }

    @JsonIgnore
    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    @JsonProperty("created_at")
    public Double getCreatedAtTimestamp() {
        return mCreatedAt == null ? null : mCreatedAt.getTime() / 1000.0d;
    }

    @JsonProperty("created_at")
    public void setCreatedAtTimestamp(Double timestamp) {
        mCreatedAt = timestamp == null ? null : new Date((long) (timestamp * 1000));
    }

    /** The same entity: same kind and id (PaginationAdapter merges a fresh page into the list by this). */
    @Override
    public boolean equals(Object o) {
        return o == this || o != null && o.getClass() == getClass() && mId != null && mId.equals(((Metadata) o).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        IO.write(dest, mCreatedAt);
    }

    @Override
    public void readFromParcel(Parcel in) {
        mId = in.readString();
        mCreatedAt = IO.readDate(in);
    }
}
