/*
 * Mutable call-log entry with a getter and a setter for each field; the date is kept as a String
 * rather than a timestamp.
 */
package com.privadex.demonstration.bean;

/**
 * 通话记录
 */
public class ContactBean {
	private int contactId;
	/**
	 * The accessors keep the spelling desplayName, as getDesplayName and setDesplayName.
	 */
	private String desplayName;
	private String phoneNum;
	private String date;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
