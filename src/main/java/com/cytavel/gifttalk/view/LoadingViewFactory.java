/*
 * Builds the loading indicator for a container, either a Rotate3DLoadingView or a plain
 * ProgressBar, through a single shared instance. The id passed on the first create call decides
 * which kind every later addView produces.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingViewFactory{
    
    private final int ROTATE_3D_VIEW = 1;
    private final int ROTATE_VIEW = 2;
    private static LoadingViewFactory mLoadingViewFactory;
    private int mLoadingViewId = ROTATE_3D_VIEW;
    
    private LoadingViewFactory(int loadingViewId){
        mLoadingViewId = loadingViewId;
    }
    
    /**
     * Double-checked lazy creation. After the first call, the loadingViewId argument is not used.
     */
    public static LoadingViewFactory create(int loadingViewId){
        if(mLoadingViewFactory == null){
            synchronized(LoadingViewFactory.class){
                if(mLoadingViewFactory == null){
                    mLoadingViewFactory = new LoadingViewFactory(loadingViewId);
                }
            }
        }
        return mLoadingViewFactory;
    }
    
    public View addView(Context context, ViewGroup viewGroup){
        View view = null;
        // The value 1 yields the 3D rotating view and 2 yields a ProgressBar. Any other value
        // falls back to the 3D view.
        switch(mLoadingViewId){
        case ROTATE_3D_VIEW:
            view = new Rotate3DLoadingView(context);
            break;
        case ROTATE_VIEW:
            view = new ProgressBar(context);
            break;
        default:
            view = new Rotate3DLoadingView(context);
            break;
        }
        // The centering rule only takes effect when viewGroup is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
        viewGroup.addView(view);
        // Starts invisible, so the caller decides when to show it.
        view.setVisibility(View.INVISIBLE);
        return view;
    }
}
