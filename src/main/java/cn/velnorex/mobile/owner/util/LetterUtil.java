/*
 * Maps the first non-blank character of a string to a grouping letter. ASCII letters are returned
 * unchanged, including their case. Other characters go through pinyin4j with lowercase, toneless
 * output, taking the first letter of the first reading. Anything that yields no reading gives "#".
 */
package cn.velnorex.mobile.owner.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 取首字的拼音首字母，用于按字母分组。
 */
public class LetterUtil {

	/**
	 * 汉字取拼音首字母，英文字母原样返回，其余返回 "#"。
	 */
	public static String getFirstPinyin(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		char c = text.trim().charAt(0);
		// Only ASCII letters take this path, and case is kept: "apple" gives "a", "Apple" gives
		// "A".
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c);
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			// pinyin4j returns null for characters that are not Chinese, and it throws a checked
			// exception for a bad output format; both cases end in "#".
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings returns several entries; only the first is used.
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				return pinyins[0].substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}
}
