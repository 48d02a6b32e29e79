package com.belriro.sqware.tools;

public class MD5 {
	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes, 32 characters.
	 */
	public static String encode(String text) {
		return Sha1.hex("MD5", text, 32);
	}
}
