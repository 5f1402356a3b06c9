/*
 * Regroups the field's text into blocks of four after every edit. It strips all spaces, inserts
 * one before every fourth character and, when the result differs, writes it back with the cursor
 * at the end. Only spaces are removed, so any other characters are grouped like digits.
 */
package cn.velnorex.mobile.owner.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号输入：每 4 位插入一个空格，如 "1000 1131 0000 1234"。
 */
public class Split4EditTextWatcher implements TextWatcher {
	private EditText editText;

	public Split4EditTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String digits = text.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Example: "123456789" becomes "1234 5678 9".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String formatted = sb.toString();
		// Text that is already formatted passes through here unchanged, which ends the cycle.
		if (!formatted.equals(text)) {
			// The watcher is removed around setText, which would otherwise call afterTextChanged
			// again from inside itself.
			editText.removeTextChangedListener(this);
			editText.setText(formatted);
			// The cursor moves to the end, so an edit in the middle loses its position.
			editText.setSelection(formatted.length());
			editText.addTextChangedListener(this);
		}
	}
}
