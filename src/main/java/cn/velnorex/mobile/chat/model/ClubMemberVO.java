package cn.velnorex.mobile.chat.model;

/**
 * A member of a club: avatar path, nickname and phone.
 */
public class ClubMemberVO {

	private String pathName;
	private String nickName;
	private String tele;

	public String getPathName() {
		return pathName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTele() {
		return tele;
	}
}
