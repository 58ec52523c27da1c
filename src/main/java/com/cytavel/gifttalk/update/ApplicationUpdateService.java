/*
 * Adapts the shared base update service to this app. It supplies a SpiceManager backed by
 * FileSpiceService and a fixed APK cache path in the app's external Downloads folder. It also
 * offers a static starter that passes this subclass to the base download routine.
 */
package com.cytavel.gifttalk.update;

import android.content.Context;
import android.os.Environment;

import com.cytavel.gifttalk.service.FileSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.cydanix.foundation.util.Platforms;

import java.io.File;

public class ApplicationUpdateService extends com.cydanix.foundation.update.ApplicationUpdateService {

	/**
	 * One manager per service instance, which the base class reaches through getSpiceManager.
	 */
	private SpiceManager mSpiceManager = new SpiceManager(FileSpiceService.class);

	@Override
	public SpiceManager getSpiceManager() {
		return mSpiceManager;
	}

	public static void startDownload(Context context, String artifactName, String artifactUrl) {
		startDownload(ApplicationUpdateService.class, context, artifactName, artifactUrl);
	}

	@Override
	public File getCacheFile() {
		return getCacheFile(this);
	}

	public static File getCacheFile(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, and File then
		// takes the name as a relative path.
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cytavel_update.apk");
	}

	public static String getArtifactName(Context context, ApplicationUpdateInformation info) {
		return Platforms.getApplicationName(context);
	}
}
