package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The kind of a coupon: its type code, its value expression and its name. TYPES gives the label
 * shown for each type code.
 */
public class CouponsModelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Map<Integer, String> TYPES = new HashMap<Integer, String>();
	static {
		TYPES.put(1, "折扣券");
		TYPES.put(2, "服务券");
		TYPES.put(3, "代金券");
	}

	private int couponType;
	private String priceExpression;
	private String name;

	public int getCouponType() {
		return couponType;
	}

	public String getPriceExpression() {
		return priceExpression;
	}

	public String getName() {
		return name;
	}
}
