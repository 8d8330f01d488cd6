package com.ixleria.plugin.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Started with each download: while it runs, the DownloadManager's "download complete" broadcast
 * opens the finished apk and a tap on a download's notification opens that download.
 */
public class DownLoadService extends Service {

	private DownLoadCompleteReceiver completeReceiver;
	private DownLoadingItemClickReceiver itemClickReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.print("DownLoadService onCreate!");
		completeReceiver = new DownLoadCompleteReceiver();
		itemClickReceiver = new DownLoadingItemClickReceiver();
		register(completeReceiver, DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		register(itemClickReceiver, DownloadManager.ACTION_NOTIFICATION_CLICKED);
	}

	private void register(android.content.BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// The DownloadManager's broadcasts come from another process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(completeReceiver);
		unregisterReceiver(itemClickReceiver);
		super.onDestroy();
	}

}
