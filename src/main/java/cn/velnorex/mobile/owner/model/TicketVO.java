package cn.velnorex.mobile.owner.model;

/**
 * A service ticket: store name, coupon kind, use state text ("未使用" when unused), bar code and
 * validity.
 */
public class TicketVO {

	private String orgName;
	private CouponsModelVO couponModel;
	private String isUsed;
	private String barCode;
	private String startTime;
	private String endTime;

	public String getOrgName() {
		return orgName;
	}

	public CouponsModelVO getCouponModel() {
		return couponModel;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
