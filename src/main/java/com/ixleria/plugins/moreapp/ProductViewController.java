/*
 * Fills MoreActivity's ProductTable with one ProductBarView per product type: first a placeholder
 * row, then rows rebuilt from SQLite, then, if the network is up, rows from an HTTP answer. Two
 * maps keyed by the integer type hold the state: producttypes gives each row's title and
 * productinfos its products. The HTTP callback empties both database tables, refills the maps and
 * posts MSG_SHOW_PRODUCTS. showProducts draws the maps in ascending key order, and saveInfos
 * writes them back on a background thread.
 */
package com.ixleria.plugins.moreapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;

import com.ixleria.plugins.db.ProductDBControl;
import com.ixleria.plugins.util.Common;
import com.ixleria.plugins.util.CustomerHttpClient;
import com.ixleria.plugins.util.LOG;
import com.ixleria.plugin.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class ProductViewController {

	MoreActivity context;
	public ProductAdapter listAdapter;
	CustomerHttpClient httpclient;


	//使用了type【int】来作key
	//类型名称列表
	public HashMap<Integer, String > producttypes;
	//产品表格
	public HashMap<Integer, List<ProductInfo>> productinfos;
	//数据库工具类
	ProductDBControl prodbControl;

	public ProductViewController(Activity context) {
		super();
		this.context =(MoreActivity)context;
		prodbControl = new ProductDBControl(context);
		//以type：ProductInfos信息块来索引
		productinfos =  new HashMap<Integer, List<ProductInfo>>();
		//以type：String 名称来索引
		producttypes =  new HashMap<Integer, String>();

		//初始化网络连接类
		httpclient = new CustomerHttpClient();

	}


	/**
	 * The first two steps run synchronously. The HTTP step only starts a request, so its rows
	 * arrive later through the handler message.
	 */
	public void makeProduct(){
		addDefaultProduct();
		addDBProduct();
		if(NetWorkUtils.theNetIsOK(context)){
			addHTTProduct();
		}
	}


	/**
	 * 加载默认的产品
	 */
	private void addDefaultProduct(){
		ArrayList<ProductInfo> type1value = new ArrayList<ProductInfo>();
		// Seven empty ProductInfo objects give the placeholder row seven cells.
		for (int i = 0; i < 7; i++) {
			type1value.add(new ProductInfo());
		}
		productinfos.put(1, type1value);
		producttypes.put(1, "更多产品");
		//调取新建立ui方法
		for (int i = 0; i < producttypes.size(); i++) {
			int key = i +1;
			ProductBarView productBarView = new ProductBarView(context);
			context.ProductTable.addView(productBarView);
			productBarView.show(producttypes.get(key), productinfos.get(key),ProductAdapter.TYPE_DEFAULT);
		}
	}

	/**
	 * 获取数据库里的产品信息，数据库的转换
	 */
	private void addDBProduct(){
		// The placeholder bar is removed right after being added and replaced by the stored rows.
		context.ProductTable.removeAllViews();
		productinfos =  new HashMap<Integer, List<ProductInfo>>();
		//查询出所有的type
		producttypes = prodbControl.queryType("donutgametypelist", null);
		Iterator it = producttypes.keySet().iterator();
		while (it.hasNext()) {
			int type = (Integer) it.next();
			//根据type查询出对应的info list
			List<Object> infosarr = prodbControl.query("donutgamelist", "select * from 'donutgamelist' where type="+type);
			ArrayList<ProductInfo> tempinfoarr = new ArrayList<ProductInfo>();
			for (Object object : infosarr) {
				tempinfoarr.add((ProductInfo)object);
			}
			productinfos.put(type, tempinfoarr);
		}
		
		Object[] producttypeArray = producttypes.keySet().toArray();
		// Integer keys sort numerically, so rows appear in ascending type order, e.g. 1, 2, 10.
		Arrays.sort(producttypeArray);
		
		//所有的数据加载完成在表格上显示
		for (int i = 0; i < producttypeArray.length; i++) {
			ProductBarView productBarView = new ProductBarView(context);
			context.ProductTable.addView(productBarView);
			productBarView.show(producttypes.get(producttypeArray[i]), productinfos.get(producttypeArray[i]),ProductAdapter.TYPE_DB);
		}
	}

	/**
	 * 获取网络产品的信息，http方式联网获取
	 */
	public void addHTTProduct(){
		// Both maps are replaced before the request starts. Until the answer is parsed they are
		// empty, and saveInfos would return without writing.
		productinfos =  new HashMap<Integer, List<ProductInfo>>();
		producttypes =  new HashMap<Integer, String>();

		new Thread() {

			public void run() {
				NameValuePair param1 = new BasicNameValuePair("platform", "2");
				httpclient = new CustomerHttpClient();
				httpclient.setDelegate(ProductHttpDelegate);
				httpclient.post(Common.PRODUCT_URL, param1);
			}
		}.start();



	}

	/**
	 * 显示产品
	 */
	public void showProducts(){
		// Rows from earlier steps are removed first, so each type appears once.
		context.ProductTable.removeAllViews();
		// 遍历种类
		Object[] producttypeArray = producttypes.keySet().toArray();
		Arrays.sort(producttypeArray);
		for (int i = 0; i < producttypeArray.length; i++) {
			ProductBarView productBarView = new ProductBarView(context);
			context.ProductTable.addView(productBarView);
			productBarView.show(producttypes.get(producttypeArray[i]), productinfos.get(producttypeArray[i]),ProductAdapter.TYPE_HTTP);
		}
		saveInfos();
	}

	/**
	 * 将所有信息保存到数据库中
	 */
	public void saveInfos(){
		new Thread(){
			public void run(){
				if(context != null){
					// An empty product map leaves both tables as they are.
					if(productinfos.size() == 0){
						return;
					}
					
					List<ContentValues> cvlist = new ArrayList<ContentValues>();
					Iterator<Integer> itone = producttypes.keySet().iterator();
					while (itone.hasNext()) {
						// The type table stores the numeric key as order_no and the title as type,
						// e.g. 2 and "Games".
						int typekey = itone.next();
						String typevalue = producttypes.get(typekey);
						ContentValues cv = new ContentValues();
						cv.put("order_no", typekey);
						cv.put("type", typevalue);
						cvlist.add(cv);
					}
					prodbControl.multiInsert("donutgametypelist", cvlist);
					
					List<ContentValues> cvlistinfo = new ArrayList<ContentValues>();
					Iterator<Integer> itonetype = productinfos.keySet().iterator();
					while (itonetype.hasNext()) {
						//迭代出来的key即为本键值对的type
						int typekey = itonetype.next();
						//根据这个type，查找出对应的info list；
						List<ProductInfo> oneinfoarr = productinfos.get(typekey);
						for (ProductInfo productInfo : oneinfoarr) {
							ContentValues cv = new ContentValues();
							cv.put("id", productInfo.id);
							cv.put("name", productInfo.name);
							cv.put("href_url", productInfo.href_url);
							cv.put("order_no", productInfo.order_no);
							cv.put("image_path", productInfo.image_path);
							cv.put("status", productInfo.status);
							//package_name本地数据库保存为一个string，用；分割，大于1时
							String packageString = "";
							// A ";" follows each name, so {"a","b"} becomes "a;b;".
							for (int i = 0; i < productInfo.packagename.length; i++) {
								packageString += productInfo.packagename[i];
								packageString += ";";
							}
							cv.put("package_name", packageString);
							cv.put("angle_path", productInfo.angle_path);
							cv.put("type", productInfo.type);
							cvlistinfo.add(cv);
						}
					}
					prodbControl.multiInsert("donutgamelist", cvlistinfo);
				}
			}
		}.start();
	}

	/**
	 * 产品查询接口的回调
	 */
	CustomerHttpClient.CustomerHTTPDelegate ProductHttpDelegate = new CustomerHttpClient.CustomerHTTPDelegate() {

		@SuppressLint("UseSparseArrays")
		@Override
		public void withReceiver(String data) {
			try {
				
			
			JSONObject root = new JSONObject(data);
			String code = root.getString("code");

				// Only code "0" updates the maps and sends MSG_SHOW_PRODUCTS; other codes change nothing.
				if(code.compareTo("0")== 0){

					JSONObject objs = root.getJSONObject("obj");
					// The cached products are cleared only once an answer arrives, so a failed
					// request keeps them; showProducts saves the new data afterwards.
					prodbControl.doSql("delete from 'donutgamelist'");
					prodbControl.doSql("delete from 'donutgametypelist'");
					Iterator<String> it =objs.keys();
					//接口返回的数据为obj-〉type：【】  里面还包含了一层数据字段下面为关联数组
					while (it.hasNext()) {
						String key = it.next();
						//拆分出type和name
						String[] keyArr = key.split(":");
						
						if (key.contains(":") && keyArr.length == 2) {
							// A non-numeric part before ":" throws NumberFormatException, which
							// the catch below handles like a JSON error.
							int typeKey = Integer.valueOf(keyArr[0]);
							String typeName = keyArr[1];
							producttypes.put(typeKey, typeName);
							
							ArrayList<ProductInfo> productInfoArr =new ArrayList<ProductInfo>();
							JSONArray productsJsonArray = objs.getJSONArray(key);
							for (int i = 0; i < productsJsonArray.length(); i++) {
							JSONObject obj = productsJsonArray.getJSONObject(i);
							ProductInfo pro_info = new ProductInfo();
							pro_info.id = obj.getInt("id");
							pro_info.name = obj.getString("name");
							pro_info.href_url = obj.getString("href_url");
							pro_info.order_no = obj.getInt("order_no");
							pro_info.image_path = obj.getString("image_path");
							pro_info.angle_path = obj.getString("angle_path");
							pro_info.type = typeKey;
							//package_name可能有多个值，用；分割
							String packageString = obj.getString("package_name");
							if (packageString.contains(";")) {
								pro_info.packagename = obj.getString("package_name").split(";");
							}else {
								pro_info.packagename = new String[]{packageString};
							}

							productInfoArr.add(pro_info);
							}
							// Each type's products are sorted by ProductInfo's own ordering before
							// being stored.
							Collections.sort(productInfoArr);
							productinfos.put(typeKey, productInfoArr);
						}
						
					}
				
					MoreActivity.morehandler.sendEmptyMessage(MoreActivity.MSG_SHOW_PRODUCTS);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LOG.e(MoreActivity.class, "json pase error!!");
			} 
		}

		@Override
		public void withError(String dadta) {

			
		}

	};

}
