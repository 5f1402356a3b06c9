package cn.velnorex.mobile.chat.model;

/**
 * An entry of the new-friends list: the applying user's or group's id and the state of the
 * application ("1" pending, "2" agreed, else rejected).
 */
public class ApplyVO {

	private String applyId;
	private String applyStatus;

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
}
