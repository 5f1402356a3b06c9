/*
 * Wraps two private SharedPreferences files. The main file holds strings, flags, numbers, the
 * current car and liked-item marks. The navigation file is touched by none of the clearing
 * methods. Every write uses commit, so it is stored synchronously before the method returns.
 * clearLocalValues empties the whole main file, while clearNotKeyValues and clearAppSid keep only
 * userName and password.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置。登录信息、当前车辆、定位结果等都存在同一个文件里，车主和聊天模块共用。
 * 导航的常用地址和历史另存一个文件，退出登录时不清除。
 */
public class UtilPreference {
	private static final String PREFS_NAME = "app_preferences";
	private static final String PREFS_NAVI = "navi_preferences";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 未保存过的键返回空字符串 */
	public static String getStringValue(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * 保存当前车辆
	 */
	public static void saveCarInfo(Context context, String carId, String carNumber, String deviceNo,
			String logoPath, String categoryId, String cpId, String carModelId) {
		// Each car field has its own fixed key, for example carNumber under "chePai" and cpId
		// under "chePinPai". Readers must use these keys with getStringValue.
		getPrefs(context).edit()
				.putString("carId", carId)
				.putString("chePai", carNumber)
				.putString("deviceNo", deviceNo)
				.putString("logoPath", logoPath)
				.putString("categoryId", categoryId)
				.putString("chePinPai", cpId)
				.putString("carModelId", carModelId)
				.commit();
	}

	/**
	 * 会话过期：清除会话和账号的数据（只留账号、密码），下次启动需重新登录
	 */
	public static void clearAppSid(Context context) {
		// Behaves exactly like clearNotKeyValues; nothing session-specific is removed separately.
		clearNotKeyValues(context);
	}

	/**
	 * 清除所有本地数据
	 */
	public static void clearLocalValues(Context context) {
		getPrefs(context).edit().clear().commit();
	}

	/**
	 * 清除除账号、密码以外的本地数据
	 */
	public static void clearNotKeyValues(Context context) {
		SharedPreferences prefs = getPrefs(context);
		String userName = prefs.getString("userName", "");
		String password = prefs.getString("password", "");
		// Within one commit the clear is applied before the puts, so the two saved values survive.
		// A value that was never saved comes back as an empty string rather than staying absent.
		prefs.edit().clear().putString("userName", userName).putString("password", password).commit();
	}

	/** 资讯是否已点过赞 */
	public static boolean isGood(Context context, String id) {
		// Each item id gets its own key, for example id 42 is stored as isGood_42. The mark is
		// only ever set to true and is removed by either clearing method.
		return getPrefs(context).getBoolean("isGood_" + id, false);
	}

	public static void saveGood(Context context, String id) {
		getPrefs(context).edit().putBoolean("isGood_" + id, true).commit();
	}

	public static String getNaviStringValue(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAVI, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveNaviString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAVI, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
