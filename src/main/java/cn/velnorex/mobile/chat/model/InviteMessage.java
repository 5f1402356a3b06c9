package cn.velnorex.mobile.chat.model;

/**
 * A received friend or group invitation/application, as saved for the new-friends list: who sent
 * it, when, why, the group it concerns (for group messages) and its kind.
 */
public class InviteMessage {

	public enum InviteMesageStatus {
		/** someone asks to become a friend */
		BEINVITEED,
		/** a friend request was agreed */
		BEAGREED,
		/** someone applies to join a group */
		BEAPPLYED
	}

	private String from;
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
