/*
 * Models a notification whose JSON "type" picks the concrete subclass through Jackson's type info:
 * "post_comment_replied" reads as NewReplyToArticleComment and "item_comment_replied" as
 * NewReplyToProductComment, both targeting a Comment. The base class holds the target id, the
 * target object and the initiating user. It appends these three to the parent's parcel layout in a
 * fixed order, and readFromParcel must read them back in that same order. Subclasses add only a
 * CREATOR, which builds the instance by reflection and then fills it through readFromParcel.
 */
package com.cytavel.gifttalk.model;

import android.os.Parcel;

import com.cytavel.gifttalk.model.semantic.ReferTo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A notification for the signed-in user: someone ("initiator") did something to a target,
 * told apart by "type".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "post_comment_replied", value = Notification.NewReplyToArticleComment.class),
        @JsonSubTypes.Type(name = "item_comment_replied", value = Notification.NewReplyToProductComment.class)
})
public abstract class Notification<T> extends Metadata implements ReferTo<T> {

    private String mTargetId;
    private T mTarget;
    private User mInitiator;

    @Override
    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    @Override
    public T getTarget() {
        return mTarget;
    }

    @Override
    public void setTarget(T target) {
        mTarget = target;
    }

    @JsonProperty("initiator")
    public User getNotificationInitiator() {
        return mInitiator;
    }

    @JsonProperty("initiator")
    public void setNotificationInitiator(User initiator) {
        mInitiator = initiator;
    }

    /**
     * Whether what the notification points at is gone (the target or its author was removed).
     */
    @JsonIgnore
    public boolean isRemoved() {
        // Either missing field counts as removed, so a notification that has a target but no
        // initiator still returns true; check this before using getTarget or
        // getNotificationInitiator.
        return mTarget == null || mInitiator == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's id and creation time come first, matching readFromParcel, which also calls
        // super before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mTargetId);
        // writeValue stores the value's type along with it, so the generic target can be restored
        // here without knowing T.
        dest.writeValue(mTarget);
        dest.writeParcelable(mInitiator, flags);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mTargetId = in.readString();
        // The cast is unchecked: the object's real type is whatever writeValue recorded, resolved
        // through this subclass's class loader.
        mTarget = (T) in.readValue(getClass().getClassLoader());
        mInitiator = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Someone replied to the user's comment on an article.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class NewReplyToArticleComment extends Notification<Comment> {

        /**
         * Android looks up this field by name when unparcelling, so each concrete subclass needs
         * its own, or a parcelled notification cannot be rebuilt as its real type.
         */
        public static final Creator<NewReplyToArticleComment> CREATOR =
                new Creator<NewReplyToArticleComment>(NewReplyToArticleComment.class);

    }

    /**
     * Someone replied to the user's comment on a product.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    public static class NewReplyToProductComment extends Notification<Comment> {

        /**
         * Same role as the article variant's CREATOR: reflective no-argument construction, then
         * readFromParcel.
         */
        public static final Creator<NewReplyToProductComment> CREATOR =
                new Creator<NewReplyToProductComment>(NewReplyToProductComment.class);

    }
}
