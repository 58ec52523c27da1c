package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;
import com.cytavel.gifttalk.model.semantic.Browsable;
import com.cytavel.gifttalk.model.semantic.HasDescription;
import com.cytavel.gifttalk.model.semantic.ImageAttached;
import com.cytavel.gifttalk.model.semantic.Named;
import com.cytavel.gifttalk.model.semantic.Titled;

/**
 * Base visitor that turns each content model into ShareSDK ShareParams; subclasses adjust the
 * result per platform.
 */
public abstract class MessageTranslator implements ContentVisitor<ShareParams> {

    /**
     * %1$s takes the source passed to wrapUrl; for example, "weibo" gives
     * "?campaign=in_app_share&channel=android&source=weibo".
     */
    public static final String SHARE_URL_PARAMS = "?campaign=in_app_share" +
            "&channel=android" +
            "&source=%1$s";

    public interface Factory {
        MessageTranslator create(Context context);
    }

    private final Context mContext;

    protected MessageTranslator(Context context) {
        mContext = context;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    /**
     * A helper method to initialize ShareParams instance with template {title, message, url}.
     *
     * @param title   the title
     * @param message the description
     * @param url     the url which will be attached to the message
     * @return the ShareParams instance.
     */
    public static ShareParams fromTemplate(String title, String message, String url) {
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(message);
        shareParams.setUrl(url);
        return shareParams;
    }

    /**
     * A helper method to initialize ShareParams instance with template {title, message, url, image}.
     *
     * @param title    the title
     * @param message  the description
     * @param url      the url which will be attached to the message
     * @param imageUrl the url of the image which will be attached
     * @return the ShareParams instance.
     */
    public static ShareParams fromTemplate(String title, String message, String url, String imageUrl) {
        ShareParams shareParams = fromTemplate(title, message, url);
        shareParams.setImageUrl(imageUrl);
        return shareParams;
    }

    /**
     * A helper method to initialize ShareParams instance with template applied to {@link Object} type parameters.
     *
     * @param object the object instance
     * @return the ShareParams instance.
     */
    public static ShareParams fromTemplate(Object object) {
        // Each field is set only when the object implements the matching interface; all other
        // fields stay unset.
        ShareParams shareParams = new ShareParams();
        if (object instanceof Named) {
            shareParams.setTitle(((Named) object).getName());
        }
        // Checked after Named, so an object that is both ends up with its title rather than its
        // name.
        if (object instanceof Titled) {
            shareParams.setTitle(((Titled) object).getTitle());
        }
        if (object instanceof ImageAttached) {
            shareParams.setImageUrl(((ImageAttached) object).getImageUri());
        }
        if (object instanceof HasDescription) {
            shareParams.setText(((HasDescription) object).getDescriptionText());
        }
        if (object instanceof Browsable) {
            shareParams.setUrl(((Browsable) object).getUrl());
        }
        return shareParams;
    }

    /**
     * Dispatches to the visit overload for the visitable's type. Subclass post-processing here
     * only affects callers that use translate, not direct visit calls.
     */
    public ShareParams translate(@NonNull ContentVisitable visitable) {
        return visitable.accept(this);
    }

    /**
     * A helper method to wrap share url with campaign utms.
     *
     * @param shareParams the exist ShareParams
     * @param source      the message source identify
     * @return wrapped ShareParams instance
     */
    public static ShareParams wrapUrl(@NonNull ShareParams shareParams, String source) {
        // The suffix always starts with "?", so the URL should carry no query of its own. A null
        // URL becomes the text "null" followed by the suffix. The same instance is changed and
        // returned.
        shareParams.setUrl(shareParams.getUrl() + String.format(SHARE_URL_PARAMS, source));
        return shareParams;
    }
}
