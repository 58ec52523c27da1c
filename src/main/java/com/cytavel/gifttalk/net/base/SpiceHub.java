/*
 * Exposes one SpiceManager for each kind of work: JSON models, uploads, thumbnails, bitmaps, files
 * and the open platform service. Gateway lets an object receive a hub and hand it back to other
 * code.
 */
package com.cytavel.gifttalk.net.base;

import com.octo.android.robospice.SpiceManager;

public interface SpiceHub {

	public SpiceManager getJacksonSpiceManager();
	public SpiceManager getUploadSpiceManager();
	public SpiceManager getThumbnailSpiceManager();
	public SpiceManager getBitmapSpiceManager();
	public SpiceManager getFileSpiceManager();
	public SpiceManager getOpenPlatformSpiceManager();

	public static interface Gateway {
	    public void setSpiceHub(SpiceHub spiceHub);
		public SpiceHub getSpiceHub();
	}
}
