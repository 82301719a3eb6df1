/*
 * Supplies code tables for each Type from DictDao: ordered name lists and value-to-name lookups.
 * When the store is empty, it fills it from the bundled raw dict resource. getInstance is
 * synchronized and checks the CUSTSTAGE entries on every call, so the data is loaded before any
 * caller reads it.
 */
package com.privadex.demonstration.db;

import android.content.Context;

import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.bean.Dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 数据字典：随应用发布在res/raw/dict.csv（每行：类型,值,名称），首次使用时存入DictTable
 */
public class DictManager {

	public enum Type {
		CUSTJOB, CUSTSOURCE, CUSTSTAGE, INTENTAREA, INTENTFACE, INTENTLAYOUT, INTENTPRICE, INTENTUSE, ROOMDECOR, ROOMSTATUS
	}

	private static DictManager instance;
	private DictDao dao = new DictDao();

	public static synchronized DictManager getInstance(Context context) {
		if (instance == null) {
			instance = new DictManager();
		}
		// An empty CUSTSTAGE list is taken as the sign that the file has not been loaded into the
		// store.
		if (instance.dao.getNames(Type.CUSTSTAGE.name()).isEmpty()) {
			instance.load(context);
		}
		return instance;
	}

	private void load(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.dict), "UTF-8"));
			// Rows are numbered from 0 in file order, and each row is stored with its number.
			int order = 0;
			for (String line; (line = reader.readLine()) != null;) {
				String[] fields = line.split(",");
				// Column 0 is the type (passed twice), column 2 the name and column 1 the value. A
				// line with fewer than three fields throws ArrayIndexOutOfBoundsException, which
				// the IOException catch does not handle.
				dao.saveData(null, null, fields[0], fields[0], fields[2], fields[1], null, order++, MyApplication.PROPERTY_ID);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<Dict> getNames(Type type) {
		return dao.getNames(type.name());
	}

	public String getName(String value, Type type) {
		// A null value returns null without querying the store.
		if (value == null) {
			return null;
		}
		return dao.getName(value, type.name());
	}
}
