// Stand-in for xUtils' com.lidroid.xutils.bitmap.callback.BitmapLoadFrom (not served by any registry here).
// Where a loaded bitmap came from; the BitmapUtils stand-in has no cache, so always the URI.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
