/*
 * Sends every link tapped inside an article WebView out of the WebView. ExternalComponent turns
 * the URL into an Intent, which is then launched; if nothing can handle it, a short toast is
 * shown.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cytavel.gifttalk.R;

public class ArticleWebViewClient extends WebViewClient {

    private Context mContext;

    public ArticleWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = ExternalComponent.createIntentWithAnyUri(mContext, Uri.parse(url));
        if ( i != null ) {
        	// Stores the value gift_post_view under the gift_category key before the launch.
        	GlobPre.getIns(mContext).saveObjectToStorage("gift_category", "gift_post_view");
            mContext.startActivity(i);
        } else {
            Toast.makeText(mContext, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
        }
        // Returning true tells the WebView the load is handled here, so the page never navigates
        // in place, even when no handler was found.
        return true;
    }

}
