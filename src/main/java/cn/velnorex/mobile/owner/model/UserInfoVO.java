package cn.velnorex.mobile.owner.model;

/**
 * The member's profile (queryMemberData): nickname, sex (1 = male), phone and avatar path.
 */
public class UserInfoVO {

	private String nickName;
	private int sex;
	private String phone;
	private String imgPath;

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getPhone() {
		return phone;
	}

	public String getImgPath() {
		return imgPath;
	}
}
