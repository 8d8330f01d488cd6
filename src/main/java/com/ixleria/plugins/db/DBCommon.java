/*
 * Holds the database file name, the schema version and, for each of six tables, the table name,
 * column names and a CREATE TABLE IF NOT EXISTS statement. DBHelper runs these statements, and the
 * query classes look up cursor columns by these same names, so renaming a column constant changes
 * both the schema and the readers. Each table has a local autoincrement "_id" key, separate from
 * the integer "id" column where one exists.
 */
package com.ixleria.plugins.db;

/**
 * 描述：全部数据库常量
 */
public class DBCommon {

    /* 创建 游戏 全屏 广告 table sql */
    public static final String DATABASE_NAME = "donut_ixleria.db";
    /**
     * Raising this value makes SQLiteOpenHelper call DBHelper.onUpgrade, which drops and recreates
     * all six tables, so every cached row is lost.
     */
    public static final int DATABASE_VERSION = 150514;
    /**
     * Its rows are read by ADSDBControl, which expects every GAMEADSLIST column named below.
     */
    public final static String TABLE_GAMEADSLIST = "donutgameadslist";
    /**
     * Only DATABASE_VERSION is passed to DBHelper, so changing this number alone does not start an
     * upgrade.
     */
    public static final int GAMEADSLIST_VERSION = 1;
    /**
     * Separate from the "_id" row key; the schema sets no uniqueness on this column, so several
     * rows may share one id value.
     */
    public static final String GAMEADSLIST_COLUMN_ADS_ID = "id";
    public static final String GAMEADSLIST_COLUMN_NAME = "name";
    public static final String GAMEADSLIST_COLUMN_IMAGE_PATH = "image_path";
    public static final String GAMEADSLIST_COLUMN_HREFURL = "hrefurl";
    public static final String GAMEADSLIST_COLUMN_DESCRIPTION = "description";
    public static final String GAMEADSLIST_COLUMN_ADVERTISEIMAGE_PATH = "advertiseimage_path";
    public static final String GAMEADSLIST_COLUMN_PACKAGE_NAME = "package_name"; // 多个用分号分开，
                                                                                 // 如：包名1;包名2;包名3
    public static final String GAMEADSLIST_COLUMN_PERIOD = "period";
    /**
     * Read with getLong, so a value beyond the int range is kept whole.
     */
    public static final String GAMEADSLIST_COLUMN_TIME_STAMP = "time_stamp";
    public static final String GAMEADSLIST_COLUMN_ID = "_id";
    /**
     * Only the ads and exit-banner tables have this column; the full-ads table lacks it.
     */
    public static final String GAMEADSLIST_COLUMN_ORDER_NO = "order_no";
    /**
     * Column order here does not matter to the readers, because they find each value by name
     * through getColumnIndex.
     */
    public final static String CREATE_TABLE_GAMEADSLIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_GAMEADSLIST
            + " (" + GAMEADSLIST_COLUMN_ID + " INTEGER PRIMARY KEY autoincrement,"
            + GAMEADSLIST_COLUMN_ADS_ID + " INTEGER, "
            + GAMEADSLIST_COLUMN_ORDER_NO + " INTEGER, "
            + GAMEADSLIST_COLUMN_NAME + " VARCHAR(200), "
            + GAMEADSLIST_COLUMN_IMAGE_PATH + " VARCHAR, "
            + GAMEADSLIST_COLUMN_PACKAGE_NAME + " VARCHAR, "
            + GAMEADSLIST_COLUMN_HREFURL + " VARCHAR,"
            + GAMEADSLIST_COLUMN_DESCRIPTION + " VARCHAR, "
            + GAMEADSLIST_COLUMN_ADVERTISEIMAGE_PATH + " VARCHAR, "
            + GAMEADSLIST_COLUMN_PERIOD + " INTEGER, "
            + GAMEADSLIST_COLUMN_TIME_STAMP + " INTEGER " + ")";

