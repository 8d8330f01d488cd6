/*
 * Builds the ad list for MoreActivity in three steps: subclass defaults, ads stored in SQLite,
 * then ads fetched over HTTP when the network is up. The HTTP answer is parsed in the client's
 * callback into adsinfos. The callback replaces the stored ads, sorts the list and posts
 * MSG_SHOW_ADS to the activity's handler. Subclasses draw adsinfos in showADS and may call
 * saveADSInfo to write them to donutgameadslist on a background thread.
 */
package com.ixleria.plugins.moreapp;

import android.app.Activity;
import android.content.ContentValues;

import com.ixleria.plugins.db.ADSDBControl;
import com.ixleria.plugins.util.Common;
import com.ixleria.plugins.util.CustomerHttpClient;
import com.ixleria.plugins.util.LOG;
import com.ixleria.plugin.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ADSViewControllerInterface {


	MoreActivity context;
	ADSDBControl adsdbControl ;
	/**
	 * Filled by the HTTP callback. addHTTPADS swaps in a new empty list before each request, so
	 * entries from earlier requests are dropped.
	 */
	public List<ADSinfo> adsinfos;
	CustomerHttpClient httpclient;


	public ADSViewControllerInterface( Activity context) {
		super();
		this.context = (MoreActivity)context;
		adsdbControl = new ADSDBControl(context);
		adsinfos = new ArrayList<ADSinfo>();
	}

	/**
	 * The default and DB steps run synchronously on the calling thread. The HTTP step only starts
	 * a request and returns.
	 */
	public void makeADS(){
		addDefaultADS();
		addDBADS();
		if(NetWorkUtils.theNetIsOK(context)){
			addHTTPADS();
		}
	}


	/**
	 * 添加默认的ADS
	 */
	protected abstract void addDefaultADS();

	/**
	 * 从sqlite中添加ADS
	 */
	protected abstract void addDBADS();
	
	/**
	 * 从接口中添加ADSinfo
	 */
	protected void addHTTPADS(){
		adsinfos = new ArrayList<ADSinfo>();
		// The post runs on its own thread. The delegate then fills adsinfos and signals display
		// through the handler message.
		new Thread() {
			public void run() {
				NameValuePair param1 = new BasicNameValuePair("platform", "2");
				httpclient = new CustomerHttpClient();
				httpclient.setDelegate(ADSViewHttpDelegate);
				httpclient.post(Common.PRODUCT_URL, param1);
			}
		}.start();
	}
	/**
	 * 将所有信息保存到数据库中
	 */
	protected void saveADSInfo(){
		new Thread(){
			public void run(){
				if(context != null){

					if(adsinfos.size() == 0){
						return;
					}

					List<ContentValues> cvlist = new ArrayList<ContentValues>();
					for (ADSinfo adsinfo : adsinfos) {
						ContentValues cv = new ContentValues();
						cv.put("name", adsinfo.name);
						cv.put("description", adsinfo.description);
						cv.put("hrefurl", adsinfo.hrefUrl);
						cv.put("image_path", adsinfo.image_path);
						cv.put("id", adsinfo.id);
						cv.put("time_stamp", adsinfo.time_stamp);
						//package_name本地数据库保存为一个string，用；分割，大于1时
						String packageString = "";
						// Each package name is followed by ";", so {"a","b"} is stored as "a;b;"
						// and {"a"} as "a;".
						for (int i = 0; i < adsinfo.package_name.length; i++) {
							packageString += adsinfo.package_name[i];
							packageString += ";";
						}
						cv.put("package_name", packageString);
						cv.put("advertiseimage_path", adsinfo.advertiseimage_path);
						cvlist.add(cv);
					}
					adsdbControl.multiInsert("donutgameadslist", cvlist);
				}
			}
		}.start();
	}


	public abstract void showADS();
	
	
	/**
	 * 解析接口返回的ADS数据
	 */
	CustomerHttpClient.CustomerHTTPDelegate ADSViewHttpDelegate = new CustomerHttpClient.CustomerHTTPDelegate() {
		@Override
		public void withReceiver(String data) {
				JSONObject root;
				try {
					root = new JSONObject(data);
					String code = root.getString("code");
					// Any code other than "0" leaves the stored ads and adsinfos untouched and
					// sends no message.
					if (code.compareTo("0") == 0) {
						JSONObject objs = root.getJSONObject("obj");
						JSONArray adsJsonArray = objs.getJSONArray("icon_ads");
						// The stored ads are cleared only once an answer arrives, so a failed request
						// keeps them; saveADSInfo later writes the new set back.
						adsdbControl.doSql("delete from 'donutgameadslist'");
						for (int i = 0; i < adsJsonArray.length(); i++) {
							JSONObject obj = adsJsonArray.getJSONObject(i);
							ADSinfo newad = new ADSinfo();
							newad.advertiseimage_path = obj.getString("advertiseimage_path");
							newad.hrefUrl = obj.getString("href_url");
							newad.name = obj.getString("name");
							newad.id = obj.getInt("id");
							newad.order_no = obj.getInt("order_no");
							String packageString = obj.getString("package_name");
							// A value such as "a;b" becomes {"a","b"}. A value with no ";" becomes
							// a one-element array.
							if (packageString.contains(";")) {
								newad.package_name = obj.getString("package_name").split(";");
							}else {
								newad.package_name = new String[]{packageString};
							}

							adsinfos.add(newad);
						}
						
						// Sorted by ADSinfo's own ordering before MSG_SHOW_ADS tells the activity to
						// display.
						Collections.sort(adsinfos);
						
						MoreActivity.morehandler.sendEmptyMessage(MoreActivity.MSG_SHOW_ADS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LOG.e(MoreActivity.class, "json pase error!!");
				}
			
			
		}

		@Override
		public void withError(String dadta) {

		
		}

	};

}
