/*
 * Shows a full-screen ad over the host screen. makeADS hides the view and, when the network is up,
 * addHTTPADS posts to the ad server on a worker thread. The HTTP delegate parses the reply, picks
 * a random entry from the array under the current type key, caches it in the database and sends
 * MSG_FULL_SHOW_ADS to myhandler. That message shows the view, loads the image and starts a
 * one-second countdown; REMOVE_SELF, reached from the countdown, the exit button, errors or the
 * MSG_WAIT timeout, hides it and calls the callback. Touching the image opens an installed app,
 * downloads an apk or opens the link.
 */
package com.ixleria.plugins.fullads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.plugins.R;
import com.ixleria.plugins.analyze.DonutAnalyze;
import com.ixleria.plugins.db.FULLADSDBControl;
import com.ixleria.plugins.download.DownLoadCallSystem;
import com.ixleria.plugins.moreapp.ADSinfo;
import com.ixleria.plugins.moreapp.MoreActivity;
import com.ixleria.utils.AppUtils;
import com.ixleria.plugins.util.Common;
import com.ixleria.plugins.util.CustomerHttpClient;
import com.ixleria.plugin.util.NetWorkUtils;
import com.ixleria.plugins.util.PreferenceOption;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because myhandler is an anonymous inner Handler that holds a reference
 * to this view.
 */