    /* 创建app列表数据库 sql */
    public final static String TABLE_GAMEALIST = "donutgamelist";
    public static final int GAMELIST_VERSION = 1;
    /**
     * Local autoincrement row key, separate from the integer id column.
     */
    public static final String GAMELIST_COLUMN_ID = "_id";
    public static final String GAMELIST_COLUMN_GAME_ID = "id";
    public static final String GAMELIST_COLUMN_NAME = "name";
    public static final String GAMELIST_COLUMN_IMAGE_PATH = "image_path";
    public static final String GAMELIST_COLUMN_HREF_URL = "href_url";
    public static final String GAMELIST_COLUMN_ORDER_NO = "order_no";
    public static final String GAMELIST_COLUMN_DESCRIPTION = "description";
    public static final String GAMELIST_COLUMN_STATUS = "status";
    public static final String GAMELIST_COLUMN_PACKAGE_NAME = "package_name";
    public static final String GAMELIST_COLUMN_CREATIME = "creatime";
    public static final String GAMELIST_COLUMN_ANGLE_PATH = "angle_path";
    public static final String GAMELIST_COLUMN_TYPE = "type";
    /**
     * Has the same columns as the exit-list table below; its type column is INTEGER, unlike the
     * type column of the game-type table.
     */
    public final static String CREATE_TABLE_GAMELIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_GAMEALIST
            + " (" + GAMELIST_COLUMN_ID + " INTEGER PRIMARY KEY autoincrement,"
            + GAMELIST_COLUMN_GAME_ID + " INTEGER, " + GAMELIST_COLUMN_CREATIME
            + " INTEGER, " + GAMELIST_COLUMN_TYPE + " INTEGER, "

            + GAMELIST_COLUMN_DESCRIPTION + " VARCHAR, " + GAMELIST_COLUMN_NAME
            + " VARCHAR, " + GAMELIST_COLUMN_PACKAGE_NAME + " VARCHAR, "

            + GAMELIST_COLUMN_HREF_URL + " VARCHAR," + GAMELIST_COLUMN_ANGLE_PATH + " VARCHAR," + GAMELIST_COLUMN_ORDER_NO + " INTEGER, "
            + GAMELIST_COLUMN_IMAGE_PATH + " VARCHAR, " + GAMELIST_COLUMN_STATUS
            + " INTEGER " + ")";

    /* 创建全屏广告 table sql */
    public final static String TABLE_FULLADSLIST = "donutfulladslist";
    public static final int FULLADSLIST_VERSION = 1;
    public static final String FULLADSLIST_COLUMN_ID = "_id";
    public static final String FULLADSLIST_COLUMN_ADS_ID = "id";
    public static final String FULLADSLIST_COLUMN_NAME = "name";
    public static final String FULLADSLIST_COLUMN_IMAGE_PATH = "image_path";
    public static final String FULLADSLIST_COLUMN_HREFURL = "hrefurl";
    public static final String FULLADSLIST_COLUMN_DESCRIPTION = "description";
    public static final String FULLADSLIST_COLUMN_ADVERTISEIMAGE_PATH = "advertiseimage_path";
    public static final String FULLADSLIST_COLUMN_PACKAGE_NAME = "package_name"; // 多个用分号分开，
                                                                                 // 如：包名1;包名2;包名3
    public static final String FULLADSLIST_COLUMN_PERIOD = "period";
    /**
     * FULLADSDBControl reads this as a long into ADSinfo.
     */
    public static final String FULLADSLIST_COLUMN_TIME_STAMP = "time_stamp";

    /**
     * Has no order_no column, so a reader that expects the ads-table layout would not find every
     * column here.
     */
    public final static String CREATE_TABLE_FULLADSLIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_FULLADSLIST
            + " ("
            + FULLADSLIST_COLUMN_ID
            + " INTEGER PRIMARY KEY autoincrement,"
            + FULLADSLIST_COLUMN_ADS_ID + " INTEGER, "
            + FULLADSLIST_COLUMN_NAME + " VARCHAR(200), "
            + FULLADSLIST_COLUMN_IMAGE_PATH + " VARCHAR, "
            + FULLADSLIST_COLUMN_PACKAGE_NAME + " VARCHAR, "
            + FULLADSLIST_COLUMN_HREFURL + " VARCHAR,"
            + FULLADSLIST_COLUMN_DESCRIPTION + " VARCHAR, "
            + FULLADSLIST_COLUMN_ADVERTISEIMAGE_PATH + " VARCHAR, "
            + FULLADSLIST_COLUMN_PERIOD + " INTEGER, "
            + FULLADSLIST_COLUMN_TIME_STAMP + " INTEGER " + ")";

