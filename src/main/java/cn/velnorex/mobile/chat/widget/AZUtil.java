package cn.velnorex.mobile.chat.widget;

import android.content.Context;

/**
 * Kept only for cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad, which imports this
 * package; the work is done by the owner AZUtil.
 */
public class AZUtil {

	public static void vibrator(Context context) {
		cn.velnorex.mobile.owner.widget.AZUtil.vibrator(context);
	}
}
