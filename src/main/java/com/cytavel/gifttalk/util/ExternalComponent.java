/*
 * Picks the Intent that opens a URI. createIntentWithAnyUri tries, in order: a taobao-scheme
 * intent for taobao.com hosts, an activity in this app that handles VIEW, BrowserActivity for http
 * or https, then any other handler. It returns null when none applies. createIntentToType checks
 * only for any handler of a URI with an explicit MIME type.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cytavel.gifttalk.BrowserActivity;
import com.cydanix.foundation.util.Platforms;

import java.util.List;

public class ExternalComponent {

	public static Intent createIntentWithAnyUri(Context ctx, Uri uri) {
		Intent intent = null;
		if ( uri == null ) {
			return null;
		}

		intent = createIntentWithTaobaoUri(ctx, uri);
		if ( intent != null ) {
			return intent;
		}

		intent = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> candidates = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (candidates.size() > 0) {
			for (ResolveInfo info : candidates) {
				if (ctx.getPackageName().equals(info.activityInfo.packageName)) {
					// Names this app's own activity explicitly, so it wins over other apps and no
					// chooser appears.
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					return intent;
				}
			}
		} 

		// Web links never go to an outside app: even when others match, http and https open in
		// BrowserActivity. The match is exact and case-sensitive.
		if (uri.getScheme() != null && uri.getScheme().matches("https?")) {
			return BrowserActivity.createIntent(ctx, uri.toString());
		} else if ( candidates.size() > 0 ) {
			return intent;
		} else {
			return null;
		}
	}

	public static Intent createIntentWithTaobaoUri(Context ctx, Uri uri) {
		// endsWith also accepts subdomains such as m.taobao.com; only the scheme is swapped, while
		// host and path stay.
		if ( uri.getAuthority() != null && uri.getAuthority().endsWith("taobao.com") ) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					uri.buildUpon().scheme("taobao").build());
			// Returned only when some app resolves it; otherwise the caller falls through to
			// normal handling.
			if ( Platforms.checkIntent(ctx, intent) ) {
				return intent;
			}
		}
		return null;
	}

	public static Intent createIntentToType(Context ctx, Uri uri, String type) {
		if ( uri == null ) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		List<ResolveInfo> candidates = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if ( candidates.size() > 0 ) {
			return intent;
		} else {
			return null;
		}
	}

}
