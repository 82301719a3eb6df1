/*
 * Write-only request body holding the target folder and the images to upload; it has setters and
 * no getters.
 */
package com.privadex.demonstration.bean;

import java.util.List;

/**
 * 上传图片的请求体：存放目录及图片
 */
public class PhotoBean {
	private String folder;
	private List<Photos> image;

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setImage(List<Photos> image) {
		this.image = image;
	}
}
