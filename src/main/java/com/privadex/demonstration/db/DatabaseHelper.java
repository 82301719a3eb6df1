/*
 * Owns the SQLite file shared by the DAOs in this package and defines its four tables: account,
 * announcements, dictionary and call log. getInstance builds one helper from the application
 * instance on first use and returns that same helper on every later call. onCreate runs the four
 * create statements on a new file. onUpgrade drops the tables and runs onCreate again, so an
 * upgrade discards every stored row.
 */
package com.privadex.demonstration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privadex.demonstration.application.MyApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every helper instance opens this same database file.
     */
    private static final String DATABASE_NAME = "yundu.db";
    /**
     * 数据库版本，更新要加一
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * id
     */
    public static final String UID = "uid";
    /**
     * 创建账号表sql
     */
    static final String CREATE_ACCOUNT_TABLE_SQL = "create table " + AccountTable.TABLE_NAME + "(" +
            UID + " text primary key," +
            AccountTable.NICK_NAME + " text," +
            AccountTable.HEAD_URL + " text," +
            AccountTable.SIGN + " text," +
            AccountTable.IMEI + " text," +
            AccountTable.POSITION + " text," +
            AccountTable.STAR + " text," +
            AccountTable.MOBILE + " text," +
            AccountTable.IMAGES + " text);";
    /**
     * 创建公告表sql
     */
    static final String CREATE_ANNOUNCE_TABLE_SQL = "create table " + AnnounceDao.TABLE_NAME + "(" +
            AnnounceDao.ID + " integer primary key autoincrement not null," +
            AnnounceDao.TITLE + " text not null," +
            AnnounceDao.DESCRIPTION + " text not null," +
            AnnounceDao.CREATETIME + " text not null," +
            AnnounceDao.PUSHTIME + " text not null," +
            AnnounceDao.STATE + " integer not null," +
            AnnounceDao.TYPE + " integer not null" +
            ");";
    /**
     * 创建词典表sql
     */
    static final String CREATE_DICT_TABLE_SQL = "create table " + DictDao.TABLE_NAME + "(" +
            DictDao.ID + " integer primary key autoincrement not null," +
            DictDao.FLD + " text," +
            DictDao.DCLABEL + " text not null," +
            DictDao.DCTYPE + " text not null," +
            DictDao.DCNAME + " text not null," +
            DictDao.DCVALUE + " text not null," +
            DictDao.DCDESCRIPTION + " text," +
            DictDao.DCORDER + " integer not null," +
            DictDao.PROPERTYID + " integer not null" +
            ");";
    /**
     * 创建通话日志表
     */
    static final String CREATE_CALLLOG_TABLE_SQL = "create table " + CallLogTable.TABLE_NAME + "(" +
            UID + " integer primary key autoincrement not null," +
            CallLogTable.NAME + " text," +
            CallLogTable.NUMBER + " text," +
            CallLogTable.DATE + " text" + ");";
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static DatabaseHelper singleton = null;

    /**
     * Package-private; other code gets the shared helper from getInstance.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file is new. The account table keys on a text uid, while the other three
        // tables key on autoincrement integers.
        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_ANNOUNCE_TABLE_SQL);
        db.execSQL(CREATE_DICT_TABLE_SQL);
        db.execSQL(CREATE_CALLLOG_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("TAG", "oldVersion=" + oldVersion);
        if (oldVersion > 1) {
            deleteAllTable(db);
            onCreate(db);
        }
        // With the current version at 5, any older version is below 33, so this branch runs on
        // every upgrade and leaves fresh empty tables.
        if (oldVersion <= 33) {
            deleteAllTable(db);
            onCreate(db);
        }

    }

    /**
     * synchronized so two threads on first use cannot each build a separate helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (singleton == null) {
            singleton = new DatabaseHelper(MyApplication.getInstance());
        }
        return singleton;
    }

    /**
     * IF EXISTS lets this run on a file where some of the tables were never created.
     */
    private void deleteAllTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + AccountTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AnnounceDao.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DictDao.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CallLogTable.TABLE_NAME);
    }
}
