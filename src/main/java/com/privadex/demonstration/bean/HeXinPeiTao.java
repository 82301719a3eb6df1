/*
 * Read-only id and type name; HeXinAdapter displays the type name.
 */
package com.privadex.demonstration.bean;

/**
 * 核心配套 / 周边资源的一类
 */
public class HeXinPeiTao {
	private long id;
	private String typeName;

	public long getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}
}
