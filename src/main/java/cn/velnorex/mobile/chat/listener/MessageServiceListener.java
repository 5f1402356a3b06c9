/*
 * Routes each incoming chat message by its "tipType" attribute. Every non-null message first goes
 * to the notifier. A blank tipType then gives a plain chat broadcast, while typed messages run
 * contact, group or customer-service handling and send a broadcast named for their category.
 * Friend events are stored as invite records and raise the new-friends unread count. Group events
 * refresh the cached group list from the server, may write a local notice into the group
 * conversation and refresh the groups screen when it is on top.
 */
package cn.velnorex.mobile.chat.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.chat.activity.ActivityGroups;
import cn.velnorex.mobile.chat.db.InviteMessgeDao;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.Constant;
import cn.velnorex.mobile.chat.model.CustomerVO;
import cn.velnorex.mobile.chat.model.InviteMessage;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.utils.CommonUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息监听类
 */
public class MessageServiceListener {
	private static final String TAG = "MessageServiceListener";
	/**
	 * Set on the first getInstance call; the context given then is used for all later broadcasts,
	 * preference reads and the invite DAO.
	 */
	private static MessageServiceListener instance;
	private InviteMessgeDao inviteMessgeDao;
	private Context mContext;
	
	/**
	 * Public as well, so instances can also be built apart from the shared one.
	 */
	public MessageServiceListener(Context context){
		mContext=context;
		inviteMessgeDao = new InviteMessgeDao(mContext);
	}
	
	public static MessageServiceListener getInstance(Context context){
		if(null == instance){
			instance = new MessageServiceListener(context);
		}
		return instance;
	}
	
	public void onMessageManager(EMMessage message) {
		if(message==null){
			Log.e("huanxin", "发送来的消息为:null");
		}else{
			// Defaults to "", which sends the message down the plain-chat branch.
			String tipType = message.getStringAttribute("tipType", "");
			Log.i("huanxin", "发送来消息:from:"+message.getFrom()+",to:"+message.getTo()+",消息类型:"+tipType);
			
			//定义广播类型
			String broadcast_type = "";
			Intent intent;
			//推送消息通知提醒
			NotifierListener.getInstance(mContext).onNotifierManager(message, tipType);
			// Only the message id is broadcast for an ordinary chat message.
			if(StringUtil.isBlank(tipType)){//普通聊天消息
				intent = new Intent("cn.velnorex.yl@chatType");
				intent.putExtra("msgid", message.getMsgId());
				mContext.sendBroadcast(intent);
			}else{
				// Typed messages are expected to carry a text body; the text is logged and, for
				// group types, parsed as JSON.
				TextMessageBody msg = (TextMessageBody) message.getBody();
				String msgtext= msg.getMessage();
				Log.i("huanxin", "web端推送来的消息内容:"+msgtext);
				// The contact and group tip types come from maps in Constant and are checked
				// before the fixed strings below.
				if(Constant.getContactTipType().containsKey(tipType)){
					onContactMessage(tipType,message);
					broadcast_type = "cn.velnorex.yl@contactType";
				}else if(Constant.getGroupTipType().containsKey(tipType)){
					onGroupMessage(tipType,message);
					broadcast_type = "cn.velnorex.yl@groupType";
				}else if(tipType.equals("appWarn") || 
						tipType.equals("maintainTips") ||
						tipType.equals("normalTips") ||
						tipType.equals("eilleMsg")||
						tipType.equals("electronPenMsg")){
					
					broadcast_type = "cn.velnorex.yl@warnType";
				}else if(tipType.equals("liveTraffic")){
					broadcast_type = "cn.velnorex.yl@trafficType";
				}else if(tipType.equals("applyClub")){
					broadcast_type = "cn.velnorex.yl@clubType";
				}else if(tipType.equals("carLocation")){
					broadcast_type = "cn.velnorex.yl@locationType";
				}else if(tipType.equals("customerService")){
					//未读消息数
					int unreadMsgCount = EMChatManager.getInstance().getConversation(message.getFrom()).getUnreadMsgCount();
					// The conversation's unread count is copied into CustomerVO for the sender
					// before the conversation is reset to read; the item_customer counter is then
					// raised by one.
					CustomerVO.getInstance().addUnreadMsgNumber(message.getFrom(), StringUtil.valueOf(unreadMsgCount));
					//设置已读
					EMChatManager.getInstance().getConversation(message.getFrom()).resetUnsetMsgCount();
					//保存客服消息记录
					saveCustomerMsg();
					broadcast_type = "cn.velnorex.yl@customerType";
				}else if(tipType.equals("appInsure") || 
						tipType.equals("appExamine") ||
						tipType.equals("appSIM") ||
						tipType.equals("appDriving")){
					
					broadcast_type = "cn.velnorex.yl@warnType";
				}else if(tipType.equals("0") ||
						tipType.equals("1") ||
						tipType.equals("2") ||
						tipType.equals("3") ){//推送信息
					Log.e(TAG, "有一条推送信息");
					// The numeric tip types "0" to "3" share the warning broadcast with the alert
					// types above.
					broadcast_type = "cn.velnorex.yl@warnType";
				}
				
				// A tipType that matched no branch leaves broadcast_type empty, so nothing is
				// sent; receivers get both the message id and the tipType.
				if(!StringUtil.isBlank(broadcast_type) && !StringUtil.isBlank(tipType)){
					intent = new Intent(broadcast_type);
					intent.putExtra("msgid", message.getMsgId());
					intent.putExtra("tipType", tipType);
					mContext.sendBroadcast(intent);
					Log.i("huanxin", "开始全局发送广播，广播msgId"+message.getMsgId());
				}
			}
		}
	}
	
