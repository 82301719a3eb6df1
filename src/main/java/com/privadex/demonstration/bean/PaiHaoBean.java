/*
 * One building together with the floors and house types open for queueing, each held as a list of
 * strings.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 可排号的楼栋，及其楼层和户型
 */
public class PaiHaoBean {
	private String build;
	private List<String> floor;
	private List<String> huxing;

	public String getBuild() {
		return build;
	}

	public List<String> getFloor() {
		return floor;
	}

	public List<String> getHuxing() {
		return huxing;
	}
}
