/*
 * Reads rows of a product table into objects through the inherited dbHelper. query turns each row
 * into a ProductInfo and splits the package_name column into an array. queryType reads only
 * order_no and type into a map. Both methods open the database on each call, then close the cursor
 * and the helper before returning.
 */
package com.ixleria.plugins.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.ixleria.plugins.moreapp.ProductInfo;
import com.ixleria.plugins.util.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint that suggests a SparseArray for the HashMap<Integer, String> built in
 * queryType.
 */
@SuppressLint("UseSparseArrays")
public class ProductDBControl extends DBControl{
	
	public ProductDBControl(Context context){
		super(context);
	}
	
	@Override
	
	public List<Object> query(String tableName, String sql){
		List<Object> objList = null;
		Cursor cursor = null;
		if (tableName != null && tableName.length() >= 1) {
			if (sql == null || sql.length() < 1) {
				sql = "select * from '" + tableName + "'";
			}
			try {
				cursor = dbHelper.getWritableDatabase().rawQuery(sql, null);
				if (cursor != null) {
					objList = new ArrayList<Object>();
					while (cursor.moveToNext()) {
						ProductInfo productInfo= new ProductInfo();
						productInfo.setCreatime(cursor.getLong(cursor.getColumnIndex("creatime")));
						productInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
						productInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
						productInfo.setHref_url(cursor.getString(cursor.getColumnIndex("href_url")));
						productInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
						productInfo.setOrder_no(cursor.getInt(cursor.getColumnIndex("order_no")));
						productInfo.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
						productInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						// The column holds names joined by ';'. "a;b" gives ["a","b"], and "a;"
						// gives ["a"] because split drops trailing empty strings. "a" takes the
						// else branch and also gives ["a"].
						String packageString = cursor.getString(cursor.getColumnIndex("package_name"));
						String[] temStrings;
						if(packageString.contains(";")){
							temStrings = packageString.split(";");
						}else{
							temStrings = new String[1];
							temStrings[0] = packageString;
						}
						productInfo.setPackagename(temStrings);
						productInfo.setAngle_path(cursor.getString(cursor.getColumnIndex("angle_path")));
						productInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
						objList.add(productInfo);
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// 显示数据库错误信息
				LOG.e(ProductDBControl.class, e + "");
			} finally {
				// 关闭游标
				if (cursor != null) {
					cursor.close();
				}
				// Closing the helper here means the next call opens the database again through
				// getWritableDatabase.
				dbHelper.close();
			}
		}
		return objList;
	}
	
	/**
	 * Maps each row's order_no to its type column, read as a string. When two rows share an
	 * order_no, the later row overwrites the earlier one. Null and empty arguments behave as in
	 * query.
	 */
	public HashMap<Integer, String> queryType(String tableName, String sql) {
		HashMap<Integer, String> objList = null;
		Cursor cursor = null;
		if (tableName != null && tableName.length() >= 1) {
			if (sql == null || sql.length() < 1) {
				sql = "select * from '" + tableName + "'";
			}
			try {
				cursor = dbHelper.getWritableDatabase().rawQuery(sql, null);
				if (cursor != null) {
					objList = new HashMap<Integer, String>();

					while (cursor.moveToNext()) {
						Integer order = cursor.getInt(cursor
								.getColumnIndex("order_no"));
						String type = cursor.getString(cursor
								.getColumnIndex("type"));
						objList.put(order, type);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// 显示数据库错误信息
				LOG.e(ProductDBControl.class, e + "");
			} finally {
				// 关闭游标
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
		}
		return objList;
	}

}
