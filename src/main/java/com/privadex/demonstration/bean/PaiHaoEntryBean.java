/*
 * Read-only queue entry: its order number, the chosen building, floor and house type, and the
 * total number queueing for that type.
 */
package com.privadex.demonstration.bean;

/**
 * 一条排号记录：排号、房源和该户型的排队人数
 */
public class PaiHaoEntryBean {
	private int order;
	private String build;
	private String floor;
	private String huxing;
	private int total;

	public int getOrder() {
		return order;
	}

	public String getBuild() {
		return build;
	}

	public String getFloor() {
		return floor;
	}

	public String getHuxing() {
		return huxing;
	}

	public int getTotal() {
		return total;
	}
}
