/*
 * Plain data holder for one app entry: APK URL, icon URL, package name, numeric id and display
 * name. It is filled through setters and read by KLAppImage.setTheIconImage.
 */
package com.ixleria.plugin.user;

public class KLIconInfo {
	/**
	 * Its last path segment becomes the local APK file name in KLAppImage.
	 */
	private String url_apkPath;
	private String url_icon;
	/**
	 * Compared against installed package names to decide whether to launch or download.
	 */
	private String url_package;
	private int appId;
	private String appName;
	
	public void setUrl_apkPath(String url_apkPath) {
		this.url_apkPath = url_apkPath;
	}
	public String getUrl_apkPath() {
		return url_apkPath;
	}
	public void setUrl_icon(String url_icon) {
		this.url_icon = url_icon;
	}
	public String getUrl_icon() {
		return url_icon;
	}
	public void setUrl_package(String url_package) {
		this.url_package = url_package;
	}
	public String getUrl_package() {
		return url_package;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
	
}
