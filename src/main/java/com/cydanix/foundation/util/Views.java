/*
 * Loads network images into ImageViews through a RoboSpice SpiceManager, backed by the in-memory
 * PassiveCacheHelper. The view's tag records the owner: the cache id while waiting for layout, the
 * BitmapRequest while a load is pending, or null once settled. Cache hits are shown at once;
 * otherwise the widest cached size serves as a placeholder, and after layout a listener tries the
 * pending request, then the disk cache, then the network, and fades the result in.
 */
package com.cydanix.foundation.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.cydanix.foundation.PassiveCacheHelper;
import com.cydanix.foundation.R;
import com.cydanix.foundation.io.BitmapRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class Views {
    public static final String TAG = Views.class.getSimpleName();

    /**
     * The measured size is preferred, and the laid-out size is used when it is 0; both are 0
     * before the first layout pass.
     */
    public static int getWidthOf(View view){
        return view.getMeasuredWidth() != 0 ? view.getMeasuredWidth() : view.getWidth();
    }

    public static int getHeightOf(View view){
        return view.getMeasuredHeight() != 0 ? view.getMeasuredHeight() : view.getHeight();
    }

    public static void setImageViewBitmapFromNetwork(ImageView view, SpiceManager manager, String url) {
        // A null url cancels any pending load and clears both the image and the tag.
        if (url == null) {
            if(view.getTag() instanceof BitmapRequest){
                ((BitmapRequest) view.getTag()).cancel();
            }
            view.setImageBitmap(null);
            view.setTag(null);
            return;
        }
        BitmapRequest request = new BitmapRequest(url, getWidthOf(view), getHeightOf(view));
        String id = request.getCacheKey().toString();
        // Looks up the exact-size entry first, then the entry under the plain url key.
        Object bmp = PassiveCacheHelper.get(id);
        if(bmp == null){
            bmp = PassiveCacheHelper.get(BitmapRequest.getCacheKey(url));
        }

        // Cancelling here stops an earlier load on a reused view from overwriting this image.
        if(view.getTag() instanceof  BitmapRequest) {
            BitmapRequest old = (BitmapRequest) view.getTag();
            old.cancel();
            view.setTag(null);
        }
        if (bmp != null) {
            view.setImageBitmap((Bitmap) bmp);
        } else {
            // Placeholder: the widest bitmap cached for this url at any size, or null if there is
            // none.
            List<String> sizes = PassiveCacheHelper.find(BitmapRequest.getCacheKey(url));
            Bitmap holder = null;
            for (String key : sizes) {
                Bitmap tmp = (Bitmap) PassiveCacheHelper.get(key);
                if (holder == null || (tmp != null && holder.getWidth() < tmp.getWidth())) {
                    holder = tmp;
                }
            }
            view.setImageBitmap(holder);
            // The id tag marks the view as waiting; the posted runnable checks it, so a later call
            // on the same view supersedes this one.
            view.setTag(id);
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (request.getCacheKey().equals(view.getTag())) {
                        // Runs after layout, when the real size is known, so the request and its
                        // cache key are recomputed for that size.
                        request.setWidth(getWidthOf(view));
                        request.setHeight(getHeightOf(view));
                        String id = request.getCacheKey().toString();
                        Bitmap bmp = (Bitmap) PassiveCacheHelper.get(id);
                        if(bmp != null){
                            view.setImageBitmap(bmp);
                            view.setTag(null);
                        }else{
                            // The request itself becomes the tag, which the listener compares by
                            // identity before touching the view.
                            view.setTag(request);
                            manager.addListenerIfPending(Bitmap.class, id, new SpiceImageViewBitmapListener(manager, id, request, view));
                        }
                    }
                }
            });
        }
    }


    public static class SpiceImageViewBitmapListener implements PendingRequestListener<Bitmap>, RequestProgressListener {

        private final SpiceManager mManager;
        private final String mCacheKey;
        private final SpiceRequest<Bitmap> mRequest;
        /**
         * Held weakly, so a pending request does not keep a discarded view reachable.
         */
        private final WeakReference<ImageView> mImageView;

        public SpiceImageViewBitmapListener(SpiceManager manager, String cacheKey, SpiceRequest<Bitmap> request, ImageView object) {
            mManager = manager;
            mCacheKey = cacheKey;
            mRequest = request;
            mImageView = new WeakReference<ImageView>(object);
        }

        @Override
        public void onRequestNotFound() {
            // No request for this key is pending, so the disk cache is tried instead, accepting
            // entries of any age.
            mManager.getFromCache(Bitmap.class, mCacheKey, DurationInMillis.ALWAYS_RETURNED, this);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Bitmap bitmap) {
            // A null result from the cache means nothing is stored, so the network request is
            // executed under the same key.
            if (bitmap == null) {
                mManager.execute(mRequest, mCacheKey, DurationInMillis.ALWAYS_RETURNED, this);
            } else {
                // Cached even when the view has moved on, so later calls can hit memory.
                PassiveCacheHelper.put(mCacheKey, bitmap);
                ImageView view = mImageView.get();
                // Draws only if this request still owns the view.
                if (view != null && view.getTag() == mRequest) {
                    Drawable drawable = view.getDrawable();
                    if ( drawable == null) {
                        drawable = new ColorDrawable(Color.TRANSPARENT);
                    }
                    // Cross-fades over 300 ms from the current drawable, or transparent when there
                    // is none, to the new bitmap.
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                            drawable,
                            new BitmapDrawable(view.getResources(), bitmap)
                    });
                    transitionDrawable.setId(0, R.id.transition_background);
                    transitionDrawable.setId(1, R.id.transition_foreground);
                    view.setImageDrawable(transitionDrawable);
                    int duration = 300;
                    transitionDrawable.startTransition(duration);
                    view.setTag(null);
                }
            }
        }

        @Override
        public void onRequestProgressUpdate(RequestProgress progress) {
        }

    }

}
