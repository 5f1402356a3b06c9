/*
 * Runs as a sticky background service that listens for the chat SDK's new-message broadcast and
 * passes each arriving message to MessageServiceListener. On creation it also builds the shared
 * contact list in MainConstant, so friend entries exist before messages are sorted. The receiver
 * registered in onCreate is the one removed in onDestroy, so the two must stay paired.
 */
package cn.velnorex.mobile.chat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.velnorex.mobile.chat.listener.MessageServiceListener;
import cn.velnorex.mobile.chat.widget.MainConstant;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 聊天消息服务：启动时加载好友列表；接收环信新消息广播，交给 MessageServiceListener 分类处理、转发。
 */
public class MessageService extends Service {
	private static final String TAG = "MessageService";
	private NewMessageBroadcastReceiver msgReceiver;

	public static Intent getIntent() {
		Intent intent = new Intent();
		// The package part of the component is a fixed literal rather than one taken from a
		// context.
		intent.setComponent(new ComponentName("cn.velnorex.yl", MessageService.class.getName()));
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The priority places this receiver among other receivers of the same ordered broadcast;
		// higher values receive it first.
		filter.setPriority(3);
		registerReceiver(msgReceiver, filter);
		// 加载好友列表，收到好友和群消息时要用
		MainConstant.getInstance(this).getContactList();
		Log.i(TAG, "聊天消息服务已启动");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries only the message id, so the full message is looked up from the
			// chat manager before it is handed on.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			MessageServiceListener.getInstance(getApplicationContext()).onMessageManager(message);
		}
	}
}
