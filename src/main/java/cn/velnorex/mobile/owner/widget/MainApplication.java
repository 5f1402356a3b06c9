/*
 * Runs once per process before any screen. It stores itself in the static applicationContext, sets
 * up the image loader so every network image URI passes through HttpUtil.getRequestUrl, and then
 * starts the chat and map SDKs. The navigation helper is created from the first activity that is
 * created. The chat account fields exist only in memory; callers fill them through the setters,
 * and logout clears them.
 */
package cn.velnorex.mobile.owner.widget;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.NavigationUtil;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 程序入口：初始化图片加载、聊天、地图和导航引擎，并记录聊天服务器的登录账号
 */
public class MainApplication extends Application {
	public static Context applicationContext;

	/** 已登录聊天服务器的账号和密码 */
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDKs start, so anything reading the static field afterwards sees the
		// application.
		applicationContext = this;
		// 图片地址与网络请求一样按 backend.url 改写
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				return super.getStreamFromNetwork(HttpUtil.getRequestUrl(imageUri), extra);
			}
		}).build());
		EMChat.getInstance().init(this);
		SDKInitializer.initialize(this);
		// 第一个界面打开时初始化导航引擎（一次）
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Unregistering inside the first callback makes this run for one activity only,
				// however many are created later.
				unregisterActivityLifecycleCallbacks(this);
				NavigationUtil.getInstance(activity);
			}

			public void onActivityStarted(Activity activity) {}

			public void onActivityResumed(Activity activity) {}

			public void onActivityPaused(Activity activity) {}

			public void onActivityStopped(Activity activity) {}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			public void onActivityDestroyed(Activity activity) {}
		});
	}

	public static MainApplication getInstance(Context context) {
		// Casts the application context, so any Context works. It throws ClassCastException if the
		// manifest names a different Application class.
		return (MainApplication) context.getApplicationContext();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 退出聊天登录 */
	public void logout() {
		// Only the in-memory copies are cleared; saved preferences are untouched.
		userName = null;
		password = null;
	}
}
