/*
 * Turns resource string arrays into feature switches per distribution channel, keyed by the name
 * from MobileClientInfo.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.cytavel.gifttalk.R;

import java.util.Arrays;

public class Features {

	/**
	 * <p>获取渠道标示</p>
	 * @param context
	 * @return 
	 */
	public static String getChannelName(Context context) {
		return MobileClientInfo.CHAN(context);
	}

	public static boolean isAppRecommendEnabled(Context context) {
		// On unless the channel is in the block list, while the special list below is off unless
		// the channel is listed.
		return !Arrays.asList(context.getResources().getStringArray(R.array.block_feature_app_recommend_for_channel))
				.contains(getChannelName(context));
	}

	public static boolean isSpecialAppRecommendListEnabled(Context context) {
		return Arrays.asList(context.getResources().getStringArray(R.array.activate_feature_special_app_recommend_for_channel)).contains(getChannelName(context));
	}

}
