/*
 * Responds to the system's download-notification click broadcast by opening each clicked download.
 * For every id in the broadcast, openDownloadFile queries the DownloadManager. Only when that
 * download finished successfully does openFile start an ACTION_VIEW activity for its local URI,
 * typed as an Android package archive.
 */
package com.ixleria.plugins.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.ixleria.plugin.download.Debug;

import java.io.File;

public class DownLoadingItemClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.print("dicReceiver onReceive!");
		DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The extra is an array of download ids, so each id is looked up and opened in turn.
		String extra=DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS;
		long[] references = intent.getLongArrayExtra(extra);
		for(long reference:references)
		{
			openDownloadFile(context, reference);
		}
	}
	
	private void openDownloadFile(Context context,long reference)
	{
		DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
		  //set the query filter to our previously Enqueued download 
		myDownloadQuery.setFilterById(reference);

		  //Query the download manager about downloads that have been requested.
		Cursor myDownload = ((DownloadManager) context
				  .getSystemService(Context.DOWNLOAD_SERVICE)).query(myDownloadQuery);
		// An id the manager does not know yields an empty cursor, so nothing opens for it.
		if(myDownload.moveToFirst())
		{
			int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			int fileUriIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int fileStatusIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS);
			// Failed, paused or running downloads are skipped; only STATUS_SUCCESSFUL opens the
			// file.
			if(DownloadManager.STATUS_SUCCESSFUL == myDownload.getInt(fileStatusIdx))
			{
				String fileName = myDownload.getString(fileNameIdx);
				String fileUri = myDownload.getString(fileUriIdx);
				Debug.print("fileName:" + fileName);
				Debug.print("fileUri:"+fileUri);						  
				this.openFile(context, Uri.parse(fileUri));
			}
		}		  
		myDownload.close();
	}
	
	/**
	 * Same as the Uri form below, but builds a file URI from the File with Uri.fromFile.
	 */
	private void openFile(Context context,File file)
	{
		Intent intent = new Intent();
		// A receiver's context is not an Activity, so the activity has to be started in a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	private void openFile(Context context, Uri fileUri)
	{
		Debug.print("openFile start!");
		Debug.print("context:" + context + "\nuri:" + fileUri);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");	 
		context.startActivity(intent);
	}
}
