/*
 * Makes a text view display lowercase Latin letters as uppercase while the text it holds stays as
 * typed.
 */
package cn.velnorex.mobile.owner.listener;

import android.text.method.ReplacementTransformationMethod;

/**
 * 车牌输入框：小写字母显示为大写。
 */
public class CarReplacementTransformationMethod extends ReplacementTransformationMethod {

	/**
	 * Both arrays hold 26 letters in the same order, and the base class shows each character at
	 * index i of the original as the character at the same index of the replacement.
	 */
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
