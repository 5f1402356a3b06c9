package cn.velnorex.mobile.chat.model;

import java.io.Serializable;

/**
 * Position of one member of a self-drive trip (loadTeamLocation.do), with name, phone and
 * plate; it rides in a map marker's Bundle.
 */
public class ElecFenceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lat;
	private String lon;
	private String name;
	private String mobile_phone;
	private String car_chepai;

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getCar_chepai() {
		return car_chepai;
	}
}
