/*
 * Exit dialog that shows one banner ad above a grid of product ads, with ok, cancel and
 * exitgivemefive buttons. On construction it reads the banner and product lists from two cache
 * tables. When the network is up, it then posts to Common.ADS_URL on a background thread. A JSON
 * answer with code "0" clears both tables, replaces the banner and list, writes them back on
 * further threads, and asks the handler to redraw. Drawing goes only through myhandler's
 * MSG_SHOW_ADS. Ok and cancel are passed to the ExitFullADSDelegate.
 */
package com.ixleria.plugins.fullads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixleria.plugins.R;
import com.ixleria.plugins.db.ADSDBControl;
import com.ixleria.plugins.db.ProductDBControl;
import com.ixleria.plugins.moreapp.ADSinfo;
import com.ixleria.plugins.moreapp.MoreActivity;
import com.ixleria.plugins.moreapp.ProductAdapter;
import com.ixleria.plugins.moreapp.ProductInfo;
import com.ixleria.plugins.util.Common;
import com.ixleria.plugins.util.CustomerHttpClient;
import com.ixleria.plugins.util.LOG;
import com.ixleria.plugin.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * myhandler is an anonymous inner Handler that holds this dialog; the annotation silences the lint
 * hint about that.
 */
@SuppressLint("HandlerLeak")
public class ExitFullADSView extends Dialog implements View.OnClickListener{

	public Activity context;
	ExitFullADSDelegate delegate;
	TextView exit_msg;
	Button exitok,exitcancle,exitgivemefive;
	ADSbannerView upbanner;
	ADSDBControl adsDBControl;
	ProductDBControl productDBControl;
	ADSinfo upbannerinfo;
	/**
	 * Product rows shown in the grid. Set from the cache in the constructor, replaced by
	 * withReceiver, and read by saveADSInfos on its own thread.
	 */
	List<ProductInfo> infos;
	GridView gridview;
	ProductAdapter listAdapter;

	/**
	 * Message codes for myhandler. MSG_SHOW_ADS rebinds the banner and grid; OPEN_MORE_APP opens
	 * MoreActivity and dismisses the dialog.
	 */
	public static final int MSG_SHOW_ADS = 1;
	
