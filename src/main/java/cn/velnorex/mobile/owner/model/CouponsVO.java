package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A coupon held by the member: its kind, validity ("yyyy-MM-dd HH:mm:ss" start and end), whether
 * it is used (1) and its selection status.
 */
public class CouponsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int status;
	private CouponsModelVO couponModel;
	private String startTime;
	private String endTime;
	private int isUsed;

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public CouponsModelVO getCouponModel() {
		return couponModel;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getIsUsed() {
		return isUsed;
	}
}
