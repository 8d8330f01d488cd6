/*
 * Base for the table-specific readers: it owns one DBHelper per instance and wraps SQLiteDatabase
 * insert, delete, update, batched insert and update, and raw SQL, leaving query to subclasses.
 * Every method opens the writable database, catches and logs any exception instead of throwing,
 * and closes the helper in finally, so the next call reopens it. The methods are synchronized on
 * the instance. This serializes calls through one object, but not across separate instances, since
 * each has its own helper.
 */
package com.ixleria.plugins.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixleria.plugins.util.LOG;

import java.util.List;

public abstract class DBControl {

    protected DBHelper dbHelper = null;

    protected DBControl(Context context) {
        dbHelper = new DBHelper(context, DBCommon.DATABASE_NAME, null, DBCommon.DATABASE_VERSION);
    }

    /**
     * Returns the new row id, or -1 for a null cv or a failed insert.
     */
    public synchronized long insert(String table, ContentValues cv) {
        long rst = -1;
        if (cv == null) {
            return rst;
        }
        try {
            rst = dbHelper.getWritableDatabase().insert(table, null, cv);
        }catch (Exception e){
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);
        } finally {
            dbHelper.close();
        }
        return rst;
    }

    public synchronized boolean multiInsert(String table,
            List<ContentValues> cv) {
        // A null or empty list is reported as failure, not as a trivial success.
        if (cv == null || cv.size() < 1) {
            return false;
        }

        boolean isSuccess = true;

        SQLiteDatabase mSQLiteDatabase = null;

        try {
            mSQLiteDatabase = dbHelper.getWritableDatabase();

            mSQLiteDatabase.beginTransaction(); // 手动设置开始事务
            for (int i = 0; i < cv.size(); i++) {
                long temp = mSQLiteDatabase.insert(table, null, cv.get(i));
                // insert returns -1 on failure, so this check catches it. Returning here still
                // runs finally, which ends the transaction without the success mark and undoes the
                // rows already inserted in this batch.
                if (temp < 1) {
                    // 未设置事务成功，结束时回滚
                    return false;
                }
            }
            mSQLiteDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        }catch (Exception e){
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);
            isSuccess = false;
        } finally {
            // If getWritableDatabase threw, this is null and there is no transaction to end.
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.endTransaction();
            }
            dbHelper.close();
        }

        // False after a caught exception, as that transaction was rolled back.
        return isSuccess;
    }

    /**
     * A null whereClause deletes every row of the table; returns the number of rows removed, or 0
     * after an error.
     */
    public synchronized int delete(String table, String whereClause) {
        int rst = 0;
        try {
            rst = dbHelper.getWritableDatabase().delete(table, whereClause,
                    null);
        }catch (Exception e){
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);
        } finally {
            dbHelper.close();
        }
        return rst;
    }

    public synchronized int update(String table, String whereClause,
            ContentValues cv) {
        int rst = 0;
        // An empty whereClause is refused here and 0 is returned, so this method cannot update a
        // whole table in one call.
        if (cv == null || TextUtils.isEmpty(whereClause)) {
            return rst;
        }
        try {
            rst = dbHelper.getWritableDatabase().update(table, cv, whereClause,
                    null);

        }catch (Exception e){
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);
        } finally {
            dbHelper.close();
        }

        return rst;
    }

    /**
     * Each row is matched by the value of column row taken from its own values, e.g. row "id" with
     * id 7 gives "id = ?" bound to 7.
     */
    public synchronized boolean multiUpdate(String table, String row,
            List<ContentValues> cv) {
        if (cv == null || cv.size() < 1) {
            return false;
        }

        boolean isSuccess = true;

        SQLiteDatabase mSQLiteDatabase = null;
        try {
            mSQLiteDatabase = dbHelper.getWritableDatabase();

            mSQLiteDatabase.beginTransaction(); // 手动设置开始事务
            for (int i = 0; i < cv.size(); i++) {
                // The key column's value stays in the ContentValues, so it is also written back to
                // the matched rows. An update that matches no row stops the batch and rolls back
                // all earlier rows.
                int temp = mSQLiteDatabase.update(table, cv.get(i),
                        row + " = ?", new String[]{cv.get(i).getAsString(row)});
                if (temp < 1) {
                    // 未设置事务成功，结束时回滚
                    return false;
                }
            }
            mSQLiteDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        }catch (Exception e){
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);
            isSuccess = false;
        } finally {
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.endTransaction();
            }
            dbHelper.close();
        }

        return isSuccess;
    }

    public abstract List<Object> query(String table, String rawQuery);

    /**
     * Runs one statement with no arguments or results; errors are only logged, so a caller cannot
     * tell success from failure.
     */
    public synchronized void doSql(String sql) {
        if (sql == null) {
            return;
        }
        LOG.d(DBControl.class, "" + sql);
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(DBControl.class, "" + e);

        } finally {
            dbHelper.close();
        }
    }

}
