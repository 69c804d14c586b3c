/*
 * Turns a password into its MD5 digest as 32 lowercase hex characters. The text is encoded as
 * UTF-8, digested to 16 bytes, and each byte is written as two hex digits.
 */
package com.ixvetro.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录密码的MD5（32位小写十六进制）
 */
public class PassWordMD5 {

	private PassWordMD5() {
		throw new UnsupportedOperationException();
	}

	public static String createMD5PassWord(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte into 0 to 255, so the byte -1 becomes 255
				// and prints as ff. %02x keeps leading zeros, so 10 prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked. A null password throws NullPointerException from getBytes before
			// this point.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
