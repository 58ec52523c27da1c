package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

/**
 * Same messages as the generic translator, plus campaign parameters tagged copy_link on every URL.
 * For example, ".../posts/42" becomes
 * ".../posts/42?campaign=in_app_share&channel=android&source=copy_link".
 */
public class CopyLinkMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new CopyLinkMessageTranslator(context);
        }
    };

    protected CopyLinkMessageTranslator(Context context) {
        super(context);
    }

    /**
     * Generate ShareParams for copy link to clipboard.
     * @param article the article to share
     * @return the ShareParams
     */
    @Override
    public Platform.ShareParams visit(Article article) {
        ShareParams shareParams = super.visit(article);
        return wrapUrl(shareParams, "copy_link");
    }

    /**
     * Generate ShareParams for copy link to clipboard.
     * @param product the product to share
     * @return the ShareParams
     */
    @Override
    public Platform.ShareParams visit(Product product) {
        ShareParams shareParams = super.visit(product);
        return wrapUrl(shareParams, "copy_link");
    }

    /**
     * Generate ShareParams for copy link to clipboard.
     * @param topic the topic to share
     * @return the ShareParams
     */
    @Override
    public Platform.ShareParams visit(Topic topic) {
        ShareParams shareParams = super.visit(topic);
        return wrapUrl(shareParams, "copy_link");
    }

    /**
     * Generate ShareParams for copy link to clipboard.
     * @param webLocation the webLocation to share
     * @return the ShareParams
     */
    @Override
    public Platform.ShareParams visit(WebLocation webLocation) {
        ShareParams shareParams = super.visit(webLocation);
        return wrapUrl(shareParams, "copy_link");
    }

    /**
     * Also tags the app download URL, which comes from a string resource rather than from the
     * model.
     */
    @Override
    public ShareParams visit(App app) {
        ShareParams shareParams = super.visit(app);
        return wrapUrl(shareParams, "copy_link");
    }
}
