/*
 * Hashes a string with MD5 and returns lowercase hex.
 */
package cn.velnorex.mobile.owner.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32位小写十六进制摘要 */
	public static String encode(String str) {
		try {
			// UTF-8 bytes give the same hash for non-ASCII text on every device; a null str throws
			// NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte as exactly two hex digits, for example byte -1 gives
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
