/*
 * Names the call log table and its columns, used by DatabaseHelper's create statement and by
 * CallLogDao, with uid as the autoincrement integer key.
 */
package com.privadex.demonstration.db;

public class CallLogTable {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "calllog_table";
    /**
     * 主键
     */
    public static final String UID = "uid";
    /**
     * 备注名
     */
    public static final String NAME = "name";
    /**
     * 电话号码
     */
    public static final String NUMBER = "number";
    /**
     * 日期
     */
    public static final String DATE = "date";
}
