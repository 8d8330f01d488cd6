/*
 * An icon view for one app entry that chooses, on tap, to launch the installed app, install a
 * downloaded APK, cancel a running download, or start a new one, each after a KLUserData
 * confirmation dialog. setTheIconImage must be called before any tap, since it supplies the
 * context, KLUserData instance and URLs that every check reads. Touch events do nothing until the
 * icon bitmap has loaded. A release that ends inside the bounds captured on press calls jumpToURL.
 * The local APK path path_SDCard/donut/download/apkName matches where DownLoadCallSystem saves
 * files.
 */
package com.ixleria.plugin.user;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixleria.plugin.download.DownLoadCallSystem;
import com.ixleria.plugin.util.ImageUtil;
import com.ixleria.plugin.util.NetWorkUtils;

import java.io.File;
import java.util.List;

public class KLAppImage extends ImageView implements View.OnTouchListener{
	
	private KLUserData userData;
	private String TAG 						= "KLAppImage";
	public  Context  context 				= null;
	private Rect    rect 					= null;
	private boolean isTouching 				= false;
	/**
	 * Read once, when the view is constructed.
	 */
	private String path_SDCard				= Environment.getExternalStorageDirectory().getAbsolutePath();
	private String url_apkPath, url_icon, url_package, apkName, appName;
	/**
	 * Set by the icon-load callback; onTouch ignores every event while this is false.
	 */
	public boolean isLoaded				= false;
	/**
	 * 0 until checkTheUrlIsDownloading finds a matching download; stopDownloading acts only on a
	 * positive value.
	 */
	private long downloadId;
	
	/**
	 * This constructor does not register the touch listener, unlike the AttributeSet one, so taps
	 * reach onTouch only if a listener is set elsewhere.
	 */
	public KLAppImage(Context context) {
		super(context);
	}
	public KLAppImage(Context context, AttributeSet attrs) {
        super(context,attrs);
        setOnTouchListener(this);
    }
	
