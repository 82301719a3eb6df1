/*
 * Read-only news item: a long id, a title, a source and an image address.
 */
package com.privadex.demonstration.bean;

/**
 * 一条资讯
 */
public class NewsInfoBean {
	private long id;
	private String title;
	private String source;
	private String image;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getImage() {
		return image;
	}
}
