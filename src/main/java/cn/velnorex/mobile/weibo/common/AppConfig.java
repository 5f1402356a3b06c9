/*
 * Lazily created singleton that reads a saved token and secret from a private SharedPreferences
 * file and returns them as an AccessInfo, or null when no token is stored.
 */
package cn.velnorex.mobile.weibo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 分享配置：读取保存的微博授权信息。
 */
public class AppConfig {
	private static final String PREFS = "weibo_access";
	private static AppConfig appConfig;
	private Context mContext;

	private AppConfig(Context context) {
		// Keeps the application context, so the singleton does not hold on to the activity that
		// first asked for it.
		mContext = context.getApplicationContext();
	}

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	/**
	 * 未授权时返回 null
	 */
	public AccessInfo getAccessInfo() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString("accessToken", null);
		String secret = sp.getString("accessSecret", null);
		// A missing or empty token means not authorised; when a token exists, the secret in the
		// result may still be null.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		return new AccessInfo(token, secret);
	}
}
