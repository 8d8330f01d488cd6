// Stand-in for Vitamio's io.vov.vitamio.LibsChecker (not served by any registry here).
// The stand-in has no native decoder libraries to unpack, so they are always reported ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
