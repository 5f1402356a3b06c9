/*
 * Reports the class name of the top activity in the most recent running task, asking
 * ActivityManager for at most one task.
 */
package cn.velnorex.mobile.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

	/**
	 * 当前最前面的 Activity 的类名；取不到时返回 ""。
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		// Returns an empty string instead of null when no task or top activity is available.
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}
}
