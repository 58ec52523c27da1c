/*
 * Groups tags under a name, with the list read from the channels key. The list is parcelled as a
 * typed list of Tag after the parent's fields.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.Named;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * A named group of tags (server "channel_group" with its "channels").
 */
public class TagGroup extends Metadata implements Named {

    private String mName;
    private List<Tag> mTags;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @JsonProperty("channels")
    public List<Tag> getTags() {
        return mTags;
    }

    @JsonProperty("channels")
    public void setTags(List<Tag> tags) {
        mTags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        // writeTypedList writes no class names, so every element comes back as a plain Tag through
        // Tag.CREATOR; a null list is written as such and read back as null.
        dest.writeTypedList(mTags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mName = in.readString();
        // Builds a new ArrayList, so the restored group never shares its list with the one that
        // was written.
        mTags = in.createTypedArrayList(Tag.CREATOR);
    }

    public static final Creator<TagGroup> CREATOR = new Creator<TagGroup>(TagGroup.class);

}
