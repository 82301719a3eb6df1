/*
 * Read-only, serializable room with a long id and a remark string.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 房号
 */
public class RoomBean implements Serializable {
	private long id;
	private String remark;

	public long getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}
}
