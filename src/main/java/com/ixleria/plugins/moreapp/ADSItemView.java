package com.ixleria.plugins.moreapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.plugin.util.NetWorkUtils;
import com.ixleria.plugins.R;
import com.ixleria.plugins.analyze.DonutAnalyze;
import com.ixleria.plugins.download.DownLoadCallSystem;
import com.ixleria.plugins.util.PreferenceOption;
import com.ixleria.utils.AppUtils;

/**
 * One ad of the more-apps screen: its image and its name; a tap opens, downloads or links its app.
 */
public class ADSItemView extends LinearLayout implements View.OnClickListener {

	public ImageView ads_image;
	public TextView ads_description;
	public ADSinfo info;

	public ADSItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.adsitem, this);
		ads_image = (ImageView) findViewById(R.id.ads_image);
		ads_description = (TextView) findViewById(R.id.ads_description);
		//默认显示为敬请期待
		ads_image.setImageResource(R.drawable.ads_ggw_default);
		ads_description.setText("敬请期待");
		ads_image.setEnabled(false);
		ads_image.setOnClickListener(this);
	}

	public void setADS(ADSinfo adsinfo) {
		info = adsinfo;
		ads_description.setText(adsinfo.name);
		ads_image.setEnabled(true);
		ProductAdapter.display(getContext(), ads_image, adsinfo.advertiseimage_path, R.drawable.ads_ggw_default);
	}

	@Override
	public void onClick(View view) {
		if (info != null) {
			openItem(getContext(), info.package_name, info.hrefUrl, info.name);
		}
	}

	/**
	 * 检查包名是否已安装,返回第一个已安装包的下标,没有则返回-1
	 */
	static int checkApkPackage(Context context, String[] packages) {
		if (packages == null)
			return -1;
		for (int i = 0; i < packages.length; i++) {
			if (AppUtils.checkApkExist(context, packages[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * As FullADSView does: an installed app is started, an apk is downloaded (on mobile data only
	 * when allow3g is on), any other link opens in the browser; the last two are counted.
	 */
	public static void openItem(Context context, String[] packages, String surl, String name) {
		int i = checkApkPackage(context, packages);//查询是否有apk已安装
		if (i != -1) {
			AppUtils.startAPP(context, packages[i]);
		} else {
			try {
				if (surl != null && surl.compareTo("") != 0) {
					if (surl.endsWith(".apk")) {
						DownLoadCallSystem mCallSystem = new DownLoadCallSystem(context);
						switch (NetWorkUtils.getNetWorkType(context)) {
						case NetWorkUtils.NETWORK_NONE:
							Toast.makeText(context, context.getResources().getString(R.string.network_isok),
									Toast.LENGTH_SHORT).show();
							break;
						case NetWorkUtils.NETWORK_WAP:
						case NetWorkUtils.NETWORK_2G:
						case NetWorkUtils.NETWORK_3G:
							/* 需用户允许3G联网才下载,否则提示用户 */
							if (PreferenceOption.getIsAllow3G(context, "allow3g")) {
								Toast.makeText(context, "开始下载应用", Toast.LENGTH_SHORT).show();
								mCallSystem.DownWithURL(surl);
							} else {
								Toast.makeText(context, context.getResources().getString(R.string.network_allow_3g),
										Toast.LENGTH_SHORT).show();
							}
							break;
						case NetWorkUtils.NETWORK_WIFI:
							/* 直接下载 */
							Toast.makeText(context, "开始下载应用", Toast.LENGTH_SHORT).show();
							mCallSystem.DownWithURL(surl);
							break;
						}
					} else {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(surl)));
					}
					DonutAnalyze.postCount(name, context.getResources().getString(R.string.app_name));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