	public static final int OPEN_MORE_APP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.exitfullads_layout);
		upbanner = (ADSbannerView) findViewById(R.id.exit_fullads_upbanner);
		exit_msg = (TextView) findViewById(R.id.exit_fullads_context);
		exitok = (Button) findViewById(R.id.exit_fullads_ok_btn);
		exitcancle = (Button) findViewById(R.id.exit_fullads_cancle_btn);
		exitgivemefive = (Button) findViewById(R.id.exit_fullads_givefive_btn);
		gridview = (GridView) findViewById(R.id.exit_fullads_gridview);
		
		exitok.setOnClickListener(this);
		exitcancle.setOnClickListener(this);
		exitgivemefive.setOnClickListener(this);
		// Taps outside the dialog leave it open; this call does not affect the back key.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Field initializers for myhandler and ADSHttpDelegate run before this body, so makeADS can
	 * already send messages and start the request.
	 */
	public ExitFullADSView(Context context, ExitFullADSDelegate delegate) {
		super(context,R.style.dialogexit);
		this.context = (Activity) context;
		this.delegate = delegate;
		this.adsDBControl = new ADSDBControl(context);
		this.productDBControl = new ProductDBControl(context);
		makeADS();
		
	}

	/**
	 * Created with no Looper argument, this handler uses the Looper of the thread that constructs
	 * the dialog. showAds therefore runs on that thread even when a message is sent from another
	 * thread.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SHOW_ADS:
				showAds();
				break;
				
			case OPEN_MORE_APP:
				Intent intent = new Intent(context,MoreActivity.class);  
				context.startActivity(intent);
				dismiss();
				break;

			default:
				break;
			}
		};

	};

	/**
	 * Uses upbanner and gridview, which are looked up in onCreate, so it must run after onCreate.
	 * A null upbannerinfo leaves the banner as it was, while the grid is rebuilt from infos on
	 * every call.
	 */
	private void showAds() {
		upbanner.setParent(this);
		if (upbannerinfo != null) {
			upbanner.setADS(upbannerinfo);
		}
		
		listAdapter = new ProductAdapter(context, infos,3);
		gridview.setAdapter(listAdapter);
	}

	private void makeADS() {
		addDBADS();
		// Without a network only the cached rows are shown.
		if (NetWorkUtils.theNetIsOK(context)) {
			addHTTPADS();
		}
	}

	/**
	 * This and the next overload run the same load as makeADS(); their arguments are not read.
	 */
	public void makeADS(int time) {
		makeADS();
	}

	public void makeADS(int time, String type) {
		makeADS();
	}

	CustomerHttpClient httpClient;

	/**
	 * Reads both caches on the caller's thread. MSG_SHOW_ADS is sent only when a banner row and at
	 * least one product row exist, so an empty cache shows nothing until a network answer arrives.
	 */
	private void addDBADS() {
		boolean bannerisok = false;
		boolean adsisok = false;
		// Null on a query error, like the product query below.
		List<Object> banneradsinfos = adsDBControl.query(
				"donutexitbanneradslist", null);
		if (banneradsinfos != null && banneradsinfos.size() > 0) {
			bannerisok = true;
			// Only the first banner row is used, copied field by field into a new ADSinfo.
			upbannerinfo = new ADSinfo();
			ADSinfo adsinfo = (ADSinfo) banneradsinfos.get(0);
			upbannerinfo.name = adsinfo.name;
			upbannerinfo.image_path = adsinfo.image_path;
			upbannerinfo.advertiseimage_path = adsinfo.advertiseimage_path;
			upbannerinfo.hrefUrl = adsinfo.hrefUrl;
			upbannerinfo.description = adsinfo.description;
			upbannerinfo.time_stamp = adsinfo.time_stamp;
			upbannerinfo.id = adsinfo.id;
			upbannerinfo.package_name = adsinfo.package_name;
		}

		List<Object> adsinfos = productDBControl.query(
				"donutexitadslist", null);
		// infos is non-null from here on, even after an empty or failed query; saveADSInfos relies
		// on this when it calls size().
		infos = new ArrayList<ProductInfo>();
		if (adsinfos != null) {
			if (adsinfos.size() > 0) {
				adsisok = true;
				for (int i = 0; i < adsinfos.size(); i++) {
					ProductInfo info = (ProductInfo) adsinfos.get(i);
					infos.add(info);
				}
			}
		}
		if (bannerisok && adsisok) {
			myhandler.sendEmptyMessage(MSG_SHOW_ADS);
		}
	}


	

	/**
	 * Writes infos to donutexitadslist on a new thread. An empty list writes nothing.
	 */
	public void saveADSInfos() {
		new Thread() {
			public void run() {
				if (context != null) {
					if (infos.size() == 0) {
						return;
					}
					List<ContentValues> cvlistinfo = new ArrayList<ContentValues>();
					for (int j = 0; j < infos.size(); j++) {
						ProductInfo info = infos.get(j);
						ContentValues cv = new ContentValues();
						cv.put("id", info.id);
						cv.put("name", info.name);
						cv.put("href_url", info.href_url);
						cv.put("order_no", info.order_no);
						cv.put("image_path", info.image_path);
						cv.put("status", info.status);
						// Each name is followed by ';', so ["a","b"] is stored as "a;b;" and ["a"]
						// as "a;". query splits both back into the same arrays.
						String packageString = "";
						for (int i = 0; i < info.packagename.length; i++) {
							packageString = packageString
									+ info.packagename[i];
							packageString = packageString + ";";
						}
						cv.put("package_name", packageString);
						cv.put("angle_path", info.angle_path);
						cv.put("type", info.type);
						cvlistinfo.add(cv);
					}
					productDBControl.multiInsert(
							"donutexitadslist", cvlistinfo);
				}
			};
		}.start();
	}

	/**
	 * Stores one banner row on a new thread. A null info or an empty name stores nothing.
	 */
	public void saveBannerADSInfo(final ADSinfo info) {
		new Thread() {
			public void run() {
				if (context != null) {
					if (info == null || info.name.compareTo("") == 0) {
						return;
					}
					ContentValues cv = new ContentValues();
					cv.put("name", info.name);
					cv.put("description", info.description);
					cv.put("hrefurl", info.hrefUrl);
					cv.put("image_path", info.image_path);
					cv.put("id", info.id);
					cv.put("time_stamp", info.time_stamp);

					String packageString = "";
					for (int i = 0; i < info.package_name.length; i++) {
						packageString = packageString + info.package_name[i];
						packageString = packageString + ";";
					}
					cv.put("package_name", packageString);

					cv.put("advertiseimage_path", info.advertiseimage_path);
					adsDBControl.insert(
							"donutexitbanneradslist", cv);
				}
			};
		}.start();
	}

	/**
	 * Callback for the ads request. withReceiver acts only when code is the string "0". Any other
	 * code, or a call to the empty withError, leaves the banner, the list and the tables
	 * unchanged.
	 */
	CustomerHttpClient.CustomerHTTPDelegate ADSHttpDelegate = new CustomerHttpClient.CustomerHTTPDelegate() {

		@Override
		public void withReceiver(String data) {
			try {
				JSONObject root = new JSONObject(data);
				// getString and getJSONArray throw JSONException on a missing key. The catch below
				// ends the method at that point, so earlier steps such as the deletes stay done
				// and MSG_SHOW_ADS is not sent.
				String code = root.getString("code");
				if (code.compareTo("0") == 0) {
					JSONObject obj = root.getJSONObject("obj");
					// Only an answer replaces the cached rows; a failed request keeps them.
					adsDBControl.doSql("delete from 'donutexitbanneradslist'");
					productDBControl.doSql("delete from 'donutexitadslist'");
					// Without a non-empty banner_ads array, upbannerinfo keeps the value read from
					// the cache, although its table was just cleared.
					if (obj.has("banner_ads") && obj.getJSONArray("banner_ads").length() > 0) {
						JSONArray objs = obj.getJSONArray("banner_ads");
						Random random = new Random();
						// Picks a random banner. Math.abs(Integer.MIN_VALUE) stays negative, so i
						// can be negative. An empty array keeps the banner shown.
						int i = Math.abs(random.nextInt()) % objs.length();

						// For example, with three banners a nextInt of 7 gives 7 % 3 = 1, the
						// second entry.
						JSONObject infoobj = objs.getJSONObject(i);
						upbannerinfo = new ADSinfo();
						upbannerinfo.advertiseimage_path = infoobj
								.getString("advertiseimage_path");
						upbannerinfo.hrefUrl = infoobj.getString("href_url");
						upbannerinfo.name = infoobj.getString("name");
						upbannerinfo.id = infoobj.getInt("id");
						String packageString = infoobj
								.getString("package_name");
						// A value without ';' becomes a one-element array, matching how the cached
						// package_name columns are split.
						if (packageString.contains(";")) {
							upbannerinfo.package_name = infoobj.getString(
									"package_name").split(";");
						} else {
							String[] temStrings = new String[1];
							temStrings[0] = packageString;
							upbannerinfo.package_name = temStrings;
						}
						upbannerinfo.type = "banner_ads";
						saveBannerADSInfo(upbannerinfo);

					}

					if (obj.has("exit_ads")) {
						JSONArray objs = obj.getJSONArray("exit_ads");

						// infos is replaced only when exit_ads is present; otherwise the list read
						// from the cache stays.
						infos = new ArrayList<ProductInfo>();
						for (int i = 0; i < objs.length(); i++) {
							JSONObject infoobj = objs.getJSONObject(i);
							ProductInfo info = new ProductInfo();
							info.image_path = infoobj.getString("image_path");
							info.href_url = infoobj.getString("href_url");
							info.name = infoobj.getString("name");
							info.id = infoobj.getInt("id");
							info.order_no = infoobj.getInt("order_no");
							info.angle_path = infoobj.getString("angle_path");
							String packageString = infoobj
									.getString("package_name");
							if (packageString.contains(";")) {
								info.packagename = infoobj.getString(
										"package_name").split(";");
							} else {
								String[] temStrings = new String[1];
								temStrings[0] = packageString;
								info.packagename = temStrings;
							}
							
							infos.add(info);
						}
						// Saved after the loop, so the write sees the whole new list.
						saveADSInfos();
					}
					// Sent whenever code is "0", even when neither array was present, so the view
					// redraws from the current fields.
					myhandler.sendEmptyMessage(MSG_SHOW_ADS);
					LOG.i(ExitFullADSView.class, "withReceiver \n");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void withError(String dadta) {

		}
	};

	/**
	 * The cache tables are cleared when the answer arrives, so a failed request leaves them as
	 * they were.
	 */
	public void addHTTPADS() {
		new Thread() {
			public void run() {
				// The request carries one form field, platform with the value "2".
				NameValuePair param1 = new BasicNameValuePair("platform",
						"2");
				httpClient = new CustomerHttpClient();
				httpClient.setDelegate(ADSHttpDelegate);
				httpClient.post(Common.ADS_URL, param1);
			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		
		// Ok and cancel do not dismiss the dialog themselves; the delegate receives it and
		// decides. With no delegate set, these buttons do nothing.
		if (view == exitok) {
			if(delegate!=null)
			{
				delegate.okbtnClick(this);
			}

			
		} else if (view == exitcancle) {
			if(delegate!=null)
			{
				delegate.canclebtnClick(this);
			}
			
		} else if (view == exitgivemefive) {
			// This URI needs a store app to handle it; with none installed the tap only closes.
			String mAddress = "market://details?id=" + context.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			try {
				context.startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			this.dismiss();
		}
	}

	
	public interface ExitFullADSDelegate {
		public void okbtnClick(ExitFullADSView dialog);
        public void canclebtnClick(ExitFullADSView dialog);
    }

	
}
