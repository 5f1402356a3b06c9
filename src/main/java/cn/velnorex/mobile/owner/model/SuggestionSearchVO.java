/*
 * Mutable place record with a getter and setter for each field; it implements Serializable, so it
 * can be written with Java serialization.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A place found by search or saved for navigation: name, address, district, city and BD09
 * coordinates as text.
 */
public class SuggestionSearchVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String district;
	private String city;
	/**
	 * Latitude and longitude are text, not numbers: callers must parse them, for example with
	 * Double.parseDouble, and a null or blank value will not parse.
	 */
	private String lat;
	private String lon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
