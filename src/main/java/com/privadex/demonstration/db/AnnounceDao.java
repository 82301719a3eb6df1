/*
 * Handles one table holding two kinds of rows, told apart by the type column: messages (type 0)
 * and announcements (type 1). Each row has a read state of 0 or 1. saveData treats the create time
 * as a duplicate key. The list and lookup methods map rows to AnnouncementBean, and the count and
 * delete methods filter by type. Every method is synchronized on the instance and gets its
 * database from the shared DatabaseHelper. Every read method closes that database before
 * returning, while the write methods leave it open.
 */
package com.privadex.demonstration.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privadex.demonstration.bean.AnnouncementBean;

import java.util.ArrayList;
import java.util.List;

public class AnnounceDao {
	/**
	 * 未读
	 */
	public static final int UNREAD = 0;
	/**
	 * 已读
	 */
	public static final int READ = 1;
	
	/**
	 * 云多消息
	 */
	public static final int YUNDUOXIAOXI = 0;
	
	/**
	 * 物业公告
	 */
	public static final int WUYEGONGGAO = 1;

	/**
	 * DatabaseHelper builds the create statement from these names, so renaming one changes the
	 * schema.
	 */
	public static final String TABLE_NAME = "AnnounceTable";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String CREATETIME = "create_time";
	public static final String PUSHTIME = "push_time";
	public static final String STATE = "state";
	public static final String TYPE = "type";

	private DatabaseHelper dbHelper = null;

	/**
	 * The context argument is not used; the helper comes from DatabaseHelper.getInstance.
	 */
	public AnnounceDao(Context context) {
		dbHelper = DatabaseHelper.getInstance();
	}

	/**
	 * 保存数据
	 * @param title
	 * @param content
	 * @param createTime
	 * @param state
	 * @param type
	 * @return
	 */
	public synchronized long saveData(String title, String content, String createTime, String time, int state, int type) {
		// Returns -2 when a row with the same create time already exists. Otherwise it returns the
		// new row id from insert, or -1 if the insert fails.
		long result = -1;
		if(checkDataIfExistsByTime(createTime)) {
			result = -2;
		} else {
			// Taken after the existence check, which closes the database it used, so a fresh
			// handle is fetched here.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(TITLE, title);
			cv.put(DESCRIPTION, content);
			cv.put(CREATETIME, createTime);
			cv.put(PUSHTIME, time);
			cv.put(STATE, state);
			cv.put(TYPE, type);
			result = db.insert(TABLE_NAME, null, cv);
		}
		return result;
	}

    /**
     * 检查公告是否存在
     * @param createTime
     * @return
     */
	public synchronized boolean checkDataIfExistsByTime(String createTime) {
		// True when at least one row has exactly this create time. The comparison is on text, so
		// "0123" and "123" do not match.
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "SELECT " + ID + " FROM " + TABLE_NAME + " WHERE " +
				CREATETIME + " = ?";

		Cursor cursor = db.rawQuery(sql, new String[] {
						createTime });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}
	
	/**
	 * 更新公告状态
	 * @param announcement
	 * @return
	 */
	public synchronized int updateAnnounceState(AnnouncementBean announcement) {
		// Returns the number of rows changed: 1 when the id exists, 0 when it does not.
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(TITLE, announcement.getTitle());
		cv.put(DESCRIPTION, announcement.getDescription());
		// Appending "" turns the long create time into text, to match the text column and the form
		// saveData stores.
		cv.put(CREATETIME, announcement.getCreateTime() + "");
		cv.put(PUSHTIME, announcement.getPushTime());
		// The row is always marked read, whatever read flag the bean holds.
		cv.put(STATE, READ);
		// The bean keeps the type as a string. parseInt throws NumberFormatException if it is not
		// a whole number.
		cv.put(TYPE, Integer.parseInt(announcement.getAnnouncemenType()));
		result = db.update(TABLE_NAME, cv, ID + " = ? ",
				new String[] {announcement.getId() + "" });
		return result;
	}

    /**
     * 获取公告
     * @return
     */
	public synchronized List<AnnouncementBean> getAnnounceList() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Selects announcements only (type 1), newest push time first. push_time is text, so rows
		// are ordered by string comparison, which follows time order only when every value has the
		// same format and width.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = "
				+ WUYEGONGGAO + " ORDER BY " + PUSHTIME + " DESC ";
		Cursor cursor = db.rawQuery(sql, null);
		List<AnnouncementBean> list = new ArrayList<AnnouncementBean>();
		if (db.isOpen()) {
			while (cursor.moveToNext()) {
				AnnouncementBean ab = new AnnouncementBean();
				ab.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				ab.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
				ab.setDescription(cursor.getString(cursor
						.getColumnIndex(DESCRIPTION)));
				// create_time is stored as text. parseLong throws NumberFormatException if a row
				// holds non-numeric text.
				ab.setCreateTime(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(CREATETIME))));
				String strTime = cursor.getString(cursor
						.getColumnIndex(PUSHTIME));
				ab.setPushTime(strTime);
				// Any state other than READ (1) is mapped to unread.
				ab.setRead(cursor.getInt(cursor.getColumnIndex(STATE)) == READ ? true
						: false);
				ab.setAnnouncemenType(cursor.getInt(cursor.getColumnIndex(TYPE))
						+ "");
				list.add(ab);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