    /* 创建app游戏类型数据库 sql */
    public final static String TABLE_GAMEATYPE_LIST = "donutgametypelist";
    public static final int GAMEATYPE_LIS_VERSION = 1;
    public static final String GAMEATYPE_LIST_COLUMN_ID = "_id";
    public static final String GAMEATYPE_LIST_COLUMN_ORDER_NO = "order_no";
    public static final String GAMEATYPE_LIST_COLUMN_TYPE = "type";

    /**
     * Holds only a local key, an order number and a type stored as text.
     */
    public final static String CREATE_TABLE_GAMEATYPE_LIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_GAMEATYPE_LIST
            + " ("
            + GAMEATYPE_LIST_COLUMN_ID
            + " INTEGER PRIMARY KEY autoincrement,"
            + GAMEATYPE_LIST_COLUMN_ORDER_NO + " INTEGER, "

            + GAMEATYPE_LIST_COLUMN_TYPE + " VARCHAR" + ")";

    /* 创建退出banner播放数据库 table sql */
    public final static String TABLE_EXIT_BANNER_ADSLIST = "donutexitbanneradslist";
    /**
     * Built from the GAMEADSLIST column constants, so its columns match the ads table one for one
     * and its rows can be read with the same column mapping.
     */
    public final static String CREATE_TABLE_EXIT_BANNER_ADSLIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_EXIT_BANNER_ADSLIST
            + " ("
            + GAMEADSLIST_COLUMN_ID
            + " INTEGER PRIMARY KEY autoincrement,"
            + GAMEADSLIST_COLUMN_ADS_ID + " INTEGER, "
            + GAMEADSLIST_COLUMN_ORDER_NO + " INTEGER, "
            + GAMEADSLIST_COLUMN_NAME + " VARCHAR(200), "
            + GAMEADSLIST_COLUMN_IMAGE_PATH + " VARCHAR, "
            + GAMEADSLIST_COLUMN_PACKAGE_NAME + " VARCHAR, "
            + GAMEADSLIST_COLUMN_HREFURL + " VARCHAR,"
            + GAMEADSLIST_COLUMN_DESCRIPTION + " VARCHAR, "
            + GAMEADSLIST_COLUMN_ADVERTISEIMAGE_PATH + " VARCHAR, "
            
            + GAMEADSLIST_COLUMN_PERIOD + " INTEGER, "
            + GAMEADSLIST_COLUMN_TIME_STAMP + " INTEGER " + ")";

    /* 创建退出播放推荐应用列表数据库 sql */
    public final static String TABLE_EXIT_ADSLIST = "donutexitadslist";
    /**
     * Built from the GAMELIST column constants, so it has the same columns and types as the
     * game-list table.
     */
    public final static String CREATE_TABLE_EXIT_ADSLIST = " CREATE TABLE IF NOT EXISTS "
            + TABLE_EXIT_ADSLIST
            + " ("
            + GAMELIST_COLUMN_ID
            + " INTEGER PRIMARY KEY autoincrement,"
            + GAMELIST_COLUMN_GAME_ID + " INTEGER, "
            + GAMELIST_COLUMN_CREATIME + " INTEGER, "
            + GAMELIST_COLUMN_TYPE + " INTEGER, "

            + GAMELIST_COLUMN_DESCRIPTION + " VARCHAR, "
            + GAMELIST_COLUMN_NAME + " VARCHAR, "
            + GAMELIST_COLUMN_PACKAGE_NAME + " VARCHAR, "

            + GAMELIST_COLUMN_HREF_URL + " VARCHAR,"
            + GAMELIST_COLUMN_ANGLE_PATH+ " VARCHAR,"
            + GAMELIST_COLUMN_ORDER_NO+ " INTEGER, "
            + GAMELIST_COLUMN_IMAGE_PATH + " VARCHAR, "
            + GAMELIST_COLUMN_STATUS + " INTEGER " + ")";

}
