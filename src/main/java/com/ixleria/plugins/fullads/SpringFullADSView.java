/*
 * Shows one advertisement image in a full-screen dialog. The image comes first from the locally
 * stored ad and is then replaced by one picked at random from a server reply. show(String) sizes
 * the window to the display, shows it and calls makeADS, which loads the stored row and, when the
 * network is up, posts a request on a background thread. The HTTP delegate clears and re-saves the
 * table and posts the chosen ad to the handler. Failures, empty lists and the exit button all send
 * REMOVE_SELF, which dismisses the dialog and calls the callback. Touching the image starts an
 * installed package, downloads an .apk or opens the link.
 */
package com.ixleria.plugins.fullads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixleria.plugins.R;
import com.ixleria.plugins.analyze.DonutAnalyze;
import com.ixleria.plugins.db.FULLADSDBControl;
import com.ixleria.plugins.download.DownLoadCallSystem;
import com.ixleria.plugins.moreapp.ADSinfo;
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

@SuppressLint("HandlerLeak")
public class SpringFullADSView extends Dialog implements View.OnTouchListener,
		View.OnClickListener {
	Activity context;
	public Button ads_exit;
	public ImageView ads_image;
	CustomerHttpClient httpClient;
	private FullADSCallback mycallback;
	private Window window;
	/**
	 * Key looked up in the server reply's "obj" object; show(String) overwrites it before the
	 * request is sent.
	 */
	private String type = "full_ads";
	public ADSinfo info ;
	public static final int MSG_FULL_SHOW_ADS = 1;
	public static final int REMOVE_SELF = 2;
	public static SpringFullADSView springFullADSView;

	/**
	 * Reuses the cached dialog only when it was built for the same context; any other context
	 * replaces it.
	 */
	public static SpringFullADSView getInstance(Context context) {
		if (springFullADSView == null || springFullADSView.context != context)
			springFullADSView = new SpringFullADSView(context);
		return springFullADSView;
	}
	FULLADSDBControl fullADSDBControl;
	
	public SpringFullADSView(Context context) {
		super(context, R.style.dialog);
		// The cast throws ClassCastException if a non-Activity context is passed.
		this.context = (Activity) context;
		fullADSDBControl = new FULLADSDBControl(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.springfulladsitem);
		ads_exit = (Button) findViewById(R.id.full_ads_exit);
		ads_image = (ImageView) findViewById(R.id.full_ads_image);
		ads_image.setOnTouchListener(this);
		// A disabled view does not pass touches to its OnTouchListener, so the image cannot be
		// tapped until setADS enables it.
		ads_image.setEnabled(false);
		ads_exit.setOnClickListener(this);
		// info is created here, so setADS and the HTTP delegate depend on onCreate having run
		// first; show() triggers it.
		info = new ADSinfo();
		
	}

	/**
	 * 获取ads窗口的callback对象来监听窗口的状态
	 * 
	 * @param myCallBack
	 */
	public void setCallBack(FullADSCallback myCallBack) {
		mycallback = myCallBack;
	}

	// 淡入淡出效果实现
	/**
	 * ads显示的效果
	 */
	public void fadeIn() {
		Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade);
		ads_image.setAnimation(fade);
		fade.start();
	}

	/**
	 * 显示广告窗口
	 * 
	 * @param type
	 */
	public void show(String type) {
		// type is stored before the request so the delegate reads the right key. The window is
		// sized before show(), and show() runs before makeADS so the views and info already exist.
		this.type = type;
		this.setCanceledOnTouchOutside(false);
		windowDeplay();
		show();
		makeADS();
	}

	/**
	 * 屏幕适配
	 */
	private void windowDeplay() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		float width = d.getWidth(); // 获取屏幕的宽度
		float height = d.getHeight(); // 获取屏幕的高度
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is as large as the display; a 1080x1920 display gives a 1080x1920 window.
		lp.width = (int) width; // 设置自窗口的宽度
		lp.height = (int) height;

		window.setAttributes(lp);
	}

	/**
	 * 创建广告页面
	 */
	private void makeADS() {
		addDBADS();
		// Without a network, REMOVE_SELF is sent at once, so the dialog is dismissed even if a
		// stored ad was just set.
		if (NetWorkUtils.theNetIsOK(context))
			addHTTPADS();
		else 
			myhandler.sendEmptyMessage(REMOVE_SELF);
	}

	/**
	 * 从本地数据库添加广告页面
	 */
	private void addDBADS() {
		List<Object> adsinfos = fullADSDBControl.query("donutfulladslist",null);
		if(adsinfos != null && adsinfos.size() >0)
		{
			// Only the first stored row is used.
			ADSinfo info = (ADSinfo) adsinfos.get(0);
			setADS(info);
		}
	}

	/**
	 * 设置ads默认界面
	 */
	public void setADS(ADSinfo adsinfo) {
		// Fields are copied into the dialog's own info rather than replacing the reference,
		// because jumpToURL and the delegate read this.info. When the handler passes that same
		// object, it copies onto itself.
		info.name = adsinfo.name;
		info.image_path = adsinfo.image_path;
		info.advertiseimage_path = adsinfo.advertiseimage_path;
		info.hrefUrl = adsinfo.hrefUrl;
		info.description = adsinfo.description;
		info.time_stamp = adsinfo.time_stamp;
		info.id = adsinfo.id;
		info.package_name = adsinfo.package_name;
		ads_image.setEnabled(true);
		fadeIn();

		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The default drawable shows while loading and is also set again if loading fails.
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.fullads_default));
		
		BitmapUtils bitmap = new BitmapUtils(this.getContext());
		bitmap.display(ads_image, info.advertiseimage_path,config,new BitmapLoadCallBack<View>() {
			
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				fadeIn();
				ads_image.setImageBitmap(bitmap);
			}
			
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				ads_image.setImageResource(R.drawable.fullads_default);
			}
		});
	}

	/**
	 * 返回第一个已安装的apk包的下标，如果都不存在，则返回-1
	 * 
	 * @param pname
	 * @return
	 */
	private int checkApkPackage(String[] pname) {
		// pname must be non-null; an empty array gives -1. For ["a","b"] with only "b" installed,
		// the result is 1.
		for (int index = 0; index < pname.length; index++) {
			String st = pname[index];
			if (AppUtils.checkApkExist(context, st)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * apk存在，则启动，否则下载apk或打开链接
	 */
	private void jumpToURL() {
		String surl = info.hrefUrl;
		Log.d(SpringFullADSView.class.getName(), "toAppstone url:" + surl);
		// An installed package takes priority over the link.
		int i = checkApkPackage(info.package_name);
		if (i != -1)
			AppUtils.startAPP(context, info.package_name[i]);
		else {
            try {
            	// A null or empty URL does nothing, and no count is posted.
            	if(surl != null && surl.compareTo("") != 0)
            	{
            		 if (surl.endsWith(".apk")) {
            	            DownLoadCallSystem callsystemdown = new DownLoadCallSystem(context);
                            // With no network only a toast is shown. WAP, 2G and 3G download only
                            // when the "allow3g" preference is true, and WiFi downloads at once.
                            // Any other type matches no case and does nothing.
                            switch (NetWorkUtils.getNetWorkType(context)) {
                            case NetWorkUtils.NETWORK_NONE:
                                Toast.makeText(context, context.getResources().getString(R.string.network_isok), Toast.LENGTH_SHORT).show();
                                break;
                            case NetWorkUtils.NETWORK_WAP:
                            case NetWorkUtils.NETWORK_2G:
                            case NetWorkUtils.NETWORK_3G:
                                if (PreferenceOption.getIsAllow3G(context, "allow3g")) {
                                    Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d\u5e94\u7528", Toast.LENGTH_SHORT).show();
                                    callsystemdown.DownWithURL(surl);
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.network_allow_3g), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case NetWorkUtils.NETWORK_WIFI:
                                Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d\u5e94\u7528", Toast.LENGTH_SHORT).show();
                                callsystemdown.DownWithURL(surl);
                                break;
                            }
            	        } else {
            	            Uri uri = Uri.parse(surl);
            	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	            context.startActivity(intent);
            	        }
            	        // Posted after either branch, including when the network type stopped the
            	        // download.
            	        DonutAnalyze.postCount(info.getName(), context.getResources().getString(R.string.app_name));
            	}
               
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }

		}
	}

	/** ADS消息管理 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SpringFullADSView.MSG_FULL_SHOW_ADS: {
				ADSinfo info = (ADSinfo) msg.obj;
				setADS(info);
			}
				break;
			case REMOVE_SELF:
				SpringFullADSView.this.dismiss();
				if (mycallback != null)
					mycallback.showEnd(SpringFullADSView.this);
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView imgView = (ImageView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Darkens the image with black at alpha 100 while pressed. UP clears the filter and
			// follows the ad, and CANCEL clears it without following.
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
		// Returning true consumes DOWN, so the later UP and CANCEL events still reach this
		// listener.
		return true;
	}

	/**
	 * 存储ADS信息到数据库
	 * 
	 * @param info
	 */
	public void saveADSInfo(final ADSinfo info) {
		// Runs the insert off the calling thread and skips null context, null info or an empty
		// name.
		new Thread() {
			public void run() {
				if (context == null || info == null)
					return;
				if (info.name.compareTo("") == 0)
					return;
				ContentValues cv=new ContentValues();		
	            cv.put("name",info.name); 
	            cv.put("description",info.description);  
	            cv.put("hrefurl",info.hrefUrl);  
	            cv.put("image_path",info.image_path);
	            cv.put("id",info.id); 
	            // On the HTTP path the delegate never sets description or time_stamp, so these
	            // keep whatever info already held.
	            cv.put("time_stamp",info.time_stamp); 
	            String temp="";
	            for(int i = 0; i<info.package_name.length;i++)
	            {
	            	// Package names are joined with a trailing ";": ["a","b"] becomes "a;b;".
	            	temp += info.package_name[i];
	            	temp += ";";
	            }
	            cv.put("package_name",temp);  
	            cv.put("advertiseimage_path",info.advertiseimage_path); 
	            fullADSDBControl.insert("donutfulladslist", cv);              
			}
		}.start();

	}

	public void addHTTPADS() {
		new Thread() {
			public void run() {
				// Posts platform=2 to Common.ADS_URL. The reply reaches ADSHttpDelegate, and
				// httpClient is replaced on every call.
				NameValuePair pair1 = new BasicNameValuePair("platform", "2");
				httpClient = new CustomerHttpClient();
				httpClient.setDelegate(ADSHttpDelegate);
				httpClient.post(Common.ADS_URL, pair1);
				
			}
		}.start();
	}

	// Http对象的消息处理
	CustomerHttpClient.CustomerHTTPDelegate ADSHttpDelegate = new CustomerHttpClient.CustomerHTTPDelegate() {
		@Override
		public void withReceiver(String data) {
			try {
				// 生成新的对象
				JSONObject jsonObject = new JSONObject(data);
				// Only a "code" of "0" is treated as success; any other value removes the dialog.
				if (jsonObject.getString("code").compareTo("0") == 0) {
					JSONObject obj = jsonObject.getJSONObject("obj");
					// The table is emptied before the type check, so the stored ad is cleared even
					// when the reply has no ad for this type.
					fullADSDBControl.doSql("delete from "+"'donutfulladslist'");
					if (!obj.has(type)) {
						myhandler.sendEmptyMessage(REMOVE_SELF);
						return;
					}
					JSONArray objs = obj.getJSONArray(type);
					if (objs.length() == 0) {
						myhandler.sendEmptyMessage(REMOVE_SELF);
						return;
					}
					Random r = new Random();
					// For example, nextInt() = -7 and length 3 give 7 % 3 = 1.
					// Math.abs(Integer.MIN_VALUE) stays negative, so the index is negative,
					// getJSONObject throws JSONException and the catch removes the dialog.
					int index = Math.abs(r.nextInt()) % objs.length();
					JSONObject infoobj  = objs.getJSONObject(index);
					info.advertiseimage_path = infoobj.getString("advertiseimage_path");
					info.hrefUrl = infoobj.getString("href_url");
					info.name = infoobj.getString("name");
					info.id = infoobj.getInt("id");
					String packageString = infoobj.getString("package_name");
					// "a;b" splits into ["a","b"]. Java's split drops trailing empty strings, so
					// "a;" gives ["a"]. A string without ";" becomes a one-element array.
					if(packageString.contains(";"))
						info.package_name = infoobj.getString("package_name").split(";");
					else
					{
						String []temStrings = new String[1];
						temStrings[0] = packageString;
						info.package_name = temStrings;
					}
					// The save thread and the handler both read this same info object.
					saveADSInfo(info);
					Message msg = Message.obtain();
					msg.what = MSG_FULL_SHOW_ADS;
					msg.obj = info;
					myhandler.sendMessage(msg);
				} else
				{
					myhandler.sendEmptyMessage(REMOVE_SELF);
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
				myhandler.sendEmptyMessage(REMOVE_SELF);
			}
		}

		@Override
		public void withError(String dadta) {
			// Any HTTP error closes the dialog the same way as a failed reply.
			myhandler.sendEmptyMessage(REMOVE_SELF);
		}
	};

	@Override
	public void onClick(View v) {
		// The exit button goes through the handler, so the callback still fires.
		myhandler.sendEmptyMessage(REMOVE_SELF);
	}

	/**
	 * ads窗口的修改通知
	 * 
	 * 
	 */
	public interface FullADSCallback {
		/**
		 * 窗口结束后会触发此函数
		 * 
		 * @param win
		 *            窗口对象的指针
		 */
		abstract public void showEnd(SpringFullADSView win);
	}

}
