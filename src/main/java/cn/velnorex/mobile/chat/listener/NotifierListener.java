/*
 * Posts a status-bar notification for plain text chat messages, with an intent that opens
 * ActivityChat for the sender. Messages that carry a tipType, or whose body is not text, are
 * skipped.
 */
package cn.velnorex.mobile.chat.listener;

import android.content.Context;
import android.content.Intent;

import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.owner.service.Notifier;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天消息通知：普通聊天消息（没有tipType）在通知栏提醒，点开进入与发送人的聊天。
 * 带tipType的推送消息由PushService以广播处理，这里不再重复提醒。
 */
public class NotifierListener {

	private static NotifierListener instance;
	private Context mContext;

	private NotifierListener(Context context) {
		mContext = context.getApplicationContext();
	}

	public static NotifierListener getInstance(Context context) {
		// Compares application contexts by identity. A new instance is made only when there is
		// none or the application context differs.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new NotifierListener(context);
		}
		return instance;
	}

	public void onNotifierManager(EMMessage message, String tipType) {
		// For example, tipType "applyFriend" returns here, while a blank tipType with a text body
		// goes on to notify.
		if (!StringUtil.isBlank(tipType) || !(message.getBody() instanceof TextMessageBody)) {
			return;
		}
		Intent intent = new Intent(mContext, ActivityChat.class);
		intent.putExtra("userId", message.getFrom());
		// The sender id and the message text are handed to Notifier together with the chat intent.
		Notifier.getInstance(mContext).notifyNewMsg(intent, message.getFrom(), ((TextMessageBody) message.getBody()).getMessage());
	}
}
