/*
 * Read-only id, title and description; InformationAdapter displays the title and the description.
 */
package com.privadex.demonstration.bean;

/**
 * 资讯
 */
public class InformationBean {
	private String id;
	private String title;
	private String description;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
