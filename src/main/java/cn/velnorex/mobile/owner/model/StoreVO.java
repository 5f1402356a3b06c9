/*
 * Read-only store record, used as the org of goods and orders; it has getters only, and each field
 * keeps its default (null or zero) until filled.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A store (org): name, rating, number of ratings, phone, picture, address, city, position and
 * distance in metres.
 */
public class StoreVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private float score;
	/**
	 * The rating count is a double, unlike the int scoreCount of GoodsVO, so printing it directly
	 * gives a fraction part such as "12.0".
	 */
	private double scoreCount;
	private String phone;
	private String imgpath;
	private String address;
	private String city;
	private double latitude;
	private double longitude;
	private double ranges;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getScore() {
		return score;
	}

	public double getScoreCount() {
		return scoreCount;
	}

	public String getPhone() {
		return phone;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getRanges() {
		return ranges;
	}
}
