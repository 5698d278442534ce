package com.nortalor.logiutility.lib;

import java.io.IOException;

/**
 * Base64 of images, as the signature pad sends and loads them.
 */
public class Base64 {

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
