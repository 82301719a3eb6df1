/*
 * Encodes bytes as single-line Base64 using the Android encoder and returns the result as an ASCII
 * string.
 */
package com.privadex.demonstration.utils;

import java.io.UnsupportedEncodingException;

public class Base64 {
	public static String encode(byte[] data) throws UnsupportedEncodingException {
		return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "US-ASCII");
	}
}
