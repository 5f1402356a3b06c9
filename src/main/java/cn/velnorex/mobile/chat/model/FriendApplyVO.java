package cn.velnorex.mobile.chat.model;

/**
 * A friend application: the application id, the applicant's chat channel, nickname, avatar
 * path, account and the note sent with it.
 */
public class FriendApplyVO extends ApplyVO {

	private String friendId;
	private String fchannelId;
	private String nickName;
	private String pathName;
	private String account;
	private String remark;

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setFchannelId(String fchannelId) {
		this.fchannelId = fchannelId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