    /**
     * 获取消息
     */
	public synchronized List<AnnouncementBean> getMessageList() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Same mapping as getAnnounceList, but for messages (type 0).
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = "
				+ YUNDUOXIAOXI + " ORDER BY " + PUSHTIME + " DESC ";
		Cursor cursor = db.rawQuery(sql, null);
		List<AnnouncementBean> list = new ArrayList<AnnouncementBean>();
		if (db.isOpen()) {
			while (cursor.moveToNext()) {
				AnnouncementBean ab = new AnnouncementBean();
				ab.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				ab.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
				ab.setDescription(cursor.getString(cursor
						.getColumnIndex(DESCRIPTION)));
				ab.setCreateTime(Long.parseLong(cursor.getString(cursor
						.getColumnIndex(CREATETIME))));
				String strTime = cursor.getString(cursor
						.getColumnIndex(PUSHTIME));
				ab.setPushTime(strTime);
				ab.setRead(cursor.getInt(cursor.getColumnIndex(STATE)) == READ ? true
						: false);
				ab.setAnnouncemenType(cursor.getInt(cursor.getColumnIndex(TYPE))
						+ "");
				list.add(ab);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

    /**
     * 获得未读的公告数量
     */
	public synchronized int getUnreadAnnounceCount() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The literals 0 and 1 equal UNREAD and WUYEGONGGAO. getCount returns the number of
		// matching rows.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + STATE
				+ " = 0 AND " + TYPE + " = 1";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

    /**
     * 获得未读消息数量
     */
	public synchronized int getUnreadMessageCount() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Counts unread rows of type 0, the messages.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + STATE
				+ " = 0 AND " + TYPE + " = 0";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

    /**
     * 获取公告数量
     */
	public synchronized int getAnnounceCount() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Counts every announcement, read or not.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = 1";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

    /**
     * 获取消息数量
     */
	public synchronized int getMessageCount() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Counts every message, read or not.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TYPE + " = 0";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * 删除一条记录
	 * @param id
	 */
	public synchronized void deleteData(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes by primary key; an id with no row changes nothing.
		db.delete(TABLE_NAME, ID + " = ?", new String[]{id + ""});
	}
	
	/**
	 * 删除所有公告
	 */
	public synchronized void deleteAllAnnounce() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only type 1 rows are removed; messages stay.
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TYPE + " = 1");
		// After this reset, SQLite gives the next row an id one above the largest id still in the
		// table, or 1 when the table is empty, so deleted ids can be handed out again.
		db.execSQL("update sqlite_sequence set seq=0 where name='AnnounceTable'");
	}
	
	/**
	 * 删除所有消息
	 */
	public synchronized void deleteAllMessages() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only type 0 rows are removed, followed by the same sequence reset as deleteAllAnnounce.
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TYPE + " = 0");
		db.execSQL("update sqlite_sequence set seq=0 where name='AnnounceTable'");
	}
	
	/**
	 * 根据时间戳获取数据
	 * @param createTime
	 */
	public synchronized AnnouncementBean getDataByCreateTime(long createTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The long is bound as text to match the stored create_time. Returns null when nothing
		// matches, and maps only the first row if several share the time.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + CREATETIME
				+ " = ? ";
		Cursor cursor = db.rawQuery(sql,
				new String[] {createTime + "" });
		AnnouncementBean ab = null;
		if (cursor.moveToNext()) {
			ab = new AnnouncementBean();
			ab.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			ab.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
			ab.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
			ab.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(CREATETIME))));
			String strTime = cursor.getString(cursor.getColumnIndex(PUSHTIME));
			ab.setPushTime(strTime);
			ab.setRead(cursor.getInt(cursor.getColumnIndex(STATE)) == READ ? true
					: false);
			ab.setAnnouncemenType(cursor.getInt(cursor.getColumnIndex(TYPE))
					+ "");
		}
		cursor.close();
		db.close();
		return ab;
	}

    /**
     * 使用id获取公告
     * @param id
     * @return
     */
	public synchronized AnnouncementBean getDataById(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns null when no row has this id.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID
				+ " = ? ";
		Cursor cursor = db.rawQuery(sql,
				new String[] {id + "" });
		AnnouncementBean ab = null;
		if (cursor.moveToNext()) {
			ab = new AnnouncementBean();
			ab.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			ab.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
			ab.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
			ab.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(CREATETIME))));
			String strTime = cursor.getString(cursor.getColumnIndex(PUSHTIME));
			ab.setPushTime(strTime);
			ab.setRead(cursor.getInt(cursor.getColumnIndex(STATE)) == READ ? true
					: false);
			ab.setAnnouncemenType(cursor.getInt(cursor.getColumnIndex(TYPE))
					+ "");
		}
		cursor.close();
		db.close();
		return ab;
	}
}
