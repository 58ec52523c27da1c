package com.cytavel.gifttalk.share.base;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.gifttalk.model.Account;

import java.util.Map;

/**
 * Sign-in through a third-party platform. authenticate reports through a ShareSDK listener, and
 * parseAccount builds an Account from that raw data.
 */
public interface OpenIDPlatform {

	void authenticate(Context context, PlatformActionListener listener);

	/**
	 * Parsing Account model from hashmap.
	 *
	 * @param rawData The hash map data.
	 */
	Account parseAccount(Platform platform, Map<String, Object> rawData);

	void reset(Context context);

}
