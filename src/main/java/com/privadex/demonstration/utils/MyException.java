/*
 * Checked exception for a failed network request, keeping the message in its own field as well as
 * in the standard exception message.
 */
package com.privadex.demonstration.utils;

/**
 * 网络请求失败
 */
public class MyException extends Exception {
	private final String error;

	public MyException(String error) {
		super(error);
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
