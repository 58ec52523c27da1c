/*
 * Routes a URI to a screen or hands it to the system, and returns false only for a few routes it
 * cannot map. When the URI carries login=true and no user is stored, it opens the login screen
 * instead and passes the original URI along. http-like schemes open the in-app browser. dantang
 * schemes map page types or dantang.com paths to activities. Any other scheme goes to an
 * ACTION_VIEW intent, with a toast when nothing can handle it.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.BrandActivity;
import com.cytavel.gifttalk.BrowserActivity;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TopicActivity;
import com.cytavel.gifttalk.model.User;
import com.cydanix.foundation.util.Platforms;

import java.util.List;

public class Router {
    /**
     * Parses the string and delegates to the Uri overload, so both overloads give the same result.
     */
    public static boolean launchActivity(Context context, String url){
        return launchActivity(context, Uri.parse(url));
    }

    /**
     * Returns false for a /page URI with no type or an unmapped type, and for a dantang.com path
     * other than topics or posts. A dantang URI with another path and another host starts nothing
     * and still returns true.
     */
    public static boolean launchActivity(Context context, Uri uri){
        Intent intent = null;

        // The gate applies only when the value is exactly "true". The original URI goes in the
        // "jump_uri" extra so the login screen receives the destination.
        final String requireAuth = uri.getQueryParameter("login");
        if(!TextUtils.isEmpty(requireAuth) && requireAuth.equals("true")){
            // For this branch the context must be a BaseActivity, because the stored user is read
            // through its storage.
            User user = ((BaseActivity) context).getStorageUpstream()
                    .loadObjectFromStorage("USER_STORE_KEY", User.class);
            if(user == null){
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_uri", uri);
                context.startActivity(intent);
                return true;
            }
        }

        // Matching is by substring, so both "http" and "https" take this branch.
        if(uri.getScheme().contains("http")) {
            context.startActivity(filter(BrowserActivity.createIntent(context, uri)));
        }
        else if(uri.getScheme().contains("dantang")) {
            if(uri.getPath().equals("/page")) {
                String type = uri.getQueryParameter("type");
                String right_item_title = null;
                String right_item_callback = null;

                if(type != null) {

                    if (type.equals("url")) {
                        right_item_title = uri.getQueryParameter("right_item_title");
                        right_item_callback = uri.getQueryParameter("right_item_callback");

                        String url = uri.getQueryParameter("url");
                        url = Uri.decode(url);
                        String title = uri.getQueryParameter("title");
                        String page_action = uri.getQueryParameter("page_action");

                        // The share button is shown only for a non-empty right item title.
                        boolean showShare = (right_item_title != null && right_item_title.length() != 0);

                        if (title != null) {
                            intent = BrowserActivity.createIntent(context, url, title, showShare);
                        } else {
                            intent = BrowserActivity.createIntent(context, url, showShare);
                        }
                        if (page_action != null && page_action.equals("present")) {
                            intent = filter(intent);
                        }
                        if (right_item_title != null) {
                            right_item_callback = Uri.decode(right_item_callback);
                            right_item_title = Uri.decode(right_item_title);
                            intent.putExtra("com.cytavel.gifttalk.extras.RightItemCallback", right_item_callback);
                            intent.putExtra("com.cytavel.gifttalk.extras.RightItemTitle", right_item_title);
                        }
                    }

                    // These checks are separate ifs, but at most one can match because type equals
                    // a single string.
                    if (type.equals("post")) {
                        String id = uri.getQueryParameter("post_id");
                        intent = ArticleActivity.createIntent(context, id);
                    }

                    if (type.equals("item")) {
                        String id = uri.getQueryParameter("item_id");
                        intent = ProductActivity.createIntent(context, id);
                    }

                    if (type.equals("topic")) {
                        String id = uri.getQueryParameter("topic_id");
                        intent = NewTopicArticleActivity.createIntent(context, id);
                    }

                    if(type.equals("topic_all")){
                        intent = TopicActivity.createIntent(context);
                    }

                    if(type.equals("brands")){
                        intent = new Intent(context, BrandActivity.class);
                    }

                    if (uri.getQueryParameter("page_action") != null) {
                        String page_action = uri.getQueryParameter("page_action");
                        if (page_action.equals("present")) {
                            intent = filter(intent);
                        }
                    }

                    // A type that matched no branch leaves the intent null and is reported as
                    // unhandled.
                    if (intent != null) {
                        context.startActivity(intent);
                    } else {
                        return false;
                    }

                }else{
                    return false;
                }
            }else if (uri.getHost().equals("dantang.com")){
                // The whole URI is set as intent data, so the target activity reads its id from
                // the URI.
                List<String> slices = uri.getPathSegments();
                if(slices.get(0).equals("topics")){
                    intent = new Intent(context, NewTopicArticleActivity.class);
                    intent.setData(uri);
                    context.startActivity(intent);
                    return true;
                }else if(slices.get(0).equals("posts")){
                    intent = new Intent(context, ArticleActivity.class);
                    intent.setData(uri);
                    context.startActivity(intent);
                    return true;
                }else{
                    return false;
                }
            }
        }
        else{
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is checked first so that startActivity is not called when no app can
            // handle it; the toast path still returns true.
            if(Platforms.checkIntent(context.getApplicationContext(), intent)) {
                context.startActivity(intent);
            }
            else {
                Toast.makeText(context, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * setFlags replaces every existing flag with NEW_TASK alone, rather than adding it.
     */
    private static Intent filter(Intent intent){
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
