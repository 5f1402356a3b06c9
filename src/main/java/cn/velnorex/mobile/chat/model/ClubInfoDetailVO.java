/*
 * Holds a club's details, each as a String with a getter and no setter.
 */
package cn.velnorex.mobile.chat.model;

/**
 * A club's details: picture, name, administrator, score, followers, notice, number of
 * members, approval time, phone, description and level (1-5 stars).
 */
public class ClubInfoDetailVO {

	private String pathName;
	private String clubName;
	private String contact;
	/**
	 * score, persons and level stay as text, so a caller must parse a value such as "3" before
	 * using it as a number.
	 */
	private String score;
	private String focus;
	private String notice;
	private String persons;
	private String agreeTime;
	private String tele;
	private String desc;
	private String level;

	public String getPathName() {
		return pathName;
	}

	public String getClubName() {
		return clubName;
	}

	public String getContact() {
		return contact;
	}

	public String getScore() {
		return score;
	}

	public String getFocus() {
		return focus;
	}

	public String getNotice() {
		return notice;
	}

	public String getPersons() {
		return persons;
	}

	public String getAgreeTime() {
		return agreeTime;
	}

	public String getTele() {
		return tele;
	}

	public String getDesc() {
		return desc;
	}

	public String getLevel() {
		return level;
	}
}