@SuppressLint("HandlerLeak")
public class FullADSView extends RelativeLayout implements View.OnTouchListener,
		View.OnClickListener {
	public ImageView ads_image, ads_exit;
	public TextView ads_time;
	/**
	 * The single ADSinfo this view shows; it is filled by the HTTP delegate and by setADS, and
	 * read by jumpToURL.
	 */
	public ADSinfo info;
	/**
	 * Seconds left on the countdown. With the default 5, the label reads 5 at show time, and
	 * runnable then shows 5, 4, 3, 2, 1, 0 one second apart before removal, about six seconds in
	 * all.
	 */
	private int time = 5;
	/**
	 * Key of the JSON array inside the reply's "obj" that ads are picked from.
	 */
	private String type = "full_ads";
	private FullADSCallback mycallback;
	/**
	 * Receives showEnd each time REMOVE_SELF is handled.
	 */
	public interface FullADSCallback {
		void showEnd(FullADSView full);
	}

	/**
	 * The context must be an Activity, because it is cast and its layout inflater is used. The
	 * image stays disabled until setADS, so it cannot be tapped before an ad is set.
	 */
	public FullADSView(Context context) {
		super(context);
		this.context = (Activity) context;
		fullADSDBControl = new FULLADSDBControl(context);
		this.context.getLayoutInflater().inflate(R.layout.fulladsitem, this);
		ads_time = (TextView) this.findViewById(R.id.full_ads_timer);
		ads_exit = (ImageView) this.findViewById(R.id.full_ads_exit);
		ads_image = (ImageView) this.findViewById(R.id.full_ads_image);
		ads_image.setOnTouchListener(this);
		ads_image.setEnabled(false);
		ads_exit.setOnClickListener(this);
		isNeedExit = false;
		info = new ADSinfo();
	}
	public void setCallBack(FullADSCallback callback){
		this.mycallback = callback;
	}
	public void fadeIn() {
		// 在ImageView上开始动画
		Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade);
		ads_image.setAnimation(fade);
		fade.start();
	}

	/**
	 * The view stays invisible until MSG_FULL_SHOW_ADS. With no network it is removed at once and
	 * any running countdown is cancelled.
	 */
	private void makeADS() {
		this.setVisibility(View.INVISIBLE);
		if (NetWorkUtils.theNetIsOK(context)) {
			addHTTPADS();
		} else {
			myhandler.sendEmptyMessage(REMOVE_SELF);
			myhandler.removeCallbacks(runnable);
		}
	}

	public void makeADS(int time) {
		this.time = time;
		makeADS();
	}

	/**
	 * Both public overloads set the countdown length, and this one also sets the JSON key, before
	 * starting the request.
	 */
	public void makeADS(int time, String type) {
		this.time = time;
		this.type = type;
		makeADS();
	}

	/**
	 * Shows the first cached row of donutfulladslist and does nothing when the query returns null
	 * or no rows.
	 */
	private void addDBADS() {
		List<Object> adsinfos = fullADSDBControl.query(
				"donutfulladslist", null);
		if (adsinfos != null && adsinfos.size() > 0) {
			ADSinfo info = (ADSinfo) adsinfos.get(0);
			setADS(info);
		}

	}

	/**
	 * Copies the fields into this view's own info. When called from MSG_FULL_SHOW_ADS the argument
	 * is that same object. package_name is not among the copied fields.
	 */
	public void setADS(ADSinfo adsinfo) {
		info.name = adsinfo.name;
		info.image_path = adsinfo.image_path;
		info.advertiseimage_path = adsinfo.advertiseimage_path;
		info.hrefUrl = adsinfo.hrefUrl;
		info.description = adsinfo.description;
		info.time_stamp = adsinfo.time_stamp;
		info.id = adsinfo.id;
		ads_image.setEnabled(true);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The default drawable is shown while loading, and onLoadFailed falls back to it too.
		config.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.fullads_default));
		new BitmapUtils(getContext()).display(ads_image,
				info.advertiseimage_path, config, new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						ads_image.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						ads_image.setImageResource(R.drawable.fullads_default);

					}
				});
	}

	/**
	 * 检查包名是否已安装,返回第一个已安装包的下标,没有则返回-1
	 */
	private int checkApkPackage(String[] packages) {
		// Order decides the result: for ["a","b"] with only "b" installed the method returns 1.
		if (packages == null)
			return -1;
		for (int i = 0; i < packages.length; i++) {
			String packageName = packages[i];
			if (AppUtils.checkApkExist(context, packageName)) {
				return i;
			}
		}
		return -1;
	}

	private void jumpToURL() {
		String surl = info.hrefUrl;
		// An installed app from the package list takes precedence over the link.
		int i = this.checkApkPackage(info.package_name);//查询是否有apk已安装
		if (i != -1) {
			AppUtils
					.startAPP(context, info.package_name[i]);
		} else {
			try {
				// A non-empty link is followed; an empty one opens MoreActivity and removes the
				// ad.
				if (surl != "" && surl.compareTo("") != 0) {
					
					// Links ending in ".apk" are downloaded, subject to the network type; any
					// other link is opened with ACTION_VIEW.
					if (surl.endsWith(".apk")) {
						DownLoadCallSystem mCallSystem;
						mCallSystem = new DownLoadCallSystem(this.context);
						int nettype = NetWorkUtils.getNetWorkType(context);
						// Network types other than the four cases listed do nothing here.
						switch (nettype) {
						case NetWorkUtils.NETWORK_NONE:
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.network_isok),
									Toast.LENGTH_SHORT).show();
							break;
						case NetWorkUtils.NETWORK_WAP:
						case NetWorkUtils.NETWORK_2G:
						// On WAP, 2G or 3G the download starts only if the user enabled the
						// "allow3g" preference; otherwise a hint is shown.
						case NetWorkUtils.NETWORK_3G:
							/* 需用户允许3G联网才下载,否则提示用户 */
							if (PreferenceOption.getIsAllow3G(context, "allow3g")) {
								Toast.makeText(context, "开始下载应用",
										Toast.LENGTH_SHORT).show();
								mCallSystem.DownWithURL(surl);
							} else {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.network_allow_3g),
										Toast.LENGTH_SHORT).show();
							}
							break;
						case NetWorkUtils.NETWORK_WIFI:
							/* 直接下载 */
							Toast.makeText(context, "开始下载应用",
									Toast.LENGTH_SHORT).show();
							mCallSystem.DownWithURL(surl);
							break;
						}

						
					} else {
						Uri uri = Uri.parse(surl);
						this.context.startActivity(new Intent(
								"android.intent.action.VIEW", uri));
					}
					// The count is posted after either branch, including when the download was
					// refused.
					DonutAnalyze.postCount(info.getName(), context.getResources()
							.getString(R.string.app_name));
				} else {
					Intent intent = new Intent(context, MoreActivity.class);
					context.startActivity(intent);
					myhandler.sendEmptyMessage(REMOVE_SELF);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final static int MSG_FULL_SHOW_ADS = 1, REMOVE_SELF = 2,
			MSG_WAIT = 3;
	Activity context;
	FULLADSDBControl fullADSDBControl;
	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that created
	 * the view; worker threads reach the UI only through it.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FULL_SHOW_ADS:
				// The label and the first countdown tick are set up before the view is made
				// visible.
				ads_time.setText(context.getString(R.string.full_ads_timer)
						.replace("*", "" + time));
				myhandler.postDelayed(runnable, 1000);
				FullADSView.this.setVisibility(View.VISIBLE);
				ADSinfo info = (ADSinfo) msg.obj;
				setADS(info);
				break;
			case REMOVE_SELF:
				FullADSView.this.setVisibility(View.GONE);
				ads_image.setEnabled(false);
				if (mycallback!=null)
					mycallback.showEnd(FullADSView.this);
				break;
			// Gives the request five seconds; m_runnable then removes the ad if no reply or error
			// has arrived.
			case MSG_WAIT:
				myhandler.postDelayed(m_runnable, 5000);
				break;
			}
		};
	};

	private Runnable runnable = new Runnable() {
		public void run() {
			ads_time.setText(context.getString(R.string.full_ads_timer)
					.replace("*", "" + time));
			// Shows the value and then decrements it, so the value 0 is still displayed before
			// time reaches -1 and REMOVE_SELF is sent.
			time--;
			if (time > -1) {
				myhandler.postDelayed(this, 1000);// 设定延迟时间
			} else {
				myhandler.sendEmptyMessage(REMOVE_SELF);
				myhandler.removeCallbacks(this);
			}
		}

	};
	private Runnable m_runnable = new Runnable() {
		public void run() {
			// isNeedExit becomes true once the delegate gets a reply or an error, and then this
			// timeout does nothing.
			if (!isNeedExit) {
				myhandler.sendEmptyMessage(REMOVE_SELF);
				myhandler.removeCallbacks(this);
			}
		}
	};
	CustomerHttpClient httpClient;
	CustomerHttpClient.CustomerHTTPDelegate ADSHttpDelegate = new CustomerHttpClient.CustomerHTTPDelegate() {
		@Override
		public void withReceiver(String dadta) {
			// Marks that an answer arrived, so the MSG_WAIT timeout does not remove the view.
			isNeedExit = true;
			try {
				JSONObject root = new JSONObject(dadta);
				if (root.getString("code").compareTo("0") != 0) {
					myhandler.sendEmptyMessage(REMOVE_SELF);
				} else {
					JSONObject obj = root.getJSONObject("obj");
					// The cache table is cleared for every successful reply, even when no ad
					// follows.
					fullADSDBControl.doSql("delete from 'donutfulladslist'");
					if (!obj.has(type) || obj.getJSONArray(type).length() == 0) {
						myhandler.sendEmptyMessage(REMOVE_SELF);
					} else {
						JSONArray objs = obj.getJSONArray(type);
						Random rad = new Random();
						// Picks a random index: with 3 entries and nextInt() = 7, the index is 7 %
						// 3 = 1.
						int i = Math.abs(rad.nextInt()) % objs.length();
						JSONObject infoobj = objs.getJSONObject(i);
						info.advertiseimage_path = infoobj
								.getString("advertiseimage_path");
						info.hrefUrl = infoobj.getString("href_url");
						info.name = infoobj.getString("name");
						info.id = infoobj.getInt("id");
						String str = infoobj.getString("package_name");
						// "a;b" becomes ["a","b"]; a value without ';' becomes a one-element
						// array.
						if (str.contains(";")) {
							info.package_name = infoobj
									.getString("package_name").split(";");
						} else {
							String[] temStrings = new String[1];
							temStrings[0] = str;
							info.package_name = temStrings;
						}

						// The ad is cached on its own thread while the show message goes to the
						// handler.
						saveADSInfo(info);
						Message msg = Message.obtain();
						msg.what = MSG_FULL_SHOW_ADS;
						msg.obj = info;
						myhandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed or incomplete reply removes the ad rather than leaving it invisible.
				myhandler.sendEmptyMessage(REMOVE_SELF);
			}

		}

		@Override
		public void withError(String dadta) {
			isNeedExit = true;
			myhandler.sendEmptyMessage(REMOVE_SELF);
		}
	};
	/**
	 * Set to false in the constructor and to true by either delegate callback.
	 */
	private Boolean isNeedExit;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView imgView = (ImageView) view;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Darkens the image while pressed. Returning true consumes the events, and ACTION_UP
			// both clears the tint and follows the link.
			imgView.setColorFilter(Color.argb(100, 0, 0, 0));
			break;
		case MotionEvent.ACTION_UP:
			imgView.clearColorFilter();
			jumpToURL();
			break;
		case MotionEvent.ACTION_CANCEL:
			imgView.clearColorFilter();
			break;
		}
		return true;
	}

	/**
	 * Writes on a new thread and skips the write when name is empty. Package names are joined with
	 * a trailing ';', so ["a","b"] is stored as "a;b;".
	 */
	public void saveADSInfo(final ADSinfo info) {
		new Thread() {
			public void run() {
				if (context == null || info == null
						|| info.name.compareTo("") == 0)
					return;
				ContentValues cv = new ContentValues();
				cv.put("name", info.name);
				cv.put("description", info.description);
				cv.put("hrefurl", info.hrefUrl);
				cv.put("image_path", info.image_path);
				cv.put("id", info.id);
				cv.put("time_stamp", info.time_stamp);
				String str = "";
				for (int i = 0; i < info.package_name.length; i++) {
					str += info.package_name[i];
					str += ";";
				}
				cv.put("package_name", str);
				cv.put("advertiseimage_path", info.advertiseimage_path);
				fullADSDBControl.insert("donutfulladslist",
						cv);
			}
		}.start();
	}

	public void addHTTPADS() {
		new Thread() {
			public void run() {
				// The server is told the platform is "2".
				NameValuePair param1 = new BasicNameValuePair("platform", "2");

				httpClient = new CustomerHttpClient();
				httpClient.setDelegate(ADSHttpDelegate);
				httpClient.post(Common.ADS_URL, param1);
				// Sent only after post returns, which starts the five-second wait.
				myhandler.sendEmptyMessage(MSG_WAIT);

			}
		}.start();
	}

	@Override
	public void onClick(View view) {
		// The exit button removes the ad and stops the countdown so it cannot send a second
		// REMOVE_SELF.
		myhandler.sendEmptyMessage(REMOVE_SELF);
		myhandler.removeCallbacks(runnable);
	}
}
