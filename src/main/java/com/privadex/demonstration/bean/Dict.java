/*
 * Mutable name and value pair, both Strings, with a getter and a setter for each.
 */
package com.privadex.demonstration.bean;

/**
 * 数据字典的一项：名称和值
 */
public class Dict {
	private String dcName;
	private String dcValue;

	public String getDcName() {
		return dcName;
	}

	public void setDcName(String dcName) {
		this.dcName = dcName;
	}

	public String getDcValue() {
		return dcValue;
	}

	public void setDcValue(String dcValue) {
		this.dcValue = dcValue;
	}
}
