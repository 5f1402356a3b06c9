/*
 * Shared helper for common chat SDK actions: sending a text message that carries the sender's
 * nickname and avatar path as attributes, opening the chat screen for an account, and sending a
 * friend request to the server. The friend request reads login values from UtilPreference and
 * checks existing friends against MainConstant's contact list, so it depends on that list having
 * been loaded.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信常用操作：发文字消息、进入聊天、申请加好友
 */
public class EaseMobWidget {
	private static final String TAG = "EaseMobWidget";
	private static EaseMobWidget instance = new EaseMobWidget();

	public static EaseMobWidget getInstance() {
		return instance;
	}

	/**
	 * 给好友发一条文字消息，附带自己的昵称和头像
	 */
	public void sendText(Context context, String text, String toChatUsername, String nickname, String headPath) {
		// Defaults to a one-to-one chat.
		sendText(context, text, toChatUsername, nickname, headPath, false);
	}

	/**
	 * 发一条文字消息，group为true时发到群
	 */
	public void sendText(Context context, String text, String toChatUsername, String nickname, String headPath,
			boolean group) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		// These attribute keys must match the ones read on the receiving side to show who sent the
		// message.
		message.setAttribute("nickname", nickname);
		message.setAttribute("head_path", headPath);
		message.addBody(new TextMessageBody(text));
		// Sending is asynchronous, and the outcome is only logged; the caller is not told whether
		// it succeeded.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "消息发送成功");
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "消息发送失败:" + error);
			}
		});
	}

	/**
	 * 进入和该环信账号的聊天页面
	 */
	public void chat(Context context, String toChatUsername) {
		// The target account is passed under the extra key userId.
		context.startActivity(new Intent(context, ActivityChat.class).putExtra("userId", toChatUsername));
	}

	/**
	 * 申请添加好友
	 */
	public void addContact(final Context context, String friendId, String fchannelId) {
		MainConstant mainConstant = MainConstant.getInstance(context);
		// The checks run in order: blank channel, own account, already a friend. Each one stops
		// before any request is made.
		if (StringUtil.isBlank(fchannelId)) {
			return;
		}
		if (fchannelId.equals(mainConstant.getUserName())) {
			ToastUtil.showS(context, "不能添加自己");
			return;
		}
		// This call may create the contact list and start its load. Until the reply arrives, only
		// the three fixed items are present, so a real friend can pass this check.
		if (mainConstant.getContactList().containsKey(fchannelId)) {
			ToastUtil.showS(context, "此用户已是你的好友");
			return;
		}
		String nickName = UtilPreference.getStringValue(context, "nickName");
		// A missing nickname becomes an empty string, so the note still reads as a request, just
		// without a name.
		if (StringUtil.isBlank(nickName)) {
			nickName = "";
		}
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(context, "userId"));
		params.add("channelId", mainConstant.getUserName());
		params.add("friendId", friendId);
		params.add("fchannelId", fchannelId);
		params.add("applyNote", nickName + "申请添加您为好友");
		HttpUtil.get("http://api.chatservice.example/easemobapp/friendApply/appFriendApply", params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							// The reply's body.result text is shown as it is; a reply in another
							// shape is only logged.
							JSONObject body = new JSONObject(response).getJSONObject("body");
							ToastUtil.showS(context, body.getString("result"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Throwable error) {
						ToastUtil.showS(context, "网络异常，请重新再试！");
					}
				});
	}
}
