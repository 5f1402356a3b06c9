/*
 * Two static numeric helpers. div divides through BigDecimal values built from each double's
 * decimal string, rounding half-up and returning 0 for a zero divisor. formatFractionDigits prints
 * exactly the requested number of fraction digits with no grouping, using the default locale's
 * symbols.
 */
package cn.velnorex.mobile.owner.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 数值运算：除法按位数四舍五入，金额、评分按固定小数位显示。
 */
public class ArithUtil {

	/**
	 * v1 / v2，保留 scale 位小数（四舍五入）。除数为 0 时返回 0。
	 */
	public static double div(double v1, double v2, int scale) {
		if (v2 == 0) {
			return 0;
		}
		// Going through Double.toString uses the short decimal form, so 0.1 is divided as 0.1
		// rather than as its binary expansion; for example, div(1, 3, 2) gives 0.33.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 按 digits 位小数格式化，如 (12.5, 2) → "12.50"。
	 */
	public static String formatFractionDigits(double value, int digits) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}
}
