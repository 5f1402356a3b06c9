/*
 * Shared, eagerly created holder that turns text into lowercase pinyin by delegating to
 * Pinyin4jUtil.
 */
package cn.velnorex.mobile.chat.widget;

/**
 * 汉字转换成拼音的类
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把词语转换成小写拼音
	 */
	public String getSelling(String chs) {
		return Pinyin4jUtil.getPingYin(chs);
	}
}
