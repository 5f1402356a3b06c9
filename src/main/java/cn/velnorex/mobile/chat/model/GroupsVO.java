package cn.velnorex.mobile.chat.model;

/**
 * A group found by its code: id, name, flag and code.
 */
public class GroupsVO {

	private String groupId;
	private String groupName;
	private String groupFlag;
	private String groupCode;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupFlag() {
		return groupFlag;
	}

	public String getGroupCode() {
		return groupCode;
	}
}
