/*
 * Hands one URL to the Android DownloadManager and returns the id of the queued download. The
 * request is shown in the downloads UI, notifies on completion, and uses the URL as its
 * description, which KLAppImage.checkTheUrlIsDownloading later matches. When external storage is
 * mounted, the file goes to /donut/download/ under the public external directory. That is the same
 * folder KLAppImage checks for finished APKs.
 */
package com.ixleria.plugin.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class DownLoadCallSystem {
	public Context context;

	public DownLoadCallSystem(Context context) {
		this.context = context;
	}

	/**
	 * @return 下载的ID
	 */
	public long DownWithURL(String url) {
		// Stays 0 if any step below throws, so callers get 0 on failure.
		long downloadId = 0;
		try {

			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			String temp = url.replaceFirst("^HTTP", "http");
			Uri urid = Uri.parse(temp);
			// 创建下载请求
			DownloadManager.Request request = new DownloadManager.Request(urid);
			
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI| DownloadManager.Request.NETWORK_MOBILE);
			request.setVisibleInDownloadsUi(true);
			// The description holds the URL string so that running downloads can later be found by
			// URL.
			request.setDescription(temp);
			request.setMimeType("application/com.trinea.download.file");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// 设置下载路径和文件名
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				request.setDestinationInExternalPublicDir("/donut/download/",
						temp.substring(temp.lastIndexOf("/") + 1));
			}
			Intent dccintent = new Intent(context, DownLoadService.class);
			context.startService(dccintent);
			// 加入下载队列后即开始下载
			 downloadId = downloadManager.enqueue(request);

		} catch (Exception e) {
			// Every failure is only logged with an empty tag, and the method then returns 0.
			Log.e("", "" + e.getMessage());
		}
		return downloadId;
	}

}
