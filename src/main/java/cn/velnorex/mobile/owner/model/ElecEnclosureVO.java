package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * The car's electronic fence: centre, radius in metres, name, and whether leaving (range_out) or
 * entering (range_in) it raises an alarm (1) or not (0).
 */
public class ElecEnclosureVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double lat;
	private double lon;
	private int radius;
	private int range_out;
	private int range_in;

	public ElecEnclosureVO() {
	}

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRange_out() {
		return range_out;
	}

	public int getRange_in() {
		return range_in;
	}
}
