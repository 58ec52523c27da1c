/*
 * Builds WeChat share parameters from the generic translation, replacing the app message text with
 * a WeChat-specific string and setting share type 4 on every translated result.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;

public class WechatMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new WechatMessageTranslator(context);
        }
    };

    protected WechatMessageTranslator(Context context) {
        super(context);
    }

    /**
     * Keeps the generic icon, title and download url, and only swaps the text.
     */
    @Override
    public ShareParams visit(App app) {
        ShareParams shareParams = super.visit(app);
        shareParams.setText(getContext().getString(R.string.app_share_message_text_wechat));
        return shareParams;
    }

    @Override
    public ShareParams translate(@NonNull ContentVisitable visitable) {
        ShareParams shareParams = super.translate(visitable);
        // Applied in translate(), so it covers every content type, not just App.
        shareParams.setShareType(4);
        return shareParams;
    }
}
