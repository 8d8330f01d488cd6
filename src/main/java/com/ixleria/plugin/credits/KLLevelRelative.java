/*
 * Renders one level tile on the credits screen and decides what a tap on it does. A locked level
 * reports missing stars, an unlocked unpaid one offers to spend stars, and a paid one launches,
 * installs or downloads the game that holds the level. setTheIconImage must run first: it binds
 * the child views, resets per-level state, may auto-open the level KLCreditsActivity asked for,
 * shows or removes the purchase animation, and resumes any download recorded in SharedPreferences.
 * A Timer polls download progress every second and hands it to MyHandler, which updates the text
 * on the UI thread and clears the stored id when the download ends. The static
 * KLUserData.isShowDialog flag lets only one dialog show at a time, and each dialog's dismiss
 * listener clears it.
 */
package com.ixleria.plugin.credits;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.plugin.download.DownLoadCallSystem;
import com.ixleria.plugin.user.KLTipsDialog;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.KLUserData.CustomCallback_UserData;
import com.ixleria.plugin.user.R;
import com.ixleria.plugin.util.ImageUtil;
import com.ixleria.plugin.util.ImageUtil.ImageCallback;
import com.ixleria.plugin.util.NetWorkUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KLLevelRelative extends PercentRelativeLayout implements OnTouchListener {

	private ImageView iconImage;// 图标
	private TextView textView_stars;//星星数量
	private ImageView imageView_stars;//星星
	private ImageView imageView_lock;//锁
	private KLUserData userData = null;

	public Context context;
	private KLLevelInfo levelInfo; // 关卡信息
	private String TAG = "KLLevelRelative";
	private SharedPreferences prefs;// 保存
	private String path_SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Must be assigned before setTheIconImage, because that method calls title.equals whenever the
	 * activity has a non-null title_buy.
	 */
	public String title = null;//关卡集合的标题
	private KLCreditsActivity creditsActivity;
	private boolean isDownloading;//是否正在下载
	/**
	 * setTheIconImage resets this to 0, and 0 means no download is tracked; positive values are
	 * DownloadManager ids, kept in prefs under prefsName.
	 */
	private long downloadId = 1;//下载ID
	private String apkName;//apk名称
	/**
	 * Built lazily by getThePrefsName and reset to null on every bind, so a view re-bound to
	 * another level gets that level's key.
	 */
	private String prefsName = null;// 保存关键
	private Timer myTimer = null;
	/**
	 * Created on the thread that first calls setTheIconImage and bound to that thread's looper, so
	 * the Timer thread can pass progress to it for view updates.
	 */
	private MyHandler myHandler = null;//控制下载进度
	/**
	 * True when this tile was auto-opened through the activity's openLevel; a successful exchange
	 * then finishes the activity instead of refreshing it.
	 */
	private boolean isOpenLevel = false;//是否是直接点击进入游戏
	/**
	 * True while this tile shows the purchase animation; jumpToURL clears it along with the
	 * activity's buy markers.
	 */
	private boolean isBuying = false;//是否正在购买关卡
	
	public KLLevelRelative(Context context) {
		super(context);
	}
	
	public KLLevelRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * XML中获取组件
	 */
	public void setTheIconImage(Context context_, KLLevelInfo info_) {
		// Resets per-level state first, so a view re-bound to a different level does not keep the
		// previous level's flags or download id.
		userData = KLUserData.getInstance();
		this.context = context_;
		isDownloading = false;
		isOpenLevel = false;
		downloadId = 0;
		prefsName = null;
		if(prefs == null)
			prefs = context_.getSharedPreferences("com_ixleria_plugin_credits", Context.MODE_PRIVATE);
		if(myHandler == null)
			myHandler = new MyHandler();
		iconImage = (ImageView)findViewById(R.id.sl_image_level);
		iconImage.setOnTouchListener(this);//点击事件监听
		textView_stars = (TextView) findViewById(R.id.sl_textview_star);
		imageView_lock = (ImageView)findViewById(R.id.sl_imageview_lock);
		imageView_stars = (ImageView)findViewById(R.id.sl_image_star);
		levelInfo = info_;
		
		textView_stars.setText(""+info_.credits);//显示星星数量
		if(info_.isUnlocked){
			imageView_lock.setVisibility(View.INVISIBLE);
		}else{
			imageView_lock.setVisibility(View.VISIBLE);
		}
		if(info_.isPaid){
			textView_stars.setVisibility(View.INVISIBLE);
			imageView_stars.setVisibility(View.INVISIBLE);
		}else{
			textView_stars.setVisibility(View.VISIBLE);
			imageView_stars.setVisibility(View.VISIBLE);
		}
		
		String path_apk_ = levelInfo.url_apkPath;
		// Keeps the text after the last slash, e.g. ".../dl/game.apk" gives "game.apk"; with no
		// slash, lastIndexOf returns -1 and the whole string is kept. This name locates the
		// archive in the donut download folder.
		apkName = path_apk_.substring(path_apk_.lastIndexOf("/") + 1, path_apk_.length());
		// 显示图标
		ImageUtil.setView(levelInfo.url_iconPath, iconImage, context, new ImageCallback() {
			@Override
			public void loadImage(Bitmap bitmap, String imagePath) {
				if (bitmap != null) {
					iconImage.setImageBitmap(bitmap);
					iconImage.setBackgroundColor(getResources().getColor(R.color.clear));
				}
			}
		});
		
		// 判断是否需要直接打开该关卡
		creditsActivity = (KLCreditsActivity)context;
		// The activity asks for one level to be opened directly; resetting openLevel to -1 makes
		// only the first matching unpaid tile act on it. Example: level needs 30 stars and the
		// user has 20, so off_credits is 10 and the shortage dialog appears; at 0 or below an
		// unlocked level goes straight to the exchange dialog.
		if(!levelInfo.isPaid && levelInfo.level_id == creditsActivity.openLevel){
			creditsActivity.openLevel = -1;
			isOpenLevel = true;

			int off_credits = levelInfo.credits - userData.getCredits();
			// Dims the icon the way a touch would; the dialogs' dismiss listeners clear the filter
			// again.
			iconImage.setColorFilter(Color.argb(100, 0, 0, 0));
			if (off_credits <= 0) {
				if (levelInfo.isUnlocked) {
					createTheDialogAboutExchange();
				} else {
					userData.getTheAcountCredits(new CustomCallback_UserData() {
						@Override
						public void callBack(String message) {
							if (message != null) {
								if (message.equals("success")){
									creditsActivity.refreshTheTextViewCredits();
								}
							}
						}
					});
				}
			}else {//积分不够
				playSoundTheCreditLack();
				openTheDialog(context, R.drawable.button_credit_dialog_back,R.drawable.button_credit_dialog_sure,
						"还需要努力获取 "+off_credits+" 颗星星★才能解锁该关卡",new CustomCallback_UserData() {
							@Override
							public void callBack(String message) {
								creditsActivity.finish();
								KLCreditsActivity.nativeToStarGame();
							}
				},new CustomCallback_UserData() {
					@Override
					public void callBack(String message) {
						creditsActivity.finish();
					}
				});
			}
		}
		
		//判断是否有刚购买的关卡
		if(creditsActivity.title_buy != null && this.title.equals(creditsActivity.title_buy) 
				&& levelInfo.level_id == creditsActivity.buyLevel){
			isBuying = true;
			ImageView imageView_success = (ImageView) findViewWithTag("buySuccess");//寻找购买成功的标志
			// The tag lookup avoids stacking a second animated marker when the same view is bound
			// again.
			if (imageView_success == null) {
				int width_rl = this.getLayoutParams().width;
				int height_rl = this.getLayoutParams().height;
				int widht_icon = (int) (height_rl*1.25);//关卡图标根据关卡标签的高度1.25:1比例
				int offX = (width_rl-widht_icon)/2;
				RelativeLayout.LayoutParams params_target = new RelativeLayout.LayoutParams(widht_icon, height_rl);
				params_target.setMargins(offX, 0, 0, 0);
				ImageView imageView_target = new ImageView(context);
				imageView_target.setTag("buySuccess");
				imageView_target.setBackgroundResource(R.drawable.animation_credit_level_target);
				imageView_target.setLayoutParams(params_target);
				this.addView(imageView_target);
				//开始动画
				AnimationDrawable animation = (AnimationDrawable) imageView_target.getBackground();
				animation.setOneShot(false);
				animation.start();
			}
		}else {
			isBuying = false;
			// A reused view that no longer shows the bought level has its marker animation stopped
			// and the view removed.
			ImageView imageView_success = (ImageView) findViewWithTag("buySuccess");//寻找购买成功的标志
			if(imageView_success != null){
				AnimationDrawable animation = (AnimationDrawable) imageView_success.getBackground();
				animation.stop();
				this.removeView(imageView_success);
			}
		}
		
		// Stops polling left over from an earlier binding, which would otherwise keep reporting
		// the old download id into this tile.
		if(myTimer != null){
			myTimer.cancel();
			myTimer = null;
		}
		// Must run before checkTheDownloadStatus, which reads the prefsName field directly; e.g.
		// app_id 7 gives the key "levelExchanged_7".
		getThePrefsName();
		checkTheDownloadStatus();//判断是否有下载
	}
	
	/**
	 * 判断是否有下载
	 */
	private void checkTheDownloadStatus(){
		// Only paid, unlocked levels can have a game download. A stored positive id is trusted
		// only if dmPro reports a downloading status and DownloadManager still holds a record with
		// this level's URL as description. Otherwise the stored id is zeroed, and running, pending
		// or paused downloads are scanned by URL instead.
		if(levelInfo.isPaid && levelInfo.isUnlocked){
			//判断是否还在下载
			if (prefs.contains(prefsName)) {
				downloadId = prefs.getLong(prefsName, 0);
				if(downloadId > 0){
					int status = creditsActivity.dmPro.getStatusById(downloadId);
					Log.v(TAG, "checkTheDownloadStatus status : "+status);
					if (KLCreditsActivity.isDownloading(status)) {//正在下载
						//判断是否在正在下载的队列中
						boolean isDownloadingById = checkTheUrlIsDownloadingById(downloadId);
						if(isDownloadingById){
							theLevelDownloadProgress();//显示下载进度
							return;
						}
					}
					//下载终止
					downloadId = 0;
					prefs.edit().putLong(prefsName, 0).commit();
				}
			}
			//判断是否在正在下载的队列中
			boolean isDownloading = checkTheUrlIsDownloading();
			if(isDownloading){
				theLevelDownloadProgress();//显示下载进度
			}
		}
	}
	
	/**
	 * 根据下载id显示下载进度
	 */
	private void theLevelDownloadProgress() {
		// Cancels any earlier timer so only one poll runs per tile.
		if(myTimer != null){
			myTimer.cancel();
			myTimer = null;
		}
		textView_stars.setText(null);
		textView_stars.setVisibility(View.VISIBLE);// 显示下载进度
		imageView_stars.setVisibility(View.VISIBLE);
		
		myTimer = new Timer();
		// Starts at once and repeats every 1000 ms on the Timer's own thread. ret[0] and ret[1]
		// become the numerator and denominator of the percentage, and ret[2] is boxed into msg.obj
		// as the status. The timer stops itself once the activity is flagged as destroyed.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(creditsActivity.isDestroy_credits){
					myTimer.cancel();
					myTimer = null;
				}else{
					int[] ret = creditsActivity.dmPro.getBytesAndStatus(downloadId);
					Log.d(TAG, "check : "+ret[0]+" : "+ret[1]);
					myHandler.sendMessage(myHandler.obtainMessage(0, ret[0], ret[1], ret[2]));
				}
			}
		}, 0, 1000);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		ImageView imgView = (ImageView) view;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imgView.setColorFilter(Color.argb(100, 0, 0, 0));// 设置蒙板
			break;
		case MotionEvent.ACTION_UP:
			if (KLCreditsActivity.isRefresh | KLUserData.isShowDialog) {// 正在刷新数据
				imgView.clearColorFilter();
			} else {
				openTheApk();// 启动程序
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			imgView.clearColorFilter();
			break;
		default:
			break;
		}

		return true;
	}
	
	/**
	 * 获取下载Key
	 */
	private String getThePrefsName() {
		if (prefsName == null) {//下载ID名
			prefsName = "levelExchanged_"+levelInfo.app_id;
		}
		return prefsName;
	}

	/**
	 * 启动程序
	 */
	private void openTheApk() {
		// Unlocked and paid leads to the game; unlocked but unpaid offers the exchange; locked
		// levels show the shortage dialog when the total is known and too low. Otherwise a locked
		// level refreshes the credit total and shows a toast.
		if(levelInfo.isUnlocked){
			if(levelInfo.isPaid){
				jumpToURL();//跳转链接
			}else {
				createTheDialogAboutExchange();//弹出提示
			}
		}else {//未解锁关卡弹出对话框
			iconImage.clearColorFilter();
			KLUserData userData = KLUserData.getInstance();
			if(userData.isCredits_total())//获取到积分
			{
				int credits_total = userData.getCredits();
				Log.d(TAG, "click level : "+levelInfo.credits+" total : "+credits_total);
				int off_credits = levelInfo.credits - credits_total;
				if(off_credits > 0){//积分不够
					playSoundTheCreditLack();
					openTheDialog(context, R.drawable.button_credit_dialog_back,R.drawable.button_credit_dialog_sure,
							"还需要努力获取 "+off_credits+" 颗星星★才能解锁该关卡",new CustomCallback_UserData() {
								@Override
								public void callBack(String message) {
									creditsActivity.finish();
									KLCreditsActivity.nativeToStarGame();
								}
					},new CustomCallback_UserData() {
						@Override
						public void callBack(String message) {
							creditsActivity.finish();
						}
					});
					return ;
				}
			}
			// Reached when the total is not loaded yet, or is enough but the level is still
			// locked; it re-fetches credits and the activity label refreshes on "success".
			userData.getTheAcountCredits(new CustomCallback_UserData() {
				@Override
				public void callBack(String message) {
					if (message != null) {
						if (message.equals("success")){
							creditsActivity.refreshTheTextViewCredits();
						}
					}
				}
			});
			userData.showToast("该关卡未解锁");
		}
	}

	private void playSoundTheCreditLack(){
		// Picks one of two shortage sounds at random, each with equal chance.
		boolean ret = new Random().nextBoolean();
		Log.d(TAG, "playSoundTheCreditLack : "+ret);
		if (ret) {
			((KLCreditsActivity)context).playSound(R.raw.sound2);
		}else{
			((KLCreditsActivity)context).playSound(R.raw.sound3);
		}
	}
	/**
	 * 确认兑换提示框
	 */
	private void createTheDialogAboutExchange() {
		// The flag is set before the dialog shows and cleared in onDismiss, so repeated taps
		// cannot open a second dialog.
		if(!KLUserData.isShowDialog){
			KLUserData.isShowDialog = true;
			((KLCreditsActivity)context).playSound(R.raw.sound8);
			final KLTipsDialog dialog = new KLTipsDialog(context,"确认消耗 "+levelInfo.credits+" 颗星星★\n解锁本关卡吗？", null, null);
			dialog.setCallback_sure(new CustomCallback_UserData() {
				@Override
				public void callBack(String message) {
					userData.showToast("正在兑换关卡");
					// On "success" the tile hides its star cost and marks the level paid locally.
					// If the level belongs to the app currently in use, KLUserData is told the
					// level is unlocked. Any other message, or null, leaves the dialog open and
					// the state unchanged.
					userData.unlockTheGameLevelAboutCredits(levelInfo.app_id, levelInfo.level_id, levelInfo.credits, new CustomCallback_UserData() {
						@Override
						public void callBack(final String message) {
							if(message != null){
								if(message.equals("success")){
									userData.showToast("兑换关卡成功！");
									textView_stars.setVisibility(View.INVISIBLE);
									imageView_stars.setVisibility(View.INVISIBLE);
									levelInfo.isPaid = true;
									dialog.dismiss();
									//判断是否是当前游玩的App
									if(levelInfo.app_id == Integer.valueOf(userData.getApp_id())){
										userData.unlockedTheLevelAboutApp(levelInfo.level_id);
									}
									// Storing buyLevel and title_buy before refreshTheData lets
									// the rebuilt tile for this level find them and start the
									// purchase animation.
									if(isOpenLevel){//关闭活动窗口
										((KLCreditsActivity)context).finish();
									}else {
										((KLCreditsActivity)context).buyLevel = levelInfo.level_id;
										((KLCreditsActivity)context).title_buy = title;
										Log.d(TAG, "buy level : "+title+" : "+levelInfo.level_id+" : "+levelInfo.levelname);
										((KLCreditsActivity)context).refreshTheData();//刷新数据
										((KLCreditsActivity)context).refreshTheTextViewCredits();//刷新积分
									}
								}
							}
						}
					});
				}
			});
			dialog.setOnDismissListener(new OnDismissListener() {   
					public void onDismiss(DialogInterface arg0) {
						KLUserData.isShowDialog = false;
						iconImage.clearColorFilter();
						((KLCreditsActivity)context).stopSound();
					}   
			});   
			dialog.show();
		}
	}
	
	/**
	 * 自定义提示框
	 * @param message
	 */
	public void openTheDialog(Context context, String message, final CustomCallback_UserData callback_sure, CustomCallback_UserData callback_cancle) {
		openTheDialog(context, R.drawable.button_credit_cancle, R.drawable.button_user_bind_ok, 
				message, callback_sure, callback_cancle);
	}

	/**
	 * 自定义提示框
	 * @param message
	 */
	public void openTheDialog(final Context context, int drawable_first,int drawable_second, String message,
			CustomCallback_UserData callback_sure, CustomCallback_UserData callback_cancle) {
		// When a dialog is already showing the request is dropped silently, and neither callback
		// will run.
		if(!KLUserData.isShowDialog){
			KLUserData.isShowDialog = true;
			KLTipsDialog dialog = new KLTipsDialog(context, drawable_first, drawable_second,message, callback_sure, callback_cancle);
			dialog.setOnDismissListener(new OnDismissListener() {   
					public void onDismiss(DialogInterface arg0) {
						KLUserData.isShowDialog = false;
						iconImage.clearColorFilter();
						((KLCreditsActivity)context).stopSound();
					}   
			});   
			dialog.show();
		}
	}
	
	/**
	 * 检测APK是否存在并且版本号正确
	 */
	private boolean checkTheApkExistAndVersion() {
		boolean result = false;

		String packagename = levelInfo.packageName;
		int versionCode = levelInfo.versionCode;
		
		PackageManager packageManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
		// Succeeds on the first installed package with the level's package name whose versionCode
		// is at least the required one; e.g. required 12 with 11 installed gives false.
		for (int i = 0; i < pInfo.size(); i++) {
			PackageInfo p = pInfo.get(i);
			String packageName = p.packageName;
			if (packageName.equals(packagename)) {
				Log.d(TAG, "compare version : "+p.versionCode+" : "+versionCode);
				if(p.versionCode >= versionCode){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * 检测donut文件夹中是否存在安装包
	 */
	public boolean checkTheDownloadDonutFolder() {
		boolean result = true;

		String filepath_ = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filepath_);
		// Parses the archive's own manifest; it counts as usable only when that versionCode is at
		// least the level's. A missing or unparsable file gives false.
		if(file != null && file.exists()){
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filepath_, PackageManager.GET_ACTIVITIES);
			if(info != null){
				Log.d("KLLevelRelative", "KLLevelRelative : version code : "+levelInfo.versionCode+" : "+info.versionCode);
				if(levelInfo.versionCode <= info.versionCode){
					return result;
				}
			}
		}
		
		return false;
	}
	/**
	 * 停止下载
	 */
	public void stopDownloading(){
		// Removes the task from DownloadManager and zeroes the stored id, so a later bind will not
		// resume it.
		if(downloadId > 0){
			DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);//获取下载服务
			downloadManager.remove(downloadId);
			prefs.edit().putLong(prefsName, 0).commit();//移除下载id
		}
	}
	/**
	 * 判断是否存在该下载任务
	 */
	public boolean checkTheDownloading() {
		boolean result = false;
		DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new DownloadManager.Query();
		// Matches by the record's title against apkName and only among running downloads, unlike
		// the URL-based checks below.
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			while (cursor.moveToNext()){
				String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
				if (title.equals(apkName)) {
					result = true;
					break;
				}
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 判断是否存在该下载ID
	 */
	public boolean checkTheUrlIsDownloadingById(long downloadId_) {
		boolean result = false;
		DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new DownloadManager.Query();
		query.setFilterById(downloadId_);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			Log.d(TAG, "checkTheUrlIsDownloadingById : " + cursor.getCount()
					+ " : " + downloadId_);
			while (cursor.moveToNext()) {
				String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
				Log.d(TAG, "download id : " + description + " : "
						+ levelInfo.url_apkPath);
				// Matches only when the record's description equals the level's apk URL; an id
				// that DownloadManager has reused for another file gives false.
				if (description.equals(levelInfo.url_apkPath)){
					result = true;
					break;
				}
					
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 判断是否存在该下载任务
	 */
	public boolean checkTheUrlIsDownloading() {
		boolean result = false;
		DownloadManager downloadManager = (DownloadManager) context.getApplicationContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new DownloadManager.Query();
		// The status constants are bit flags, so OR-ing them filters for any of the three states.
		query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_RUNNING);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			Log.d(TAG, "checkTheUrlIsDownloading : "+cursor.getCount());
			while (cursor.moveToNext()){
				String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
				Log.d(TAG, "download : "+description+" : "+levelInfo.url_apkPath);
				if (description.equals(levelInfo.url_apkPath)) {
					// Remembers the found id in the field and in prefs, so later taps and rebinds
					// track this download.
					downloadId = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
					prefs.edit().putLong(prefsName, downloadId).commit();
					result = true;
					break;
				}
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * 打开文件
	 */
	private void openFile(File file) {
		Intent intent = new Intent();    
        // NEW_TASK lets the installer start even from a non-activity context; the MIME type routes
        // the file to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        intent.setAction(android.content.Intent.ACTION_VIEW);    
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");    
        context.startActivity(intent);
	}
	/**
	 * 判断本地apk是否在下载
	 */
	private boolean checkTheApkIsDownloading() {
		String filepath_ = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filepath_);
		if (file != null && file.exists()) {
			long time_file = file.lastModified();
			long currentTime = System.currentTimeMillis();
			// A file changed in the last 10 seconds is treated as still being written, e.g. 4000
			// ms ago is true and 15000 ms ago is false.
			if(currentTime - time_file < 10*1000){
				return true;
			}
		}
		return false;
	}
	/**
	 * 跳转链接
	 */
	private void jumpToURL() {
		// A tap on the bought tile ends its highlight and clears the activity's buy markers, so a
		// refresh will not show the animation again.
		if(isBuying){
			isBuying = false;
			ImageView imageView_success = (ImageView) findViewWithTag("buySuccess");
			if(imageView_success != null){
				this.removeView(imageView_success);
			}
			creditsActivity.title_buy = null;
			creditsActivity.buyLevel = -1;
		}
		// Order of checks: installed at the required version, then a usable archive in the donut
		// folder, then whether DownloadManager is usable, then the state of the download itself.
		if(checkTheApkExistAndVersion()){
			((KLCreditsActivity)context).playSound(R.raw.sound10);
			openTheDialog(context, "是否打开《"+levelInfo.appname+"》？", new CustomCallback_UserData() {
				@Override
				public void callBack(String message) {
					PackageManager packageManager = context.getPackageManager();
					Intent in = packageManager.getLaunchIntentForPackage(levelInfo.packageName);
					Log.d(TAG, "startActivity : " + in);
					// The launched game receives "level"="openlevel" and the level_id extra so it
					// can open this level directly.
					in.putExtra("level", "openlevel");// 直接打开关卡
					Bundle bundle = new Bundle();
					bundle.putInt("level_id", levelInfo.level_id);
					in.putExtras(bundle);
					context.getApplicationContext().startActivity(in);
				}
			}, null);
		}else if (checkTheDownloadDonutFolder()) {
			openTheDialog(context, "是否安装《"+levelInfo.appname+"》？", new CustomCallback_UserData() {
				@Override
				public void callBack(String message) {
					String filepath_ = path_SDCard + "/donut/download/" + apkName;// 安装路径
					File file = new File(filepath_);
					openFile(file);// 启动安装程序
				}
			}, null);
		}else if (!userData.checkTheDownloadManagerState()) {//系统下载状态关闭了或者不存在
			this.iconImage.clearColorFilter();
		}else {//有下载功能
			boolean isDownloading_ = false;
			// A known id is only re-verified and progress polling is not restarted; without an id
			// the URL scan may find one and start polling.
			if(downloadId > 0){//校验下载标识准确性
				boolean isDownloadingById = checkTheUrlIsDownloadingById(downloadId);
				if(isDownloadingById){//判断是否在下载
					isDownloading_ = true;
				}
			}else{
				boolean isDownloading = checkTheUrlIsDownloading();//判断是否在需要下载的列表中
				if(isDownloading){
					isDownloading_ = true;
					this.theLevelDownloadProgress();//显示下载进度
				}
			}
			
			if (isDownloading_) {//下载
				Log.d(TAG, "downloadId : "+downloadId);
				openTheDialog(context, "是否停止下载\n《"+levelInfo.appname+"》？", new CustomCallback_UserData() {
					@Override
					public void callBack(String message) {
						//停止下载
						stopDownloading();
					}
				}, null);
			} else if(isDownloading){//防止误操作
				iconImage.clearColorFilter();
			} else if (checkTheApkIsDownloading()) {// 判断apk是否正在下载
				userData.showToast("《"+levelInfo.appname+"》正在下载");
				iconImage.clearColorFilter();
			} else {//开始下载
				openTheDialog(context, "是否下载《"+levelInfo.appname+"》？", new CustomCallback_UserData() {
					@Override
					public void callBack(String message) {
						// Cleared here so the network confirmation that downloadTheApk may open is
						// not blocked by the guard in openTheDialog.
						KLUserData.isShowDialog = false;
						downloadTheApk();
					}
				}, null);
			}
		}
	}
	/**
	 * 下载apk
	 */
	private void downloadTheApk() {
		isDownloading = true;
		Handler handler = new Handler();
		// Keeps the isDownloading guard up for 3000 ms after the user confirms, covering the gap
		// before DownloadManager lists the task.
		handler.postDelayed(new Runnable() {//延时3秒
			@Override
			public void run() {
				isDownloading = false;
			}
		}, 3000);
		// 删除本地donut文件夹中的apk文件
		String filepath_ = path_SDCard + "/donut/download/" + apkName;
		File file = new File(filepath_);
		if (file != null && file.exists()) {
			file.delete();
		}
		
		final String surl = levelInfo.url_apkPath;
		Log.v(TAG, "downloadTheApk : " + surl);
		try {
			if (surl == "" || surl.compareTo("") == 0) {
				return;
			}
			// Only URLs ending in ".apk" are downloaded; mobile data asks first, WIFI starts
			// directly, any other network type does nothing. Other URLs are opened with
			// ACTION_VIEW. Exceptions are caught and only printed.
			if (surl.endsWith(".apk")) {
				Log.v(TAG, "download the network state : " + NetWorkUtils.getNetWorkType(context));
				switch (NetWorkUtils.getNetWorkType(context)) {
				case NetWorkUtils.NETWORK_3G:
					openTheDialog(context,"温馨提示\n\n是否允许3G/4G环境下下载?",new CustomCallback_UserData() {
						@Override
						public void callBack(String message) {
							downloadTheGame(surl);
						}
					},null);
					break;
				case NetWorkUtils.NETWORK_WIFI:
					downloadTheGame(surl);
					break;
				default:
	
					break;
				}
			} else {
				Uri uri = Uri.parse(surl);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void downloadTheGame(String url) {
		DownLoadCallSystem callsystemdown = new DownLoadCallSystem(context.getApplicationContext());
		Toast.makeText(context, "开始下载应用", Toast.LENGTH_SHORT).show();
		// The id is stored under prefsName so a tile rebuilt later can resume showing this
		// download's progress.
		downloadId = callsystemdown.DownWithURL(url);//开始下载
		prefs.edit().putLong(prefsName, downloadId).commit();
		theLevelDownloadProgress();
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				//显示下载进度
				int status = (Integer) msg.obj;
				Log.d(TAG, "downlaod stauts : "+status);
				if (KLCreditsActivity.isDownloading(status)) {
					Log.d(TAG, "download progress : "+msg.arg1+" : "+msg.arg2);
					// Example: 512 of 2048 gives 25%. A zero denominator yields NaN or infinity;
					// the cast turns these into 0 or Integer.MAX_VALUE, and the range check resets
					// the latter to 0.
					int percent = (int)((msg.arg1*1.0 / msg.arg2*1.0)*100.0);
					if(percent < 0 || percent > 100){
						percent = 0;
					}
					textView_stars.setText(percent+"%");// 下载进度
				}else {
					// Any status other than downloading ends polling and hides the progress
					// display.
					if(myTimer != null){
						myTimer.cancel();
						myTimer = null;
					}
					
					textView_stars.setVisibility(View.INVISIBLE);// 下载进度
					imageView_stars.setVisibility(View.INVISIBLE);
					
					// Failed or stopped tasks are removed from DownloadManager unless the system
					// download provider is disabled in any of the three disabled states.
					if(status != DownloadManager.STATUS_SUCCESSFUL){
						//移除该关卡的下载进度
						DownloadManager downloadManager = (DownloadManager)context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
						//获取系统下载组件的启用状态
						String dmPackageName = "com.android.providers.downloads";
						int state = context.getPackageManager().getApplicationEnabledSetting(dmPackageName);
						if(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
							//系统下载组件被禁用
						}else {
							//系统下载组件正常 移除下载任务
							downloadManager.remove(downloadId);
						}
					}
					
					// The id is cleared in every finished case, success included, so the next bind
					// or tap starts without a tracked download.
					downloadId = 0;
					prefs.edit().putLong(prefsName, 0).commit();
				}
				break;

			default:
				break;
			}
		}
	}
}
