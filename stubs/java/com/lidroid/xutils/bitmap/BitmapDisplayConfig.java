// Stand-in for xUtils' com.lidroid.xutils.bitmap.BitmapDisplayConfig (not served by any registry here).
// Holds the drawable that BitmapUtils shows while an image loads.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Only the loading drawable is held, though xUtils' config also has a load-failed drawable.
 */
public class BitmapDisplayConfig {
	private Drawable loadingDrawable;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}
}
