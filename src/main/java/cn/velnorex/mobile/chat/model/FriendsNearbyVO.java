package cn.velnorex.mobile.chat.model;

/**
 * A nearby person (appsNearPerson.do): distance ("0" is oneself), nickname, avatar path, chat
 * channel and user id.
 */
public class FriendsNearbyVO {

	private String DISTANCE;
	private String NICKNAME;
	private String PATHNAME;
	private String FCHANNELID;
	private String FRIENDID;

	public String getDISTANCE() {
		return DISTANCE;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public String getPATHNAME() {
		return PATHNAME;
	}

	public String getFCHANNELID() {
		return FCHANNELID;
	}

	public String getFRIENDID() {
		return FRIENDID;
	}
}
