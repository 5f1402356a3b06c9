package cn.velnorex.mobile.chat.model;

/**
 * An application to join a group: the group's id and name.
 */
public class GroupApplyVO extends ApplyVO {

	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
