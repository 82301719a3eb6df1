/*
 * Read-only record of a visit or sale: the customer's name and mobile number, the house, the
 * salesman, a status text and the creation time as a long.
 */
package com.privadex.demonstration.bean;

/**
 * 到访/成交记录
 */
public class BusinessBean {
	private String name;
	private String mobile;
	private String house;
	private String salesman;
	private String status;
	private long createTime;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHouse() {
		return house;
	}

	public String getSalesman() {
		return salesman;
	}

	public String getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}
}
