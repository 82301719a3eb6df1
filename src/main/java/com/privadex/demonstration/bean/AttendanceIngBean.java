/*
 * Adds a punch-in status text and a punch-in time to the base server result; getters and setters
 * let both be read or replaced.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 打卡的结果：statu为打卡状态说明，punchTime为打卡时间
 */
public class AttendanceIngBean extends MsgBean implements Serializable {
	private String statu;
	/**
	 * Held as a Date, unlike the long timestamps used in the other records.
	 */
	private Date punchTime;

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public Date getPunchTime() {
		return punchTime;
	}

	public void setPunchTime(Date punchTime) {
		this.punchTime = punchTime;
	}
}
