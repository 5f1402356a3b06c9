package cn.velnorex.mobile.chat.model;

/**
 * A person matched by the wave game (appsPerson.do): avatar path, distance in km, nickname,
 * chat channel and user id.
 */
public class WaveDatingVO {

	private String PATHNAME;
	private String DISTANCE;
	private String NICKNAME;
	private String FCHANNELID;
	private String FRIENDID;

	public String getPATHNAME() {
		return PATHNAME;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String NICKNAME) {
		this.NICKNAME = NICKNAME;
	}

	public String getFCHANNELID() {
		return FCHANNELID;
	}

	public String getFRIENDID() {
		return FRIENDID;
	}
}
