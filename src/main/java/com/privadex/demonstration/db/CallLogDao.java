/*
 * Keeps one row per phone number in the call log table, with the latest date saved for it.
 * saveData looks the number up with checkDataIfExistsByPhone. It then either changes that row's
 * date through updateByDate or inserts a new row. getCallLogBean lists rows with the newest date
 * first, and clear deletes one row by its key. Each step fetches a database from the shared
 * DatabaseHelper.
 */
package com.privadex.demonstration.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privadex.demonstration.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class CallLogDao {

    /**
     * Writable handle from the singleton helper, fetched anew for each statement.
     */
    private static SQLiteDatabase getWsd(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        return  databaseHelper.getWritableDatabase();
    }

    private static SQLiteDatabase getRsd(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        return  databaseHelper.getReadableDatabase();
    }


    /**
     * 保存通话信息
     */
    public static void saveData(ContactBean calllogBean) {
        // The lookup returns the row key, or -1 when the number is unknown. Autoincrement keys
        // start at 1, so the >= 0 test tells the two apart.
        int id = checkDataIfExistsByPhone(calllogBean.getPhoneNum());
        if(id >= 0) {
            //号码已经存在
            updateByDate(calllogBean.getDate(), id);
        } else {
            // The display name is stored only on first insert; later saves for the same number
            // change only the date.
            ContentValues contentValues = new ContentValues();
            contentValues.put(CallLogTable.NAME, calllogBean.getDesplayName());
            contentValues.put(CallLogTable.NUMBER, calllogBean.getPhoneNum());
            contentValues.put(CallLogTable.DATE, calllogBean.getDate());
            getWsd().insert(CallLogTable.TABLE_NAME, null, contentValues);
        }
    }

    /**
     * 检查电话号码是否存在
     * @param number
     * @return
     */
    public static int checkDataIfExistsByPhone(String number) {
        // -1 means not found. When several rows share the number, the first row's uid is returned.
        int flag = -1;
        final String sql = "select * from " + CallLogTable.TABLE_NAME + " where " + CallLogTable.NUMBER + " =?";
        Cursor cursor = getRsd().rawQuery(sql, new String[] {
                number });
        if (cursor.moveToNext()) {
            flag = cursor.getInt(cursor.getColumnIndex(CallLogTable.UID));
        }
        cursor.close();
        return flag;
    }

    /**
     * 更新通话日期
     */
    private static void updateByDate(String date, int id) {
        ContentValues values = new ContentValues();
        String[] whereArgs = { String.valueOf(id) };
        values.put(CallLogTable.DATE, date);
        // Matches on the integer primary key, passed as text.
        getWsd().update(CallLogTable.TABLE_NAME, values, CallLogTable.UID + "=?", whereArgs);
    }

    /**
     * 获取CallLog
     *
     * @return
     */
    public static List<ContactBean> getCallLogBean() {
        List<ContactBean> callLogList = new ArrayList<ContactBean>();
        // date is a text column, so descending order is string order. It follows time order only
        // if all dates share one format and width.
        String sql = "select * from " + CallLogTable.TABLE_NAME + " order by date desc";
        Cursor cursor = getRsd().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ContactBean callLogBean = new ContactBean();
            int colid = cursor.getColumnIndex(CallLogTable.UID);
            callLogBean.setContactId(cursor.getInt(colid));
            colid = cursor.getColumnIndex(CallLogTable.NAME);
            callLogBean.setDesplayName(cursor.getString(colid));
            colid = cursor.getColumnIndex(CallLogTable.NUMBER);
            callLogBean.setPhoneNum(cursor.getString(colid));
            colid = cursor.getColumnIndex(CallLogTable.DATE);
            callLogBean.setDate(cursor.getString(colid));
            callLogList.add(callLogBean);
        }
        cursor.close();
        return callLogList;
    }

    /**
     * 删除通话记录
     * @param uid
     */
    public static void clear(int uid) {
        // The int uid is concatenated into the SQL; an id with no row deletes nothing.
        String sql = "delete from " + CallLogTable.TABLE_NAME + " where " +
                CallLogTable.UID + " = " + uid;
        getWsd().execSQL(sql);
    }
}
