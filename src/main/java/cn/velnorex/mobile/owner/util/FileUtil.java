/*
 * Formats a byte count with B, K, M or G units.
 */
package cn.velnorex.mobile.owner.util;

import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 字节数转为可读大小，如 1536 → "1.50K"。
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds are powers of 1024, and only the B case has no decimals; for example,
		// 1048576 gives "1.00M" and 1023 gives "1023B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		} else {
			return df.format((double) size / 1073741824) + "G";
		}
	}
}
