/*
 * Encrypts a UTF-8 string with AES in ECB mode and PKCS5 padding, using the key string's UTF-8
 * bytes directly as the key, and returns the ciphertext as single-line Base64.
 */
package com.privadex.demonstration.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(ECB/PKCS5Padding)加密，结果为Base64
 */
public class AesUtil {
	public static String Encrypt(String src, String key) throws Exception {
		// The key's UTF-8 bytes must be 16, 24 or 32 bytes long; any other length makes
		// cipher.init throw InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		// NO_WRAP keeps the Base64 output on one line, with no newline characters.
		return android.util.Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
