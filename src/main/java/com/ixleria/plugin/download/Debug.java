package com.ixleria.plugin.download;

import android.util.Log;

/**
 * The download receivers' log line.
 */
public class Debug {

	public static void print(String msg) {
		Log.d(Constants.DEBUGTAG, msg);
	}

}
