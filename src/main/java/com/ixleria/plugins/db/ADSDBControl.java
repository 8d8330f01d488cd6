/*
 * Reads ad rows from the local SQLite database into ADSinfo objects, using the column names of
 * DBCommon's ads table; inserts, updates and deletes come from DBControl. Each query opens the
 * database through the inherited helper, then closes both the cursor and the helper before
 * returning.
 */
package com.ixleria.plugins.db;

import android.content.Context;
import android.database.Cursor;

import com.ixleria.plugins.moreapp.ADSinfo;
import com.ixleria.plugins.util.LOG;

import java.util.ArrayList;
import java.util.List;

public class ADSDBControl extends DBControl {

    public ADSDBControl(Context context) {
        super(context);
    }

    /**
     * Returns null for an empty table name or any failure, an empty list when no row matches, and
     * otherwise one ADSinfo per row. With no SQL given it selects every row of the table. The SQL
     * runs as given, so any filtering or ordering must be written into it.
     */
    public List<Object> query(String table, String sql) {
        List<Object> rst = null;

        if (table == null || table.length() < 1) {
            return rst;
        }

        if (sql == null || sql.length() < 1) {
            sql = "select * from '" + table + "'";
        }
        LOG.d(ADSDBControl.class, "" + sql);

        Cursor c = null;
        try {

            c = dbHelper.getWritableDatabase().rawQuery(sql, null);

            if (c != null) {
                rst = new ArrayList<Object>();

                while (c.moveToNext()) {
                    ADSinfo advertiseInfo = new ADSinfo();
                    advertiseInfo.setName(c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_NAME)));
                    advertiseInfo.setImagePath(c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_IMAGE_PATH)));
                    advertiseInfo.setHrefUrl(c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_HREFURL)));
                    advertiseInfo.setDescription(c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_DESCRIPTION)));
                    // The id field is filled from the id column, which holds the server id.
                    advertiseInfo.setId(c.getInt(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_ADS_ID)));
                    advertiseInfo.setTime_stamp(c.getLong(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_TIME_STAMP)));
                    advertiseInfo.setAdvertiseImagePath(c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_ADVERTISEIMAGE_PATH)));
                    advertiseInfo.setOrder_no(c.getInt(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_ORDER_NO)));
                    // A value of "a;b" gives ["a","b"] and "a" gives ["a"]; split drops trailing
                    // empty parts, so "a;b;" also gives ["a","b"].
                    String temp = c.getString(c.getColumnIndex(DBCommon.GAMEADSLIST_COLUMN_PACKAGE_NAME));
                    String[] temStrings;
                    if (temp.contains(";")) {
                        temStrings = temp.split(";");
                    } else {
                        temStrings = new String[]{temp};
                    }
                    advertiseInfo.setPackage_name(temStrings);
                    rst.add(advertiseInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(ADSDBControl .class, "" + e);
            // Any rows read before the error are discarded, whereas the full-ads reader keeps
            // them.
            rst = null;
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }

        return rst;
    }
}
