/*
 * Builds Tencent share parameters by running the generic translation and then copying its url into
 * both the title url and the site url.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform.ShareParams;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

public class TencentMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new TencentMessageTranslator(context);
        }
    };

    protected TencentMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public ShareParams translate(@NonNull ContentVisitable visitable) {
        ShareParams shareParams = super.translate(visitable);
        // Both copies take the url after the visit methods have set it, so all three fields match.
        shareParams.setTitleUrl(shareParams.getUrl());
        shareParams.setSiteUrl(shareParams.getUrl());
        return shareParams;
    }
}
