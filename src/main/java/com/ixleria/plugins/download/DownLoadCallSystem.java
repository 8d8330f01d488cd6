/*
 * Hands a URL to the system DownloadManager. The request may use mobile or Wi-Fi, shows in the
 * downloads UI, keeps a notification during and after the download, and is saved under the public
 * external directory when storage is mounted. DownLoadService is started before the request is
 * queued, and any exception is only logged.
 */
package com.ixleria.plugins.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import com.ixleria.plugin.download.DownLoadService;

public class DownLoadCallSystem {

	public Context context;
	public DownLoadCallSystem(Context contextIn){
		context = contextIn;
	}
	
	public void DownWithURL(String urlStr)
	{
		try{
			DownloadManager downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Only an uppercase "HTTP" scheme is rewritten; the rest of the URL is left as it is.
			urlStr=urlStr.replaceFirst("^HTTP", "http");
			Uri uri = Uri.parse(urlStr);
			      
			DownloadManager.Request request = new DownloadManager.Request(uri);
			      
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			       
			request.setVisibleInDownloadsUi(true);

			request.setDescription("下载中...");
			request.setMimeType("application/com.trinea.download.file");
		
			request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			if(Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)){
				// The file name is the text after the last '/', so a URL ending in /files/app.apk
				// is saved as app.apk. Without mounted storage no destination is set, and the
				// manager uses its default location.
				request.setDestinationInExternalPublicDir("/donut/download/", urlStr.substring(urlStr.lastIndexOf("/")+1));
			}
			
			Intent intent = new Intent(this.context,DownLoadService.class);
			this.context.startService(intent);
			// 将下载请求加入下载队列
			downloadManager.enqueue(request);
		
		}catch(Exception e){
			Log.e("", "" + e.getMessage());
		}

	}	
}
