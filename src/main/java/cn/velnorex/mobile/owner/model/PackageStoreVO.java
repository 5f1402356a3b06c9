package cn.velnorex.mobile.owner.model;

/**
 * One package of a member card's goods set: its name and quantity.
 */
public class PackageStoreVO {

	private String stName;
	private int quantity;

	public String getStName() {
		return stName;
	}

	public int getQuantity() {
		return quantity;
	}
}
