package cn.velnorex.mobile.owner.model;

import org.json.JSONObject;

/**
 * The car's position, heading and speed, read from the "body" of a getCarCurrentStatus reply.
 */
public class DevicestatusVO {

	private double lat;
	private double lon;
	private int azimuth;
	private float speed;

	public DevicestatusVO(JSONObject body) {
		lat = body.optDouble("lat", 0);
		lon = body.optDouble("lon", 0);
		azimuth = body.optInt("azimuth", 0);
		speed = (float) body.optDouble("speed", 0);
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getAzimuth() {
		return azimuth;
	}

	public float getSpeed() {
		return speed;
	}
}
