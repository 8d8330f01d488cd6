/*
 * Static Android helpers used across the UI. They show dialogs, build an HTML snippet for a news
 * item, hash strings to hex, check external storage and free space, scale bitmaps, and estimate
 * screen size. Each method stands alone, and none keeps state between calls.
 */
package com.ixleria.plugins.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.security.MessageDigest;

public class CommonUtil {

	public static String GetRewardImg = "http://app.eduapp.example/api/app/resourcelist_ng.json?";
	public static String AppId = "181";
	public static String SendPhotoUrl = "http://app.eduapp.example/api/app_user/upload_profile_image.json?";
	public static String SetUserInfo = "http://app.eduapp.example/api/app_user/set_info.json?";
	public static String CategoryName = "RewardImage";
	//获取所有的勋章
	public static String GetAllRewardImg = "http://app.eduapp.example/api/donut/badges.json?";

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param msg
	 *            提示信息
	 */
	public static void showInfoDialog(final Context context, final String msg) {
		// Uses the default title, the confirm text and no listener, so the full overload supplies
		// its own empty click handler.
		showInfoDialog(context, msg, "提示", "确定", null);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param msg
	 *            提示信息
	 * @param title
	 *            标题
	 * @param pBtn
	 *            确认按钮文本
	 * @param pLis
	 *            确认监听
	 */
	public static void showInfoDialog(final Context context, final String msg, final String title, final String pBtn,
			final android.content.DialogInterface.OnClickListener pLis) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// When pLis is null, an empty listener is passed instead, so the confirm button only
		// closes the dialog.
		builder.setPositiveButton(pBtn, pLis == null ? new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pDialog, int pWhich) {
			}
		} : pLis);
		// A null listener means the cancel button just dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();

	}
	/**
	 * 展示新闻内容
	 * 
	 * @param title
	 * @param contents
	 * @param imageArr
	 * @param context
	 * @return
	 */
	public static String getHtmlFromNewsContent(String title, String contents, final String[] imageArr, Context context) {
		// 设计html格式
		StringBuffer builder = new StringBuffer();

		// 图片宽度默认为屏幕宽度的三分之一
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
		// 默认高度是4:3
		int height = width * 3 / 4;

		// context must be an Activity, or the cast above fails. Each image is a third of the
		// screen width at a 4:3 ratio. For example, a 1080-pixel screen gives 360 x 270.
		for (String image : imageArr) {
			Log.d(CommonUtil.class.getSimpleName(), image);
			String s_height = String.format("<div><img height=\"%s\" vspace=\"3\" hspace=\"3\" src=\"", height);
			// Clicking an image calls window.js2java.show with that image's URL, so the page's
			// WebView must register an object under that name.
			String s_width = String.format("\" width=\"%s\" border=\"0\" onclick=\"window.js2java.show('", width);
			builder.append(s_height + image + s_width + image + "')\"/></div>");
		}

		// The images float to the right of the text. Only "\r\n" becomes <br/>, so a lone "\n"
		// stays as it is. title and contents must be non-null.
		String html = "<div style=\"CLEAR: right;font-size:19px;\"><div style=\"FLOAT: right;\">"
				+ builder.toString() + "</div>"
				+ "<div style=\"margin-bottom:10px;\"><font size=\"5\" st>&nbsp;&nbsp;&nbsp;&nbsp;"
				+ title.replaceAll("\r\n", "<br/>") + "<br/></font></div>" + "<div><font color=\"#5b5b5b\" size=\"4\">"
				+ contents.replaceAll("\r\n", "<br/>") + "</font></div> </div>";
		return html;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean getExternalStorageState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String md5(String s) {
		try {
			// On success this returns 32 lowercase hex characters. On any exception it returns the
			// input string unchanged.
			MessageDigest m = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently from one device to another.
			m.update(s.getBytes());
			return byteToHexString(m.digest());
		} catch (Exception e) {
			return s;
		}
	}

	public static String byteToHexString(byte[] b) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff" and not a
			// sign-extended int. A single digit is padded: 0x0a gives "a", which becomes "0a".
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() == 1) {
				plainText = "0" + plainText;
			}
			hexString.append(plainText.toLowerCase());
		}
		return hexString.toString();
	}

	public static void exitApp(Context context) {
		// Kills this process at once, so no lifecycle callbacks run. The context argument is not
		// used.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 判断文件是否可以保存在sdcard上
	 * @param fileSize
	 * @return
	 */
	public static boolean isFileDownloadSdcard(long fileSize) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free bytes equal available blocks times block size. For example, 1000 blocks of 4096
			// bytes gives 4,096,000 bytes.
			long availableSpare = blocks * blockSize;

			Log.d("剩余空间", "availableSpare = " + availableSpare + "\r\n file size: " + fileSize);

			// Free space must be strictly greater than fileSize. Unmounted storage also gives
			// false.
			if (availableSpare > fileSize) {
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * 按照比例缩放图片
	 * @param bitmap
	 * @param tagetWidth
	 * @param tagetHeight
	 * @return
	 */
	public static Bitmap ScaleImage(Bitmap bitmap, int tagetWidth,
			int tagetHeight) {

		// 获取宽高
		int srcwidth = bitmap.getWidth();
		int srcheight = bitmap.getHeight();
		int width = srcwidth;
		int height = srcheight;
		// 判断和目标的大小关系

		float scale ;
		// When width is greater than height, only the width is capped. Otherwise, including a
		// square image, only the height is capped. For example, 2000x1000 with a target width of
		// 500 gives scale 0.25 and a 500x250 result. An image already within its limit keeps its
		// size.
		if(srcwidth-srcheight>0){
			if(srcwidth>tagetWidth){
				scale = (float)tagetWidth/srcwidth;
				width = tagetWidth;
				height = (int)(srcheight*scale);
			}
		}else{
			if(srcheight>tagetHeight){
				scale = (float)tagetHeight/srcheight;
				height = tagetHeight;
				width = (int)(srcwidth*scale);
			}
		}
		// OPTIONS_RECYCLE_INPUT lets the input bitmap be recycled, so callers must not use the
		// passed-in bitmap after this call.
		Bitmap tembitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return tembitmap;
	}
	
	/**
	 * 判断当前设备是手机还是平板
	 * @param context
	 * @return 平板返回 True，手机返回 False
	 */
	public static boolean isPad(Context context)
	{
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // 屏幕宽度
	    float screenWidth = display.getWidth();
	    // 屏幕高度
	    float screenHeight = display.getHeight();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    // The diagonal in inches comes from pixels divided by dpi on each axis. For example,
	    // 1080/400 = 2.7 and 1920/400 = 4.8, so sqrt(7.29 + 23.04) ≈ 5.5, which counts as a phone.
	    double x = Math.pow(dm.widthPixels/dm.xdpi,2);
	    double y = Math.pow(dm.heightPixels/dm.ydpi,2);
	    // 屏幕尺寸
	    double screenInches = Math.sqrt(x+y);
	    // 大于6尺寸则为Pad
	    if(screenInches >= 6.0)
	    {
	        return true;
	    }
	    return false;
	}


	public static  void showDisPlay(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		float screenWidth = display.getWidth();
		// 屏幕高度
		float screenHeight = display.getHeight();
		// Writes to standard output, not to the Android log.
		System.out.println("win widthxheight:["+screenWidth+"x"+screenHeight+"]");
	}
	
}
