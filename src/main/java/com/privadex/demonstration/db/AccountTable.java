/*
 * Names the account table and its columns, which are used both by DatabaseHelper's create
 * statement and by AccountDBTask's queries.
 */
package com.privadex.demonstration.db;

/**
 * <p/>
 * 账号表
 */
public class AccountTable {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "account_table";
    /**
     * 账号id
     */
    public static final String UID = "uid";
    /**
     * 用户名
     */
    public static final String NICK_NAME = "nickName";
    /**
     * 头像路径
     */
    public static final String HEAD_URL = "headUrl";
    /**
     * 备注
     */
    public static final String SIGN = "sign";
    /**
     * imei
     */
    public static final String IMEI = "imei";
    /**
     * 位置
     */
    public static final String POSITION = "position";
    /**
     * 评价星级
     */
    public static final String STAR = "star";
    /**
     * 手机号
     */
    public static final String MOBILE = "mobile";

    /**
     * Holds the user's image list as a single text value, with entries joined by '*'.
     */
    public static final String IMAGES = "images";
}
