package cn.velnorex.mobile.owner.widget;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口：初始化图片加载、聊天和地图，并记录聊天服务器的登录账号
 */
public class MainApplication extends Application {
	public static Context applicationContext;

	/** 已登录聊天服务器的账号和密码 */
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		SDKInitializer.initialize(this);
	}

	public static MainApplication getInstance(Context context) {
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
		userName = null;
		password = null;
	}
}
