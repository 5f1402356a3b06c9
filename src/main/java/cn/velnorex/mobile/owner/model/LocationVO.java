package cn.velnorex.mobile.owner.model;

/**
 * One location fix of the phone: coordinates (BD09) and the address, city and province found for
 * them. A blank address means the fix failed.
 */
public class LocationVO {

	private double latitude;
	private double lontitude;
	private String address;
	private String city;
	private String province;

	public LocationVO() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
