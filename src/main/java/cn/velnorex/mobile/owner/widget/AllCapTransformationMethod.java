package cn.velnorex.mobile.owner.widget;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in capitals (licence plates) while the text itself keeps what was typed.
 * With allCaps false the text is shown unchanged.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private boolean allCaps;

	public AllCapTransformationMethod(boolean allCaps) {
		this.allCaps = allCaps;
	}

	@Override
	protected char[] getOriginal() {
		return allCaps ? LOWER : new char[0];
	}

	@Override
	protected char[] getReplacement() {
		return allCaps ? UPPER : new char[0];
	}
}
