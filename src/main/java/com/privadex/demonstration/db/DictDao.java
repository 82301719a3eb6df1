/*
 * Stores dictionary rows that map a type and a value to a display name, along with a label,
 * description, order and property id. saveData inserts one row. getName and getValue each look up
 * one column by another, and getNames lists every name and value of a type. deleteAll empties the
 * table. Each method is synchronized on the instance and uses the shared helper, and the read
 * methods close the database before returning.
 */
package com.privadex.demonstration.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privadex.demonstration.bean.Dict;

import java.util.ArrayList;
import java.util.List;

public class DictDao {
	
	/**
	 * DatabaseHelper builds the dictionary table's create statement from these names.
	 */
	public static final String TABLE_NAME = "DictTable";

	public static final String ID = "id";

	public static final String FLD = "fld";

	public static final String DCLABEL = "dclabel";

	public static final String DCTYPE = "dctype";

	public static final String DCNAME = "dcname";
	
	public static final String DCVALUE = "dcvalue";
	
	public static final String DCDESCRIPTION = "dcdescription";
	
	public static final String DCORDER = "dcorder";
	
	public static final String PROPERTYID = "propertyid";

	private DatabaseHelper dbHelper = null;

	public DictDao() {
		dbHelper = DatabaseHelper.getInstance();
	}
	/**
	 * 保存字典数据
	 * @return
	 */
	public synchronized long saveData(String id, String fld, String label, String type, String name, String value, String desc, int order, long propertyId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The caller supplies the key as a string. An id already in the table makes insert fail
		// and return -1, and so does text the integer primary key cannot take as a whole number.
		cv.put(ID, id);
		cv.put(FLD, fld);
		cv.put(DCLABEL, label);
		cv.put(DCTYPE, type);
		cv.put(DCNAME, name);
		cv.put(DCVALUE, value);
		cv.put(DCDESCRIPTION, desc);
		cv.put(DCORDER, order);
		cv.put(PROPERTYID, propertyId);
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 根据类型和值获取名称
	 * @param value
	 * @param type
	 * @return
	 */
	public synchronized String getName(String value, String type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If several rows match, the loop keeps overwriting name, so the last row returned wins.
		// Returns null when no row matches.
		String sql = "select dcname from " + TABLE_NAME + " where " + DCTYPE +
				" = ?  and " + DCVALUE + " = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] {type, value});
		String name = null;
		if(db.isOpen()) {
			while(cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex(DCNAME));	
			}
		}
		cursor.close();
		db.close();
		return name;
	}

	/**
	 * 根据名称获取值
	 * @param name
	 * @return
	 */
	public synchronized String getValue(String name) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select " + DCVALUE + " from " + TABLE_NAME + " where "
				+ DCNAME + " = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] {name });
		String value = null;
		// Uses the same last-match rule as getName, and returns null when no row has this name.
		while (cursor.moveToNext()) {
			value = cursor.getString(cursor.getColumnIndex(DCVALUE));
		}
		cursor.close();
		db.close();
		return value;
	}

	/**
	 * 获取字典数据
	 * @param type
	 * @return
	 */
	public synchronized List<Dict> getNames(String type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME + " where " + DCTYPE
				+ " = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] {type });
		List<Dict> list = new ArrayList<Dict>();
		while (cursor.moveToNext()) {
			Dict dict = new Dict();
			// Only the name and value are filled; the other Dict fields keep their defaults.
			dict.setDcName(cursor.getString(cursor.getColumnIndex(DCNAME)));
			dict.setDcValue(cursor.getString(cursor.getColumnIndex(DCVALUE)));
			list.add(dict);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 删除字典数据
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME);
		// With the table empty, this reset makes the next row inserted without an explicit id get
		// id 1. Rows saved through saveData carry the id they are given.
		db.execSQL("update sqlite_sequence set seq=0 where name = 'DictTable'");
	}
}
