package cn.velnorex.mobile.chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The "tipType" values of pushed chat messages that concern contacts and groups, each with what it
 * announces.
 */
public class Constant {

	private static final Map<String, String> CONTACT_TIP_TYPE = new HashMap<String, String>();
	private static final Map<String, String> GROUP_TIP_TYPE = new HashMap<String, String>();
	static {
		CONTACT_TIP_TYPE.put("applyFriend", "好友申请");
		CONTACT_TIP_TYPE.put("agreeFriend", "同意好友申请");

		GROUP_TIP_TYPE.put("applyGroup", "申请加入群");
		GROUP_TIP_TYPE.put("agreeJoinGroup", "同意加入群");
		GROUP_TIP_TYPE.put("inviteUserToGroup", "邀请加入群");
		GROUP_TIP_TYPE.put("delUserFromGroup", "被移出群");
		GROUP_TIP_TYPE.put("delGroup", "群已解散");
	}

	public static Map<String, String> getContactTipType() {
		return CONTACT_TIP_TYPE;
	}

	public static Map<String, String> getGroupTipType() {
		return GROUP_TIP_TYPE;
	}
}
