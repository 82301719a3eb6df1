/*
 * Read-only id and image address of one ad.
 */
package com.privadex.demonstration.bean;

/**
 * 资讯列表中的广告
 */
public class NewsAdvertsInfo {
	private String id;
	private String image;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
