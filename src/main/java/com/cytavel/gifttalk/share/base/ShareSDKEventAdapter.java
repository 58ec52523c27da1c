/*
 * Adapts ShareSDK PlatformActionListener callbacks to an OpenPlatformRequestListener. Errors and
 * user cancels become onRequestFailure. Subclasses implement onComplete and call fireActionSuccess
 * with their converted result. Delivery goes through a Handler, which is the main-looper one by
 * default.
 */
package com.cytavel.gifttalk.share.base;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public abstract class ShareSDKEventAdapter<T> implements PlatformActionListener {

	private static final Handler DEFAULT_HANDLER = new Handler(Looper.getMainLooper());

	private Handler mHandler;
	private OpenPlatformRequestListener<T> mTarget;

	public ShareSDKEventAdapter(OpenPlatformRequestListener<T> upstream) {
		this(upstream, DEFAULT_HANDLER);
	}

	public ShareSDKEventAdapter(OpenPlatformRequestListener<T> upstream, Handler handler) {
		mTarget = upstream;
		mHandler = handler;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		fireActionFailure(throwable);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		fireActionFailure(new CancelledByUserException());
	}

	@Override
	public abstract void onComplete(Platform platform, int action, HashMap<String, Object> rawData);

	public void fireActionFailure(Throwable throwable) {
		// Non-Exception throwables are wrapped, so an Error arrives as an Exception with the Error
		// as its cause.
		final Exception e = ((throwable instanceof Exception) ? (Exception) throwable : new Exception(throwable));
		// With a null handler, the target is called directly on whatever thread delivered the
		// ShareSDK callback.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTarget.onRequestFailure(e);
				}
			});
		} else {
			mTarget.onRequestFailure(e);
		}
	}

	public void fireActionSuccess(final T result) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTarget.onRequestSuccess(result);
				}
			});
		} else {
			mTarget.onRequestSuccess(result);
		}
	}

}