	public void setTheIconImage(Context context, KLIconInfo info){
		this.userData = KLUserData.getInstance();
		this.context  = context;
		
		url_apkPath 	= info.getUrl_apkPath();
		url_icon 		= info.getUrl_icon();
		url_package 	= info.getUrl_package();
		appName 		= info.getAppName();
		apkName 		= url_apkPath.substring(url_apkPath.lastIndexOf("/")+1, url_apkPath.length());
		
		// 加载Icon
		ImageUtil.setView(url_icon, this, context ,new ImageUtil.ImageCallback() {
			
			@Override
			public void loadImage(Bitmap bitmap, String imageUrl) {
				Log.d(TAG, "setTheIconImage : " + appName + " : " + bitmap);
                // A null bitmap keeps isLoaded false, so the view stays non-interactive.
                if(bitmap != null){
                	setImageBitmap(bitmap);
                	isLoaded = true;
                }else{
                	isLoaded = false;
                }
			}
		});
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener is registered on this view itself, so v is this KLAppImage.
		final KLAppImage imgView = (KLAppImage) v;
		// Raw pointer coordinates are compared against the rect captured on ACTION_DOWN.
		final float pos_x 	= event.getRawX();
		final float pos_y 	= event.getRawY();
		if(isLoaded){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(null == rect){
						rect = new Rect();
					}
					// The rect is captured here; ACTION_MOVE uses it, so a down must come before
					// any move is checked.
					this.getGlobalVisibleRect(rect);
					// A black filter at alpha 100 of 255 darkens the icon as pressed feedback.
					imgView.setColorFilter(Color.argb(100, 0, 0, 0));
					isTouching = true;
					break;
					
				case MotionEvent.ACTION_UP:
					imgView.clearColorFilter();
					if(isTouching){
						Log.v(TAG, "KLAppImage:touch up #### inside");
						// Reached only if the finger is still inside the captured rect on release.
						jumpToURL();
					}else{
						Log.v(TAG, "KLAppImage:touch up #### outside");
					}
					isTouching = false;
					break;
					
				case MotionEvent.ACTION_MOVE:
					boolean ret = rect.contains((int)pos_x,(int)pos_y);
					// The filter toggles only when the in/out state changes; if the finger drifts
					// outside, isTouching becomes false and the later release does nothing.
					if(ret != isTouching){
						if(ret){
							isTouching = true;
							imgView.setColorFilter(Color.argb(100, 0, 0, 0));
						}else{
							isTouching = false;
							imgView.clearColorFilter();
						}
					}
					break;
					
				case MotionEvent.ACTION_CANCEL:
					imgView.clearColorFilter();
					isTouching = false;
					break;
					
				default:
					break;
			}
		}
		// Always returns true to consume the gesture, so later move and up events keep arriving.
		return true;
	}
	
	/**
	 * Scans pending, running and paused downloads for one whose description equals url_apkPath. On
	 * a match it stores the id in downloadId, closes the cursor and returns true.
	 */
	public boolean checkTheUrlIsDownloading(){
	    boolean ret = false;
		DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
	    DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
	    Cursor cursor = downloadManager.query(query);
	    if(cursor != null) {
	        for(int i = 0; i < cursor.getCount(); i++) {
	            // Starting before the first row, each moveToNext visits one row, so the loop reads
	            // every row exactly once.
	            cursor.moveToNext();
	            int column_description = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
	            String description = cursor.getString(column_description);
	            if (description.equals(url_apkPath)){
	            	int column_id = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
	    		    downloadId = cursor.getInt(column_id);
	            	cursor.close();
	        		return true;
	            }
	        }
	    cursor.close();
	    }
	    return ret;
	}
	
	private void openFile(File file) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);

		i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");

		context.startActivity(i);
	}
	
	/**
	 * Treats a target file modified within the last 10 seconds (1000*10 ms) as still downloading;
	 * e.g. a file written 4 s ago gives true, one written 15 s ago gives false.
	 */
	private boolean checkTheApkIsDownloading(){
		String filePath = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filePath);
		if(file != null && file.exists()){
			long timeFile = file.lastModified();
			long currentTime = System.currentTimeMillis();
			if(currentTime - timeFile < 1000*10){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares package names only; installed versions are not read.
	 */
	private boolean checkTheApkExistAndVersion(){
		boolean ret  = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pInfo.size(); i++) {
			PackageInfo p = pInfo.get(i);
			String packageName = p.packageName;
			if(packageName.equals(url_package)){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public void stopDownloading(){
		if(downloadId > 0){
			DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManager.remove(downloadId);
		}
	}
	
	/**
	 * True only when the file exists and PackageManager can parse it as a package archive; a
	 * partial or unreadable file gives null info and returns false.
	 */
	public boolean checkTheDownloadDonutFolder(){
		boolean ret = true;
		String filePath = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filePath);
		if(file != null && file.exists()){
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES);
			if(info!=null){
				return ret;
			}
		}
		return false;
	}
	
	
	/**
	 * The order matters: an installed app takes precedence over a downloaded APK, and both take
	 * precedence over download handling.
	 */
	private void jumpToURL(){
		if(checkTheApkExistAndVersion()){
			userData.openTheDialog(context, "是否打开《"+appName+"》？", new KLUserData.CustomCallback_UserData() {
				@Override
				public void callBack(String response) {
					PackageManager packageManager = context.getPackageManager();
		            Intent intent = packageManager.getLaunchIntentForPackage(url_package);
		            context.startActivity(intent);
				}
			}, null);
		}else if(checkTheDownloadDonutFolder()){
			userData.openTheDialog(context, "是否安装《"+appName+"》？", new KLUserData.CustomCallback_UserData() {
				@Override
				public void callBack(String ret) {
					String filePath = path_SDCard + "/donut/download/" + apkName;
					File file = new File(filePath);
					openFile(file);
				}
			}, null);
		}else{
			// When KLUserData reports the download manager as unavailable, the only effect is
			// clearing the pressed filter.
			if( userData.checkTheDownloadManagerState()==false ){
				clearColorFilter();
			}else{
				boolean isDownloading = false;
				// Also fills downloadId, which the stop-download callback then removes.
				if(checkTheUrlIsDownloading()){
					isDownloading = true;
				}
				if(isDownloading){
					userData.openTheDialog(context, "是否停止下载\n《"+appName+"》？", new KLUserData.CustomCallback_UserData() {
						@Override
						public void callBack(String ret) {
							stopDownloading();
						}
					}, null);
				}else if(checkTheApkIsDownloading()){
					userData.showToast("《"+appName+"》正在下载");
				}else{
					userData.openTheDialog(context, "是否下载《"+appName+"》？", new KLUserData.CustomCallback_UserData() {
						@Override
						public void callBack(String ret) {
							KLUserData.isShowDialog = false ;
							downloadTheApk();
						}
					}, null);
				}
			}
		}
	}
	
	/**
	 * Deletes any existing file at the destination path before starting a fresh download.
	 */
	private void downloadTheApk(){
		String filePath = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filePath);
		if(file != null && file.exists()){
			file.delete();
		}
		final String surl = url_apkPath;
		Log.v(TAG, "downloadTheApk : " + surl);
		try{
			// Returns on an empty URL; == checks identity, while compareTo catches any
			// equal-content empty string.
			if (surl == "" || surl.compareTo("") == 0)
	            return;
	        // Only URLs ending in ".apk" are downloaded; any other URL is opened with a plain view
	        // intent.
	        if (surl.endsWith(".apk")) { // 根据后缀名来判断
	        	// Mobile data asks for confirmation first, Wi-Fi downloads at once, and any other
	        	// network type does nothing.
	        	switch(NetWorkUtils.getNetWorkType(context)){
					case NetWorkUtils.NETWORK_3G:
						userData.openTheDialog(context,"温馨提示\n\n" + "是否允许在3G/4G环境下下载?", new KLUserData.CustomCallback_UserData() {
							@Override
							public void callBack(String ret) {
								downloadTheGame(surl);
							}
						}, null);
						break;
					case NetWorkUtils.NETWORK_WIFI:
						downloadTheGame(surl);
						break;
					default:
						break;
				}
	        }else{
		        Uri uri = Uri.parse(surl);
		        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the application context for the download, and the returned id is not stored, so
	 * downloadId stays as it was.
	 */
	private void downloadTheGame(String url){
		//download to game
		DownLoadCallSystem callsystemdown = new DownLoadCallSystem(context.getApplicationContext());
		Toast.makeText(context, "开始下载应用", Toast.LENGTH_SHORT).show();
		callsystemdown.DownWithURL(url);	
	}
	
}
