/*
 * Stores and reads named boolean options in one private SharedPreferences file. Each option key is
 * passed in by the caller.
 */
package com.ixleria.plugins.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceOption {
	/**
	 * Every option shares this preferences file, opened in private mode.
	 */
	public static final String PrefereneName = "DonutPlugin";

	public static void saveIsALLOW3G(Context context, String option,
			boolean isALLOW) {

		SharedPreferences settings = context.getSharedPreferences(
				PrefereneName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();// 通过editor保存数据
		editor.putBoolean(option, isALLOW);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}
	
	public static boolean getIsAllow3G(Context context , String option )
	{
		SharedPreferences settings = context.getSharedPreferences(PrefereneName, Context.MODE_PRIVATE);
		// An option that was never saved reads as false.
		return	settings.getBoolean(option, false);
		
	}

}
