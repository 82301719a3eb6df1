/*
 * Read-only house record in which every field is a String except totalPrice, which is a long.
 */
package com.privadex.demonstration.bean;

/**
 * 房源：栋号、单元、楼层、房号、面积、户型、总价，状态、朝向、装修为字典值
 */
public class LoupanBean {
	private String build;
	private String unit;
	private String floor;
	private String roomNo;
	private String area;
	private String huxingName;
	/**
	 * Kept as a long, so the total price has no fractional part.
	 */
	private long totalPrice;
	private String status;
	private String face;
	private String decor;

	public String getBuild() {
		return build;
	}

	public String getUnit() {
		return unit;
	}

	public String getFloor() {
		return floor;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getArea() {
		return area;
	}

	public String getHuxingName() {
		return huxingName;
	}

	public long getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getFace() {
		return face;
	}

	public String getDecor() {
		return decor;
	}
}