	/**
	 * 接收到好友聊天消息处理
	 * @param tipType
	 * @param message
	 */
	private void onContactMessage(String tipType,EMMessage message){
		// For "applyFriend", the body text is the reason and the sender is the requester; for
		// "agreeFriend", the body text itself is taken as the accepting user's name. Other contact
		// types are ignored.
		TextMessageBody msg = (TextMessageBody) message.getBody();
		String content = msg.getMessage();
		if (tipType.equals("applyFriend")) {//请求加为好友
			String reason = msg.getMessage();
			onContactInvited(message.getFrom(), reason);
		} else if (tipType.equals("agreeFriend")) {//同意好友请求
			onContactAgreed(content);
		}
	}
	
	/**
	 * 接收到群组消息处理
	 * @param tipType
	 * @param message
	 */
	private void onGroupMessage(String tipType,EMMessage message){
		TextMessageBody msg = (TextMessageBody) message.getBody();
		String content;
		try {
			content = msg.getMessage();
			// The body must be a JSON object with "groupId" and "groupName", plus "inviter" or
			// "accepter" for some types; a missing key throws, the trace is printed, and the rest
			// of the handling for that message is skipped.
			JSONObject data = new JSONObject(content);
			String groupId = data.getString("groupId");
			String groupName = data.getString("groupName");
			if(tipType.equals("applyGroup")){
				String applyer = data.getString("inviter");
				onApplicationReceived(groupId, groupName, applyer, "用户申请加入群");
			}else if(tipType.equals("agreeJoinGroup")){
				//更新群组缓存数据
				loadGroups();
				// loadGroups only starts an asynchronous request, so the handler below runs before
				// the group cache is refreshed.
				String accepter = data.getString("accepter");
				onApplicationAccept(groupId, groupName, accepter);
			}else if(tipType.equals("inviteUserToGroup")){
				//更新群组缓存数据
				loadGroups();
				String applyer = data.getString("inviter");
				onInvitationReceived(groupId, groupName, applyer, "");
			}else if(tipType.equals("delUserFromGroup")){
				//更新群组缓存数据
				loadGroups();
				onUserRemoved(groupId, groupName);
			}else if(tipType.equals("delGroup")){
				//更新群组缓存数据
				loadGroups();
				onGroupDestroy(groupId, groupName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存并提示消息的方法
	 * 
	 * @param username 发起者
	 * @param reason 理由
	 */
	private void onContactInvited(String username, String reason) {
		//保存邀请消息
		InviteMessage msg = new InviteMessage();
		// Stored with the current time and status BEINVITEED; saveInviteMsg also raises the
		// new-friends unread count.
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		Log.d(TAG, username + "请求加你为好友,reason: " + reason);
		// 设置相应status
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		saveInviteMsg(msg);
	}

	/**
	 * 好友请求被同意
	 * 
	 * @param username
	 */
	private void onContactAgreed(String username) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		Log.d(TAG, username + "同意了你的好友请求");
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		saveInviteMsg(msg);
	}

	/**
	 * 申请加入群聊通知
	 * 
	 * @param groupId
	 * @param groupName
	 * @param applyer
	 * @param reason
	 */
	private void onApplicationReceived(String groupId,String groupName,String applyer,String reason) {
		// Group applications are kept as invite records with status BEAPPLYED and the reason text
		// given by the caller.
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applyer);
		msg.setTime(System.currentTimeMillis());
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		saveInviteMsg(msg);
	}

	/**
	 * 同意加入群聊通知
	 * 
	 * @param groupId
	 * @param groupName
	 * @param accepter
	 */
	private void onApplicationAccept(String groupId, String groupName, String accepter) {
		// Builds a received text message addressed to the group with a random id, so after
		// saveMessage the notice shows in that group's conversation.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		//是群聊
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(accepter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		User user = MainConstant.getInstance(mContext).getContactList().get(accepter);
		// Falls back to the raw user id when the accepter is not in the cached contact list; e.g.
		// an unknown "u1" gives the text "u1同意了你的群聊申请".
		String nick = user != null ? user.getNick() : accepter;
		msg.setAttribute("nickname", nick);
		msg.addBody(new TextMessageBody(nick+"同意了你的群聊申请"));
		Log.d(TAG, accepter + "同意了你的群聊申请");
		EMChatManager.getInstance().saveMessage(msg);
		// The groups screen's static instance is told to reload, by calling its onResume directly,
		// only when that screen is the top activity.
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}

	/**
	 * 加群通知
	 * 
	 * @param groupId
	 * @param groupName
	 * @param inviter
	 * @param reason
	 */
	private void onInvitationReceived(String groupId, String groupName,String inviter,String reason) {
		// Works like onApplicationAccept, but with the inviter as sender and an invitation text.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		//是群聊
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(inviter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		User user = MainConstant.getInstance(mContext).getContactList().get(inviter);
		String nick = user != null ? user.getNick() : inviter;
		msg.setAttribute("nickname", nick);
		msg.addBody(new TextMessageBody(nick+"邀请你加入了群聊"));
		Log.d(TAG, inviter + "邀请你加入了群聊");
		EMChatManager.getInstance().saveMessage(msg);
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}

	/**
	 * 群被解散
	 * 
	 * @param groupId
	 * @param groupName
	 */
	private void onGroupDestroy(String groupId,String groupName) {
		Log.d(TAG, "群组被解散");
		// Nothing is stored for a dissolved group; only the groups screen is refreshed when it is
		// visible.
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}
	
	/**
	 * 被群主踢出群
	 * 
	 * @param groupId
	 * @param groupName 
	 */
	private void onUserRemoved(String groupId,String groupName) {
		Log.d(TAG, "你被群主踢出群组");
		if(CommonUtils.getTopActivity(mContext).equals(ActivityGroups.class.getName())){
			ActivityGroups.instance.onResume();
		}
	}

	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		User user = MainConstant.getInstance(mContext).getContactList().get("item_new_friends");
		// The record is written through the DAO first; the unread counter lives on the
		// "item_new_friends" entry of the cached contact list.
		user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	/**
	 * 保存客服消息
	 */
	private void saveCustomerMsg() {
		// 未读数加1
		User user = MainConstant.getInstance(mContext).getContactList().get("item_customer");
		// The customer-service entry may be absent from the contact list, in which case nothing is
		// counted.
		if(null != user){
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
		}
		
	}
	
	/**
	 * 获取所在群列表
	 * <p>
	 * 	更新到联系人
	 * </p> 
	 */
	private void loadGroups() {
		// Without a stored userId, no request is made and the cached groups stay as they are.
		String userId = UtilPreference.getStringValue(mContext, "userId");
		if (!StringUtil.isBlank(userId)) {
			String url = "http://api.example/easemobapp/groupMember/appSelectGroupList";
			
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					try {
						JSONObject result = new JSONObject(response);
						JSONObject body = result.getJSONObject("body");
						// Only body.results is used; a response without it leaves the cache
						// unchanged, and parse or network failures are only logged.
						if(body.has("results")){
							String results = body.getString("results");
							MainConstant.getInstance(mContext).setGroups(results);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void failed(Throwable error) {
					Log.i(TAG, "获取用户所在群列表失败:" + error.getMessage());
				}
			});
		}
	}
}
