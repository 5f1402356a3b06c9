package cn.velnorex.mobile.owner.model;

/**
 * One point of a recorded track (queryHistoryTravel): position, speed, heading, time and the OBD
 * readings of that moment. Apart from the position the values come as text.
 */
public class CarTrackGeoInfo {

	private double lat;
	private double lon;
	private String speed;
	private String azimuth;
	private String time;
	private String obdrpm;
	private String obdwatertemp;
	private String obdbv;
	private String obdifc;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAzimuth() {
		return azimuth;
	}

	public String getTime() {
		return time;
	}

	public String getObdrpm() {
		return obdrpm;
	}

	public void setObdrpm(String obdrpm) {
		this.obdrpm = obdrpm;
	}

	public String getObdwatertemp() {
		return obdwatertemp;
	}

	public void setObdwatertemp(String obdwatertemp) {
		this.obdwatertemp = obdwatertemp;
	}

	public String getObdbv() {
		return obdbv;
	}

	public void setObdbv(String obdbv) {
		this.obdbv = obdbv;
	}

	public String getObdifc() {
		return obdifc;
	}

	public void setObdifc(String obdifc) {
		this.obdifc = obdifc;
	}
}
