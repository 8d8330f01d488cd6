// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (not served by any registry here). display() shows the
// config's loading drawable (on an ImageView), fetches the URL off the main thread with HttpURLConnection,
// decodes it with BitmapFactory and answers through the callback on the main thread. No caching.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig displayConfig, final BitmapLoadCallBack<T> callBack) {
		if (container instanceof ImageView && displayConfig != null
				&& displayConfig.getLoadingDrawable() != null) {
			((ImageView) container).setImageDrawable(displayConfig.getLoadingDrawable());
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread and decodes at full size. A null callBack throws here,
		// while xUtils falls back to a default callback.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
					try {
						InputStream in = connection.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, displayConfig, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		}).start();
	}
}
