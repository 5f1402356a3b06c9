/*
 * Receives warning and maintenance broadcasts from the chat side and turns each one into a cached
 * message plus a status bar notification. onCreate registers warnMessageReceiver for a
 * permission-guarded action. Each broadcast goes to doMessageManager, which looks up the SDK
 * message by its "msgid" extra, caches it under "tipType" and picks a notification title from that
 * type. NewMessageBroadcastReceiver maps a chat message's "tipType" attribute to an in-package
 * broadcast action, handles the message the same way and then aborts the ordered broadcast.
 * onDestroy unregisters both receivers.
 */
package cn.velnorex.mobile.owner.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.velnorex.mobile.chat.listener.MessageCache;
import cn.velnorex.mobile.owner.activity.ActivityMaintainInfo;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MainApplication;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class PushService extends Service {
	/**
	 * Used by getIntent as the service action.
	 */
	public static final String SERVICE_NAME = "cn.velnorex.yl.owner.service.PushService";
	private static final String TAG = "PushService";
	/**
	 * Set only by registerBroadcastReceiver and stays null otherwise, which is why onDestroy
	 * checks it before unregistering.
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	private Context mContext;
	private Context appContext;

	@Override
	public void onCreate() {
		appContext = getApplicationContext();
		// Receivers are registered on the service itself, so they stay active until onDestroy
		// unregisters them.
		mContext = this;
		registerWarnReceiver();
	}

	// 登录聊天服务器
	private void login() {
		String username = UtilPreference.getStringValue(appContext,
				"channelId");
		String uname = MainApplication.getInstance(appContext).getUserName();
		String pwd = MainApplication.getInstance(appContext).getPassword();
		// Login is skipped only when a password is stored and the stored user name equals the
		// "channelId" preference; otherwise the old session is logged out first.
		if (uname != null && pwd != null && uname.equals(username)) {
			Log.i(TAG, uname + "已经登录过不再登录");
		} else {
			Log.i(TAG, username + "正在登录聊天服务器");
			MainApplication.getInstance(appContext).logout();
			EMChatManager.getInstance().login(username,
					"CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
						@Override
						public void onSuccess() {
							// Credentials are stored only on success, so after a failed login they
							// stay unchanged and the next call tries again.
							MainApplication.getInstance(appContext)
									.setUserName(username);
							MainApplication.getInstance(appContext)
									.setPassword("CHAT_PASSWORD_PLACEHOLDER");
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							Log.e(TAG, "登录聊天服务器出错:" + message);
						}
					});
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("huanxin", "主项目服务开始启动...");
	}

	// 接受消息，需要自行处理消息
	private void registerBroadcastReceiver() {
		Log.i(TAG, "服务器消息接收器");
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter msgIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 3 places this receiver ahead of lower-priority receivers of the ordered
		// broadcast, and its abortBroadcast keeps those receivers from getting the message.
		msgIntentFilter.setPriority(3);
		mContext.registerReceiver(msgReceiver, msgIntentFilter);
	}

	// 注册chat项目发送的全局广播
	private void registerWarnReceiver() {
		Log.i("huanxin", "主项目注册告警保养等信息接收器");
		IntentFilter msgIntentFilter = new IntentFilter("cn.velnorex.yl@warnType");
		msgIntentFilter.setPriority(3);
		// Only senders holding this permission can reach warnMessageReceiver.
		mContext.registerReceiver(warnMessageReceiver, msgIntentFilter, "cn.velnorex.yl.permission.MESSAGE", null);
	}

	// 接收chat项目发送的全局广播(告警、保养等)
	private BroadcastReceiver warnMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("huanxin", "主项目接收到chat项目全局广播发送的一条信息");
			doMessageManager(intent);
		}
	};

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			String tipType = message.getStringAttribute("tipType", "");
			String broadcast_type = "";
			// appWarn, maintainTips and normalTips map to the warn action, and liveTraffic maps to
			// the traffic action; any other type leaves the action empty, so nothing is
			// rebroadcast.
			if (tipType.equals("appWarn") || tipType.equals("maintainTips")
					|| tipType.equals("normalTips")) {
				broadcast_type = "cn.velnorex.yl@warnType";
			} else if (tipType.equals("liveTraffic")) {
				broadcast_type = "cn.velnorex.yl@trafficType";
			}
			if (!StringUtil.isBlank(broadcast_type)
					&& !StringUtil.isBlank(tipType)) {
				Intent broad = new Intent(broadcast_type);
				// Setting the package limits delivery to this app's own receivers.
				broad.setPackage(mContext.getPackageName());
				broad.putExtra("msgid", message.getMsgId());
				broad.putExtra("tipType", tipType);
				mContext.sendBroadcast(broad);
			}
			// doMessageManager reads tipType from this incoming intent's extra, not from the
			// message attribute read above.
			doMessageManager(intent);
			// 设置广播不继续传播
			abortBroadcast();
		}
	}

	/**
	 * 消息对象管理方法<br>
	 * 主要对消息做一些缓存操作,以及按消息类型发出通知
	 * 
	 */
	private void doMessageManager(Intent intent) {
		String msgid = intent.getStringExtra("msgid");
		String tipType = intent.getStringExtra("tipType");
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		TextMessageBody msg = (TextMessageBody) message.getBody();
		Log.i("huanxin", "主项目开始处理信息");
		Log.i("huanxin", "处理信息：\n msgid=" + msgid + "\n tipType=" + tipType
				+ "\n msg=" + msg.getMessage());

		MessageCache messageCache = MessageCache.getInstance();
		// The cache is emptied once it holds more than 150 entries, so with 151 entries the next
		// put leaves just 1 entry.
		if (messageCache.size() > 150) {
			messageCache.removeAll();
		}
		messageCache.put(tipType, message, appContext);
		String title = "";
		String content = msg.getMessage();
		// eilleMsg opens ActivityMaintainInfo with the message text and returns early; if that
		// throws, control falls through to the generic notification with the title "尊敬的车主".
		if (tipType.equals("eilleMsg")) {
			title += "尊敬的车主";
			try {
				Intent launchedIntent = new Intent(mContext,
						ActivityMaintainInfo.class);
				launchedIntent.putExtra("content", content);
				Notifier.getInstance(appContext)
						.notifyNewMsg(launchedIntent, title,
								"您有一条精准美容保养信息，详情>>>");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tipType.equals("appWarn")) {
			title += "您有一条车辆告警信息。";
		} else if (tipType.equals("maintainTips")) {
			title += "您有一条保养到期提醒信息";
		} else if (tipType.equals("electronPenMsg")) {
			title += "您有一条电子围栏提醒信息";
		} else if (tipType.equals("appInsure")) {
			title += "您有一条车辆保险提醒信息";
		} else if (tipType.equals("appExamine")) {
			title += "您有一条车辆年审提醒信息";
		} else if (tipType.equals("appSIM")) {
			title += "您有一条SIM提醒信息";
		} else if (tipType.equals("appDriving")) {
			title += "您有一条驾照年审提醒信息";
		} else if (tipType.equals("1")) {
			title += "您有一条提醒信息";
		} else if (tipType.equals("2")) {
			title += "您有一条告警信息";
		} else if (tipType.equals("3")) {
			title += "您有一条互动信息";
		} else {
			title += "您有一条普通信息";
		}
		Log.i("huanxin", "主项目标题栏notify通知用户");
		Notifier.getInstance(appContext).notifyNewMsg(title, content, tipType);
	}

	@Override
	public void onDestroy() {
		// Exceptions are swallowed, so a failure unregistering one receiver does not stop
		// onDestroy from logging.
		try {
			if (msgReceiver != null) {
				mContext.unregisterReceiver(msgReceiver);
			}
			mContext.unregisterReceiver(warnMessageReceiver);
		} catch (Exception e) {
		}
		Log.d(TAG, "onDestroy()...");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()...");
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind()...");
		// Returning true requests onRebind when clients bind again.
		return true;
	}

	public static Intent getIntent() {
		// The explicit package makes this action intent resolve only within the app package.
		return new Intent(SERVICE_NAME).setPackage("cn.velnorex.yl");
	}
}
