/*
 * Reads rows of the full-screen ads table into ADSinfo objects by the FULLADSLIST column names,
 * leaving writes to DBControl. The cursor and helper are closed before it returns.
 */
package com.ixleria.plugins.db;

import android.content.Context;
import android.database.Cursor;

import com.ixleria.plugins.moreapp.ADSinfo;
import com.ixleria.plugins.util.LOG;

import java.util.ArrayList;
import java.util.List;

public class FULLADSDBControl extends DBControl {

	public FULLADSDBControl(Context context) {
		super(context);
	}

	/**
	 * Returns null for an empty table name; with no SQL given it reads every row of the table.
	 * After a failure part-way through, it returns the rows read so far, or null if the failure
	 * came before the cursor was ready.
	 */
	public List<Object> query(String table, String sql) {
		List<Object> rst = null;

		if (table == null || table.length() < 1) {
			return rst;
		}

		if (sql == null || sql.length() < 1) {
			sql = "select * from '" + table + "'";
		}
		LOG.d(FULLADSDBControl.class, "" + sql);

		Cursor c = null;
		try {

			c = dbHelper.getWritableDatabase().rawQuery(sql, null);

			if (c != null) {
				rst = new ArrayList<Object>();

				while (c.moveToNext()) {
					ADSinfo advertiseInfo = new ADSinfo();
					advertiseInfo.setName(c.getString(c
							.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_NAME)));
					advertiseInfo
							.setImagePath(c.getString(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_IMAGE_PATH)));
					advertiseInfo
							.setHrefUrl(c.getString(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_HREFURL)));
					advertiseInfo
							.setDescription(c.getString(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_DESCRIPTION)));
					// The id field comes from the id column, the server id; order is never set here.
					advertiseInfo
							.setId(c.getInt(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_ADS_ID)));
					advertiseInfo
							.setTime_stamp(c.getLong(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_TIME_STAMP)));
					advertiseInfo
							.setAdvertiseImagePath(c.getString(c
									.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_ADVERTISEIMAGE_PATH)));
					// Split on ";" as in the ads reader: "a;b" gives ["a","b"], and a value
					// without ";" becomes a one-element array.
					String temp = c.getString(c
							.getColumnIndex(DBCommon.FULLADSLIST_COLUMN_PACKAGE_NAME));
					String[] temStrings;
					if (temp.contains(";")) {
						temStrings = temp.split(";");
					} else {
						temStrings = new String[] { temp };
					}
					advertiseInfo.setPackage_name(temStrings);
					rst.add(advertiseInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// rst is left as it was, so callers may get a partial list here rather than null.
			LOG.e(FULLADSDBControl.class, "" + e);
		} finally {
			if (c != null) {
				c.close();
			}
			dbHelper.close();
		}

		return rst;
	}

}
