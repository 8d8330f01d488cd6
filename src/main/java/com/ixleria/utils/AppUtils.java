/*
 * Static Android helpers: checking, launching and reading the version of installed packages,
 * sizing a file, reading a stream into a string and formatting byte counts. Most failures are
 * caught, printed and turned into a default result of false, 0 or null. No state is shared between
 * calls.
 */
package com.ixleria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

	private static final boolean DBG = false;
	private static String TAG = AppUtils.class.getSimpleName();
	/**
	 * 1073741824 still fits in an int.
	 */
	static int GB = 1024 * 1024 * 1024;// 定义GB的计算常量
	static int MB = 1024 * 1024;// 定义MB的计算常量
	static int KB = 1024;// 定义KB的计算常量

	/**
	 * 检测某个应用是否已经安装
	 * 
	 * @param context
	 *            context为当前Activity
	 * @param packageName
	 *            packageName为要检测的应用包名
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName) || context == null) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed but with their data kept.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动某个已安装的应用
	 * 
	 * @param context
	 * @param packageName
	 *            packageName为要启动的应用包名
	 */
	public static void startAPP(Context context, String packageName) {
		// The intent is null when the package is not installed or has no launcher activity; then
		// nothing happens.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 获取指定文件的大小
	 * 
	 * @param fileUrlString
	 * @return
	 */
	public static long getSize(String fileUrlString) {
		long size = 0;
		// 通过文件地址，新建文件对象
		File file = new File(fileUrlString);
		// 判断文件是否存在，是否为普通文件
		if (file.exists() && file.isFile()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// On a freshly opened stream, available() gives the bytes left in the file, which
				// is taken as its size.
				size = fis.available();

				return size;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// A missing, non-regular or unreadable file gives 0, the same as an empty file.
		return 0;
	}

	/**
	 * 获取VersionName
	 * 
	 * @param context
	 * @return
	 */
	public static String gainVersionName(Context context) {
		// Stays null if the package lookup fails.
		String version = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// 获取版本name..
			if (packageInfo != null) {
				version = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获得版本
	 * 
	 * @param context
	 * @return
	 */
	public static int gainVersionCode(Context context, String packageName) {
		int version = 0;
		// A null or empty name gives 0, the same as a failed lookup.
		if (packageName == null || "".equals(packageName)) {
			return version;
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			// 获取版本code..
			if (pi != null) {
				version = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * inputStream转String
	 * 
	 * @param in
	 * @return
	 */
	public static String inputStream2String(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer out = new StringBuffer();
		String line;
		try {
			// readLine drops line endings, so "a\nb" becomes "ab".
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
			return out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException.
		return null;
	}

	/**
	 * 字节转换GB/MB/KB
	 * 
	 * @param size
	 * @return
	 */
	public static String ByteConversionGBMBKB(long size) {
		// Integer division makes this true only when size is at least one GB; Math.round then
		// rounds to the nearest unit, so 1536 gives "2KB" and 1023 gives "1023Byte". Negative
		// sizes fall through to the byte branch.
		if (size / GB >= 1) {
			// 如果当前Byte的值大于等于1GB
			return Math.round(size / (float) GB) + "GB";
		} else if (size / MB >= 1) {
			// 如果当前Byte的值大于等于1MB
			return Math.round(size / (float) MB) + "MB";
		} else if (size / KB >= 1) {
			// 如果当前Byte的值大于等于1KB
			return Math.round(size / (float) KB) + "KB";
		} else {
			return size + "Byte";
		}
	}
}
