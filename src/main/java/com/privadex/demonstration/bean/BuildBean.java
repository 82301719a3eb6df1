/*
 * Read-only id and name of one building.
 */
package com.privadex.demonstration.bean;

/**
 * 楼栋：编号和名称
 */
public class BuildBean {
	private long id;
	private String buildingName;

	public long getId() {
		return id;
	}

	public String getBuildingName() {
		return buildingName;
	}
}
