/*
 * Wraps android.util.Log with two gates before each call: a per-call print flag and the class-wide
 * LEVEL. Overloads without a flag use DEBUG. Overloads taking a Class use its fully qualified name
 * as the tag, then forward through the same gate.
 */
package com.ixleria.plugins.util;

import android.util.Log;

public class LOG {
	/**
	 * Log.ERROR, the highest level checked below, so every level passes the check.
	 */
	private static int LEVEL = Log.ERROR;
	/**
	 * Gates every overload that takes no explicit print flag.
	 */
	private static boolean DEBUG = true;
	
	public static void v(boolean print, String TAG, String MSG)
	{
		// A message is logged only when print is true and LEVEL is at least this method's level.
		if (print && LEVEL >= Log.VERBOSE) {
			Log.v(TAG, MSG);
		}
	}
	
	public static void v(String TAG, String MSG)
	{
		v(DEBUG, TAG, MSG);
	}
	
	/**
	 * T.getName() gives the fully qualified class name, which becomes the log tag.
	 */
	public static <T> void v(Class<T> T, String MSG)
	{
		v(DEBUG, T.getName(), MSG);
	}
	
	public static void d(boolean print, String TAG, String MSG)
	{
		if (print && LEVEL >= Log.DEBUG) {
			Log.d(TAG, MSG);
		}
	}
	
	public static void d(String TAG, String MSG)
	{
		d(DEBUG, TAG, MSG);
	}
	
	public static <T> void d(Class<T> T, String MSG)
	{
		d(DEBUG, T.getName(), MSG);
	}
	
	public static void i(boolean print, String TAG, String MSG)
	{
		if (print && LEVEL >= Log.INFO) {
			Log.i(TAG, MSG);
		}
	}
	
	public static void i(String TAG, String MSG)
	{
		i(DEBUG, TAG, MSG);
	}
	
	public static <T> void i(Class<T> T, String MSG)
	{
		i(DEBUG, T.getName(), MSG);
	}
	
	public static void w(boolean print, String TAG, String MSG)
	{
		if (print && LEVEL >= Log.WARN) {
			Log.w(TAG, MSG);
		}
	}
	
	public static void w(String TAG, String MSG)
	{
		w(DEBUG, TAG, MSG);
	}
	
	public static <T> void w(Class<T> T, String MSG)
	{
		w(DEBUG, T.getName(), MSG);
	}
	
	public static void e(boolean print, String TAG, String MSG)
	{
		if (print && LEVEL >= Log.ERROR) {
			Log.e(TAG, MSG);
		}
	}
	
	public static void e(String TAG, String MSG)
	{
		e(DEBUG, TAG, MSG);
	}
	
	public static <T> void e(Class<T> T, String MSG)
	{
		e(DEBUG, T.getName(), MSG);
	}
}
