/*
 * Thin wrappers over android.util.Log at info, debug and error level.
 */
package cn.velnorex.mobile.owner.util;

/**
 * 日志输出
 */
public class Log {

	public static void info(String tag, String msg) {
		// String.valueOf turns a null message into "null"; android.util.Log does not accept a null
		// message.
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
