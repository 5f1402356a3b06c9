/*
 * Shows one conversation, either with a friend or with a group, and sends text messages to it. The
 * list is rebuilt from the local chat store by refresh, which runs on resume, after each send, and
 * whenever a chat or group broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the screen. The location button opens
 * the friend's map position and is hidden for groups.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.yl.chat.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面。extra "userId" 是对方的环信账号(群聊时是群id，并带 "group"=true 和 "title")
 */
public class ActivityChat extends Container {
	private String toChatUsername;
	private boolean group;
	private ListView listView;
	private EditText et_sendmessage;
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dating_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		group = getIntent().getBooleanExtra("group", false);

		// With no title extra, the header falls back to the contact's nickname, and then to the
		// raw account id when the contact is not in the local list.
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isBlank(title)) {
			User user = MainConstant.getInstance(mContext).getContactList().get(toChatUsername);
			title = user == null ? toChatUsername : user.getNick();
		}
		textView(R.id.tv_header).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 查看好友位置
		View location = findViewById(R.id.btn_location);
		// A group id has no single position to show, so the map entry is removed for group chats.
		if (group) {
			location.setVisibility(View.GONE);
		}
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityBaiduMap.class).putExtra("toChatUsername", toChatUsername));
			}
		});

		listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});

		// Both actions lead to a full refresh, so a message in any conversation rebuilds this
		// screen's list as well.
		IntentFilter filter = new IntentFilter("cn.velnorex.yl@chatType");
		filter.addAction("cn.velnorex.yl@groupType");
		registerReceiver(msgReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	private void sendText() {
		String text = et_sendmessage.getText().toString();
		if (StringUtil.isBlank(text)) {
			return;
		}
		// A missing nickname or avatar path is sent as an empty string rather than null.
		String nickname = UtilPreference.getStringValue(mContext, "nickName");
		String headPath = UtilPreference.getStringValue(mContext, "head_path");
		EaseMobWidget.getInstance().sendText(mContext, text, toChatUsername, nickname == null ? "" : nickname,
				headPath == null ? "" : headPath, group);
		// The input is cleared before refresh so that the message just sent appears in the list
		// and the box is ready for the next one.
		et_sendmessage.setText("");
		refresh();
	}

	/**
	 * 显示和对方的全部消息，并设为已读
	 */
	private void refresh() {
		String me = MainConstant.getInstance(mContext).getUserName();
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// The whole list is rebuilt each time rather than appended to, so repeated broadcasts
		// never duplicate rows.
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Only text bodies are shown; images, voice and other kinds are skipped.
			if (!(message.getBody() instanceof TextMessageBody)) {
				continue;
			}
			String from = message.getFrom();
			// Own messages are labelled "我". Others use the "nickname" attribute set by the
			// sender, falling back to the sender's account id.
			String name = from != null && from.equals(me) ? "我" : message.getStringAttribute("nickname", from);
			messages.add(name + "：" + ((TextMessageBody) message.getBody()).getMessage());
		}
		// Viewing the conversation marks it as read, which clears the unread badges shown on the
		// contact and group lists.
		conversation.resetUnsetMsgCount();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last one added.
		listView.setSelection(messages.size() - 1);
	}
}
