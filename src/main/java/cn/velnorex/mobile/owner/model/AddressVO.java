/*
 * Holds one saved address of the member as plain fields. After creation only the province, city,
 * region and default flag can be changed through setters; the others are read-only.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A delivery address of the member; isDef 1 marks the default one.
 */
public class AddressVO implements Serializable {

	/**
	 * Kept fixed so that serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String region;
	private String address;
	/**
	 * An int, so an address with no flag set reads 0 and is not the default.
	 */
	private int isDef;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public int getIsDef() {
		return isDef;
	}

	public void setIsDef(int isDef) {
		this.isDef = isDef;
	}
}
