/*
 * Hides the soft keyboard of the window a view belongs to, using the input method service. A
 * missing service or a null view makes it do nothing.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemServiceManager {

	/** 收起软键盘 */
	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
