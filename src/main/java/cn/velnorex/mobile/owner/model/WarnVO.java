/*
 * Read-only alarm record: coordinates are numbers defaulting to 0, while tip and time are text
 * defaulting to null.
 */
package cn.velnorex.mobile.owner.model;

/**
 * A car alarm: position, reason and time.
 */
public class WarnVO {

	private double lon;
	private double lat;
	private String warnTips;
	private String warnTime;

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getWarnTips() {
		return warnTips;
	}

	public String getWarnTime() {
		return warnTime;
	}
}
