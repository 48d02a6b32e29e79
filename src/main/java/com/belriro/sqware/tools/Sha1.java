/*
 * Computes a fixed-length lower-case hex digest of a string's UTF-8 bytes: hash uses SHA-1, and
 * MD5.encode reuses hex with MD5.
 */
package com.belriro.sqware.tools;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1 {
	/**
	 * Lower-case hex SHA-1 of the string's UTF-8 bytes, 40 characters.
	 */
	public static String hash(String text) {
		return hex("SHA-1", text, 40);
	}

	static String hex(String algorithm, String text, int length) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
			// BigInteger drops leading zero digits, so the loop left-pads them back: a 39-digit
			// SHA-1 result gets one "0" to reach 40.
			String hex = new BigInteger(1, digest).toString(16);
			while (hex.length() < length)
				hex = "0" + hex;
			return hex;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
