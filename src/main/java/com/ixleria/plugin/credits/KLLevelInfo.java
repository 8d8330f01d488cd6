/*
 * Plain data for one level: its app, its unlock, payment and credit state, and its icon and APK
 * links.
 */
package com.ixleria.plugin.credits;

public class KLLevelInfo
{
	public int app_id;
	public String appname;
	public int priority;
	public String packageName;

	public int versionCode;

	// 关卡信息
	public String levelname;
	/**
	 * Compared with openLevel and buyLevel by checkTheLevelPosition to pick a row's scroll
	 * position.
	 */
	public int level_id;
	public boolean isUnlocked;
	public boolean isPaid;
	public int credits;

	// 链接信息
	public String url_iconPath;
	public String url_apkPath;
}
