package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

import android.content.Context;

import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * Current state of the car's device (getCarCurrentStatus): GPS and LBS position, speeds, ACC,
 * online flag, heading and the OBD readings. The OBD readings are primitives, so a VO that was
 * never loaded reads 0.
 */
public class CarDeviceStatusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lon;
	private double lbsLat;
	private double lbsLon;
	private float speed;
	private float obdSpeed;
	private String acc;
	private int online;
	private String time;
	private int azimuth;
	private String gpsStatus;
	private String dStatus;
	private double obdIFC;
	private int dtcCount;
	private double obdRmp;
	private double obdBV;
	private double obdWaterTemp;
	private double obdCTA;
	private String obdDtc;

	public CarDeviceStatusVO() {
	}

	/**
	 * Whether the car's device reads the OBD bus, from its stored category (categoryId, e.g.
	 * "V-OBD"). With no category stored the device counts as OBD, as the command screens assume.
	 */
	public boolean isOBD(Context context) {
		String category = UtilPreference.getStringValue(context, "categoryId");
		return category == null || category.trim().length() == 0 || category.toUpperCase().contains("OBD");
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getLbsLat() {
		return lbsLat;
	}

	public double getLbsLon() {
		return lbsLon;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getObdSpeed() {
		return obdSpeed;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public int getOnline() {
		return online;
	}

	public String getTime() {
		return time;
	}

	public int getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(int azimuth) {
		this.azimuth = azimuth;
	}

	public String getGpsStatus() {
		return gpsStatus;
	}

	public String getdStatus() {
		return dStatus;
	}

	public double getObdifc() {
		return obdIFC;
	}

	public void setObdIFC(double obdIFC) {
		this.obdIFC = obdIFC;
	}

	public int getDtcCount() {
		return dtcCount;
	}

	public double getObdRmp() {
		return obdRmp;
	}

	public double getObdBV() {
		return obdBV;
	}

	public double getObdWaterTemp() {
		return obdWaterTemp;
	}

	public double getObdCTA() {
		return obdCTA;
	}

	public String getObdDtc() {
		return obdDtc;
	}
}
