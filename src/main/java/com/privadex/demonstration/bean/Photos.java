/*
 * Write-only upload entry with setters for the Base64-encoded content and the file name.
 */
package com.privadex.demonstration.bean;

/**
 * 一张上传的图片：Base64内容及文件名
 */
public class Photos {
	private String base64String;
	private String fileName;

	public void setBase64String(String base64String) {
		this.base64String = base64String;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
