/*
 * Handles a click on a download notification. It opens every clicked download id that finished
 * successfully. Each id is queried on its own, and its COLUMN_LOCAL_URI is passed to the package
 * installer's view intent. Unlike DownLoadCompleteReceiver, it does not check the ".apk" extension
 * or whether the file exists. Downloads whose status is not successful are skipped silently.
 */
package com.ixleria.plugin.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownLoadingItemClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.print("dicReceiver onReceive!");
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// One click can name several download ids, so each is handled in turn.
		long []ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
		for(long id : ids) {
			this.openDownloadFile(context, id);
		}
		
	}
	
	/**
	 * Queries the single row for this id; an empty cursor means the download record is gone, and
	 * nothing is opened.
	 */
	private void openDownloadFile(Context context, long id) {
		DownloadManager.Query myDownloadQuery = new DownloadManager.Query();        
        //set the query filter to our previously Enqueued download 
		myDownloadQuery.setFilterById(id);
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		Cursor cursor = downloadManager.query(myDownloadQuery);
		if (cursor.moveToFirst()) {
			int fileNameIds = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			int fileUriIds = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int fileStatusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			
			// Checks the status before reading any path, so running or failed downloads are never
			// opened.
			if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(fileStatusIdx)) {
				String fileName = cursor.getString(fileNameIds);
				String fileUri = cursor.getString(fileUriIds);
				Debug.print("fileName:" + fileName);
				Debug.print("fileUri:" + fileUri);
				Uri apkUri = Uri.parse(fileUri);
				openFile(context,apkUri);
				
			}
		}
		// Closed on both branches so the cursor from each query is released.
		cursor.close();
	}
	
	/**
	 * File-based variant: wraps the file with Uri.fromFile before building the same installer
	 * intent.
	 */
	private void openFile(Context context, File file) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);

		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		context.startActivity(i);

	}
	
	/**
	 * NEW_TASK lets the activity start from a receiver context; the mime type selects the package
	 * installer.
	 */
	private void openFile(Context context, Uri fileUri) {
		Debug.print("openFile start!");
		Debug.print("context:" + context + "\nuri:" + fileUri);
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		
		i.setDataAndType(fileUri,
				"application/vnd.android.package-archive");
		
		context.startActivity(i);
		
	}

}
