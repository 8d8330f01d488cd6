/*
 * Runnable whose run does nothing. Files in this package that import android.app.DownloadManager
 * get that class, because a single-type import shadows this same-named class.
 */
package com.ixleria.plugins.download;

public class DownloadManager implements Runnable{
	@Override
	public void run() {
	}

}
