/*
 * A comment on an article or a product, parsed from JSON and carried through Parcels. The entity
 * id comes from either post_id or item_id, and whichever setter receives a non-null value also
 * records the entity type. The author, the replied-to comment and the replied-to user are nested
 * objects, and a comment with no author is treated as removed.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Comment extends Metadata {

    public enum EntityType {
        ARTICLE,
        PRODUCT
    }

    private EntityType mEntityType;
    private String mEntityId;
    private String mContent;
    private User mUser;

    private Comment mReplyToComment;
    private User mReplyToUser;

    @JsonProperty("post_id")
    public String getPostId() {
        return mEntityId;
    }

    /**
     * Null is ignored, so a null post_id cannot erase an id or type already set by item_id. If
     * both ids are non-null, the setter called last wins.
     */
    @JsonProperty("post_id")
    public void setPostId(String id) {
        if (id != null) {
            mEntityId = id;
            mEntityType = EntityType.ARTICLE;
        }
    }

    /**
     * Reads the same shared id as getPostId; getEntityType tells which key it came from.
     */
    @JsonProperty("item_id")
    public String getItemId() {
        return mEntityId;
    }

    @JsonProperty("item_id")
    public void setItemId(String id) {
        if (id != null) {
            mEntityId = id;
            mEntityType = EntityType.PRODUCT;
        }
    }

    @JsonIgnore
    public EntityType getEntityType() {
        return mEntityType;
    }

    @JsonIgnore
    public String getEntityId() {
        return mEntityId;
    }

    @JsonProperty("content")
    public String getContent() {
        return mContent;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        mContent = content;
    }

    @JsonProperty("user")
    public User getUser() {
        return mUser;
    }

    @JsonProperty("user")
    public void setUser(User pUser) {
        mUser = pUser;
    }

    @JsonProperty("replied_comment")
    public Comment getReplyToComment() {
        return mReplyToComment;
    }

    @JsonProperty("replied_comment")
    public void setReplyToComment(Comment source) {
        mReplyToComment = source;
    }

    @JsonProperty("replied_user")
    public User getReplyToUser() {
        return mReplyToUser;
    }

    @JsonProperty("replied_user")
    public void setReplyToUser(User user) {
        mReplyToUser = user;
    }

    /**
     * Relies on the user field alone; the content is not checked.
     */
    @JsonIgnore
    public boolean isRemoved() {
        return getUser() == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The enum is written as a Serializable, so a null type still round-trips, and the cast on
        // read relies on this slot holding an EntityType or null.
        dest.writeSerializable(mEntityType);
        dest.writeString(mEntityId);
        dest.writeString(mContent);
        dest.writeParcelable(mUser, flags);
        // The replied-to comment nests a whole Comment, so its own replies are parcelled
        // recursively.
        dest.writeParcelable(mReplyToComment, flags);
        dest.writeParcelable(mReplyToUser, flags);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        mEntityType = (EntityType) src.readSerializable();
        mEntityId = src.readString();
        mContent = src.readString();
        mUser = src.readParcelable(User.class.getClassLoader());
        mReplyToComment = src.readParcelable(Comment.class.getClassLoader());
        mReplyToUser = src.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>(Comment.class);

}
