package cn.velnorex.mobile.owner.model;

/**
 * A publishable goods type: its name and status (1 = selected).
 */
public class PublishGoodsTypeVO {

	private String stName;
	private int status;

	public String getStName() {
		return stName;
	}

	public int getStatus() {
		return status;
	}
}
