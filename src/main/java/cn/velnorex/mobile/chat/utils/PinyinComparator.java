/*
 * Orders SortModel entries by their sort letter. Entries whose letter is "#" or missing go after
 * all others, and the rest are compared as strings.
 */
package cn.velnorex.mobile.chat.utils;

import cn.velnorex.mobile.chat.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母开头）排在最后。
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 != other2) {
			// Example: comparing "#" with "A" returns 1, so "#" sorts after "A".
			return other1 ? 1 : -1;
		}
		return l1.compareTo(l2);
	}

	private static String letter(SortModel model) {
		String letter = model.getSortLetters();
		return letter == null ? "#" : letter;
	}
}
