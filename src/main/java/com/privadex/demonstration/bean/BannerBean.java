/*
 * Read-only id and image address of one banner or ad slot.
 */
package com.privadex.demonstration.bean;

/**
 * 首页轮播图和广告位
 */
public class BannerBean {
	private long id;
	private String image;

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
