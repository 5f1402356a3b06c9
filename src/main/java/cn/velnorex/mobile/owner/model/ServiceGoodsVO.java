package cn.velnorex.mobile.owner.model;

/**
 * A service goods item of a category (AppGoodsListByCid): goods id (pId), name, image, price and
 * distance in metres.
 */
public class ServiceGoodsVO {

	private String pId;
	private String name;
	private String image;
	private String price;
	private double ranges;

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public double getRanges() {
		return ranges;
	}
}
