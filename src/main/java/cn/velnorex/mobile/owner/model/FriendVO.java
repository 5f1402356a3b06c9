package cn.velnorex.mobile.owner.model;

/**
 * A user found by account search (appFindHXAll.json): id, account and avatar path.
 */
public class FriendVO {

	private String id;
	private String account;
	private String imgPath;

	public String getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public String getImgPath() {
		return imgPath;
	}
}
