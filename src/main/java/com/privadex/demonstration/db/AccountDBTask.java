/*
 * Stores one user profile in the account table and reads it back, asking the shared DatabaseHelper
 * for a database handle on every call. saveUserBean inserts a row. The two update methods change
 * the row whose uid matches. getAccount turns the first row back into a UserBean, and clear
 * empties the table. The image list is kept in one text column, joined with '*' on write and split
 * on '*' on read.
 */
package com.privadex.demonstration.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privadex.demonstration.bean.UserBean;
import com.privadex.demonstration.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AccountDBTask {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AccountDBTask(){

    }

    /**
     * Each call asks the singleton helper for its writable database, and the methods call this
     * again for every step instead of keeping a handle.
     */
    private static SQLiteDatabase getWsd(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        return  databaseHelper.getWritableDatabase();
    }

    /**
     * Read-side counterpart of getWsd, taken from the same singleton helper.
     */
    private static SQLiteDatabase getRsd(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        return  databaseHelper.getReadableDatabase();
    }

    /**
     * 保存用户信息
     */
    public static void saveUserBean(UserBean userBean) {
        // When the database is not open the whole save is skipped, so nothing is written and the
        // caller gets no error.
        if (getWsd().isOpen()) {
            ContentValues values = new ContentValues();
            values.put(AccountTable.UID, userBean.getId());
            values.put(AccountTable.NICK_NAME, userBean.getName());
            values.put(AccountTable.HEAD_URL, userBean.getHeadUrl());
            values.put(AccountTable.SIGN, userBean.getSign());
            values.put(AccountTable.IMEI, userBean.getImei());
            values.put(AccountTable.POSITION,userBean.getPosition());
            values.put(AccountTable.STAR,userBean.getStar());
            values.put(AccountTable.MOBILE,userBean.getMobile());
            // Images are joined with '*' between entries and no trailing separator, so [a.jpg,
            // b.jpg] becomes "a.jpg*b.jpg". A null or empty list leaves the column unset, so it is
            // stored as NULL.
            if(userBean.getImages() != null && userBean.getImages().size() > 0) {
                StringBuffer strBuffer = new StringBuffer();
                for (int i = 0; i < userBean.getImages().size(); i++) {
                    if (i != userBean.getImages().size() - 1) {
                        strBuffer.append(userBean.getImages().get(i)).append("*");
                    } else {
                        strBuffer.append(userBean.getImages().get(i));
                    }
                }
                Log.i("TAG", "strBuffer=" + strBuffer.toString());
                values.put(AccountTable.IMAGES, strBuffer.toString());
            }
            // uid is the text primary key. Inserting a uid that is already stored fails and insert
            // returns -1, leaving the old row in place, and that result is not checked here.
            getWsd().insert(AccountTable.TABLE_NAME, null, values);
        }
    }

    /**
     * 更新用户信息
     * @param houseId
     */
    public static void updateUserBean(long houseId, long uid) {
        if (getWsd().isOpen()) {
            ContentValues values = new ContentValues();
            String[] whereArgs = {String.valueOf(uid)};
            getWsd().update(AccountTable.TABLE_NAME, values, AccountTable.UID + "=?", whereArgs);
        }
    }

    /**
     * 更新用户图片
     */
    public static void updateUserImages(String uid, List<String> imageUrl) {
        if (getWsd().isOpen()) {
            ContentValues values = new ContentValues();
            // The uid is written back with the same value it is matched on, so the key column does
            // not change.
            values.put(AccountTable.UID, uid);
            // A null list leaves IMAGES out of the update entirely. An empty list stores an empty
            // string, which getAccount reads as no images.
            if(imageUrl != null){
                if(imageUrl.size() > 0) {
                    StringBuffer strBuffer = new StringBuffer();
                    for (int i = 0; i < imageUrl.size(); i++) {
                        if (i != imageUrl.size() - 1) {
                            strBuffer.append(imageUrl.get(i)).append("*");
                        } else {
                            strBuffer.append(imageUrl.get(i));
                        }
                    }
                    values.put(AccountTable.IMAGES, strBuffer.toString());
                } else {
                    values.put(AccountTable.IMAGES, "");
                }
            }
            String[] whereArgs = {uid};
            getWsd().update(AccountTable.TABLE_NAME, values, AccountTable.UID + "=?", whereArgs);
        }
    }

    /**
     * 获取用户的信息
     *
     * @return
     */
    public static UserBean getAccount() {
        // Returns null when the table has no rows. Only the first row from the query is mapped,
        // and any further rows are ignored.
        UserBean account = null;
        String sql = "select * from " + AccountTable.TABLE_NAME;
        Cursor cursor = getRsd().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            account = new UserBean();
            int colid = cursor.getColumnIndex(AccountTable.UID);
            account.setId(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.NICK_NAME);
            account.setName(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.HEAD_URL);
            account.setHeadUrl(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.SIGN);
            account.setSign(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.IMEI);
            account.setImei(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.POSITION);
            account.setPosition(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.STAR);
            account.setStar(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.MOBILE);
            account.setMobile(cursor.getString(colid));
            colid = cursor.getColumnIndex(AccountTable.IMAGES);
            String str = cursor.getString(colid);
            // Pattern.quote is needed because split takes a regular expression, in which a bare
            // '*' is a quantifier. For example "a.jpg*b.jpg" gives [a.jpg, b.jpg]. The list only
            // round-trips entries that contain no '*'. A null or empty column leaves images unset.
            if(!StringUtils.isEmpty(str)) {
                List<String> strList = new ArrayList<String>();
                String[] array = str.split(Pattern.quote("*")) ;
                for(int i = 0; i < array.length; i++){
                    Log.i("TAG","strList");
                    strList.add(array[i]);
                }
                account.setImages(strList);
            }
        }
        return account;
    }

    /**
     * 删除用户信息
     */
    public static void clear() {
        // With no WHERE clause every row is removed but the table remains, so getAccount then
        // returns null.
        String sql = "delete from " + AccountTable.TABLE_NAME;
        getWsd().execSQL(sql);
    }
}
