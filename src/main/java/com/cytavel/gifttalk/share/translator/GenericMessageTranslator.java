package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform.ShareParams;

import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

/**
 * Default translator: title, text and image come from the model's semantic interfaces, and URLs
 * point at the web host.
 */
public class GenericMessageTranslator extends MessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new GenericMessageTranslator(context);
        }
    };

    protected GenericMessageTranslator(Context context) {
        super(context);
    }

    /**
     * Translate a Article instance to ShareParams
     * @param article the article to share
     * @return ShareParams carrying the appropriated message
     */
    @Override
    public ShareParams visit(Article article) {
        ShareParams shareParams = fromTemplate(article);
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/posts/" + article.getId());
        return shareParams;
    }

    /**
     * Translate a Product instance to ShareParams
     * @param product the product to share
     * @return ShareParams carrying the appropriated message
     */
    @Override
    public ShareParams visit(Product product) {
        ShareParams shareParams = fromTemplate(product);
        // Adds a fixed phrase in front of the title taken from the model.
        shareParams.setTitle("这个美物好棒，超喜欢～ " + shareParams.getTitle());
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/items/" + product.getId());
        return shareParams;
    }

    /**
     * Translate a Topic instance to ShareParams
     * @param topic the topic to share
     * @return ShareParams carrying the appropriated message
     */
    @Override
    public ShareParams visit(Topic topic) {
        ShareParams shareParams = fromTemplate(topic);
        shareParams.setUrl("http://" + VeldeBexConfig.URI_WEB_HOST + "/channels/" + topic.getId());
        return shareParams;
    }

    /**
     * Translate a WebLocation instance to ShareParams
     * @param webLocation the webLocation to share
     * @return ShareParams carrying the appropriated message
     */
    @Override
    public ShareParams visit(WebLocation webLocation) {
        // Keeps the URL from the model itself; no host path is built.
        return fromTemplate(webLocation);
    }

    @Override
    public ShareParams visit(App app) {
        // Built only from string resources; the App instance is not read.
        ShareParams shareParams = new ShareParams();
        shareParams.setImageUrl(getContext().getString(R.string.url_app_icon));
        shareParams.setTitle(getContext().getString(R.string.app_share_message_title));
        shareParams.setText(getContext().getString(R.string.app_share_message_text));
        shareParams.setUrl(getContext().getString(R.string.url_app_download));
        return shareParams;
    }
}
