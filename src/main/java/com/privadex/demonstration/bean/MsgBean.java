/*
 * Base type of the server result beans, giving them code and msg with getters and setters.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 服务器返回的基本结果：code为0时成功，msg为提示
 */
public class MsgBean implements Serializable {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
