/*
 * Static bridge between Java and native code. setContext stores the context that isAppInstalled
 * later passes to AppUtils to check whether a package is present. The native methods, implemented
 * outside Java, are called from Java to report app events to the native side.
 */
package com.ixleria.nativetools;

import android.content.Context;

import com.ixleria.utils.AppUtils;

public class AndroidToolsForNative {
	
	private static Context context;
	
	public static void setContext(Context _context)
	{
		context=_context;
	}
	
	public static boolean isAppInstalled(String packagename)
	{
		// A null or empty name returns false at once. For any other name, setContext must already
		// have run so a context is stored.
		if(packagename!=null&&packagename.length()>0)
		{
			return AppUtils.checkApkExist(context, packagename);
		}else
		{
			return false;
		}
	}
//---------------------------------------------------------	
//Java to native;
	
	public static native void nativeLevelsAboutApp(String aboutJson);
	public static native void nativeUnlockedTheLevelsAboutApp(int aboutAppID);
	public static native void nativeCloseApp();
	public static native void nativePlayMovieEnd();
	public static native void nativeAddTheAppCreditsIsSuccess(boolean isSuccess);
	public static native void nativeCancleCloseApp();
	public static native void nativedoOpenAlbumResult(String jsonstring);
	public static native void nativeGetCreditsTotal(int credits);
	public static native void exchangedTheCDKey();
//---------------------------------------------------------
}
