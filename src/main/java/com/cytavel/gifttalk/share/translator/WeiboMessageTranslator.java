/*
 * Builds Weibo share parameters on top of the generic translation: each content url gets the
 * campaign query with source weibo, and the text becomes the title followed by a signature
 * carrying that url.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

public class WeiboMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new WeiboMessageTranslator(context);
        }
    };

    protected WeiboMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams visit(Article article) {
        return wrap(super.visit(article));
    }

    @Override
    public ShareParams visit(Product product) {
        return wrap(super.visit(product));
    }

    @Override
    public ShareParams visit(Topic topic) {
        return wrap(super.visit(topic));
    }

    @Override
    public ShareParams visit(WebLocation webLocation) {
        return wrap(super.visit(webLocation));
    }

    /**
     * The text is formatted with the download url before wrapUrl() runs, so the text carries the
     * bare url while the url field gets the campaign query.
     */
    @Override
    public ShareParams visit(App app) {
        ShareParams shareParams = super.visit(app);
        shareParams.setImageUrl(getContext().getString(R.string.url_app_download_icon));
        shareParams.setText(getContext().getString(R.string.app_share_message_text_weibo, shareParams.getUrl()));
        return wrapUrl(shareParams, "weibo");
    }

    /**
     * wrapUrl() runs first so the signature formats the url with its campaign query; for example a
     * url ending in /posts/7 becomes /posts/7?campaign=in_app_share&channel=android&source=weibo
     * before it is put into the text.
     */
    public ShareParams wrap(@NonNull ShareParams shareParams) {
        wrapUrl(shareParams, "weibo");
        shareParams.setText(shareParams.getTitle() +
                getContext().getString(R.string.share_message_weibo_signature, shareParams.getUrl()));
        return shareParams;
    }
}
