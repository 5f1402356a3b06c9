/*
 * Keeps strong references to registered activities in one list. addActivity drops entries that are
 * finishing or destroyed before adding. logout, exit and backToMain start their target (if any)
 * and then call finishAll, which finishes every tracked activity except an optional kept class and
 * removes them from the list. topContext supplies the last activity that is not finishing, or the
 * application context when none remains.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.widget.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于退出登录、退出程序和返回首页
 */
public class MyActivityManager {
	private static MyActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// 已关闭的界面不再保留
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
				activities.remove(i);
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	private void finishAll(Class<?> keep) {
		// The loop iterates over a copy because entries are removed from the list while it runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// isInstance also matches subclasses of keep.
			if (keep != null && keep.isInstance(activity)) {
				continue;
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activities.remove(activity);
		}
	}

	private Context topContext() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		// This fallback is not an Activity, so start adds FLAG_ACTIVITY_NEW_TASK.
		return MainApplication.applicationContext;
	}

	private static void start(Context context, Class<?> cls, int flags) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(flags);
		// Android requires NEW_TASK when an activity is started from a context that is not an
		// Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 退出登录：关闭所有界面，进入登录页
	 */
	public void logout(Context context) {
		// The login screen starts first with NEW_TASK and CLEAR_TASK, which clears the existing
		// task; finishAll then finishes and drops the tracked references.
		start(context, ActivityLogin.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finishAll(null);
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	public void exit(Context context) {
		finishAll(null);
		// context is finished separately because it may never have been registered.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	}

	/**
	 * 程序退到后台
	 */
	public void moveTaskToBack(Context context) {
		if (context instanceof Activity) {
			((Activity) context).moveTaskToBack(true);
		}
	}

	/**
	 * 返回首页：关闭首页以外的界面
	 */
	public void backToMain() {
		// CLEAR_TOP with SINGLE_TOP reuses an existing home instance and delivers onNewIntent to
		// it instead of recreating it; finishAll then spares every ActivityHome entry.
		start(topContext(), ActivityHome.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		finishAll(ActivityHome.class);
	}
}
