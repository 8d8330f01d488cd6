/*
 * Opens the SQLite database through SQLiteOpenHelper. It creates all six tables from DBCommon on
 * first open and rebuilds them when the stored version is older than the requested one.
 */
package com.ixleria.plugins.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixleria.plugins.util.LOG;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /** 创建数据 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All six statements share one try, so if one fails, the later tables are not created in
        // this pass and the failure is only logged.
        try {
            db.execSQL(DBCommon.CREATE_TABLE_GAMEADSLIST);
            db.execSQL(DBCommon.CREATE_TABLE_GAMELIST);
            db.execSQL(DBCommon.CREATE_TABLE_FULLADSLIST);
            db.execSQL(DBCommon.CREATE_TABLE_GAMEATYPE_LIST);
            db.execSQL(DBCommon.CREATE_TABLE_EXIT_BANNER_ADSLIST);
            db.execSQL(DBCommon.CREATE_TABLE_EXIT_ADSLIST);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.d(DBHelper.class, "creat table Exception:" + e);
        }
        LOG.d(DBHelper.class, "SQLiteDatabase onCreate");
    }

    /** 更新 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The upgrade keeps no data: every table is dropped whatever the old version was, then
            // onCreate rebuilds the empty schema.
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_GAMEADSLIST);
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_GAMEALIST);
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_FULLADSLIST);
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_GAMEATYPE_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_EXIT_BANNER_ADSLIST);
            db.execSQL("DROP TABLE IF EXISTS " + DBCommon.TABLE_EXIT_ADSLIST);

            onCreate(db);

        } catch (Exception e) {
            e.printStackTrace();
        }
        LOG.d(DBHelper.class, "*SQLiteDatabase onUpgrade");
    }

    /**
     * Delegates to Context.deleteDatabase, which removes the named database and reports whether it
     * did.
     */
    public boolean deleteDatabase(Context contexts, String name) {
        return contexts.deleteDatabase(name);
    }

}
