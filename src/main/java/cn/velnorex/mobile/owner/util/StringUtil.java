/*
 * Static helpers for strings coming from the server and the UI. They cover blank and null checks,
 * number parsing with defaults, fixed-decimal formatting, date parsing and arithmetic, URL
 * parameter lookup and unescaping, a device id and a random id. parseDate is shared by
 * getDateForFormat, getTime(String), changeDateFormat and changeDateFormatYMD, which differ only
 * in what they return when parsing fails.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.provider.Settings;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串、数字和日期的常用处理
 */
public class StringUtil {
	/**
	 * Accepts 11 digits starting with 1 and then 3 to 9. isCellPhone strips "+86" and spaces
	 * first, so "+86 139 1234 5678" matches.
	 */
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Accepts unsigned integers or decimals with digits on both sides of the point; "-1", ".5" and
	 * "1." fail.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");
	/** 服务器时间可能的格式 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM" };

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 空白或 JSON 的 null */
	public static boolean isNull(String str) {
		// Also treats "NULL" and " null " as null.
		return isBlank(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isCellPhone(String str) {
		return str != null && CELL_PHONE.matcher(str.trim().replace("+86", "").replace(" ", "")).matches();
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str.trim()).matches();
	}

	public static String valueOf(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static int getInt(String str) {
		return getInt(str, 0);
	}

	public static int getInt(String str, int def) {
		try {
			// When integer parsing fails, the value is parsed as a double and truncated: "3.9"
			// gives 3 and "-2.5" gives -2. "3000000000" is clamped to Integer.MAX_VALUE, and a
			// null str falls through to def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(str.trim());
			} catch (Exception e1) {
				return def;
			}
		}
	}

	public static double getDouble(String str) {
		return getDouble(str, 0);
	}

	public static double getDouble(String str, double def) {
		try {
			// Double.parseDouble also accepts forms such as "1e3" and "NaN".
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 无法解析时返回 null */
	public static Float getFloat(String str) {
		try {
			// Unlike getInt and getDouble, this returns null rather than a default, so callers
			// must check for null.
			return Float.valueOf(str.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 保留两位小数 */
	public static String getZeroDouble(double value) {
		// DecimalFormat rounds half-even by default, unlike the half-up rounding in
		// ArithUtil.formatFractionDigits, and it uses the default locale's symbols.
		return new DecimalFormat("0.00").format(value);
	}

	/** 保留一位小数 */
	public static String changeDouble(double value) {
		return new DecimalFormat("0.0").format(value);
	}

	public static String changeDouble(String value) {
		// An unparseable string is shown as "0.0".
		return changeDouble(getDouble(value));
	}

	public static String getCurrentDate() {
		return getCurrentDate("yyyy-MM-dd");
	}

	public static String getCurrentDate(String pattern) {
		return getDate(new Date(), pattern);
	}

	public static String getDate(Date date, String pattern) {
		// Locale.CHINA fixes the symbols used; the time zone is the device default.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parseDate(String str) {
		if (isBlank(str)) {
			return null;
		}
		String s = str.trim();
		// Patterns are tried from longest to shortest, and the input is cut to the pattern's
		// length, so a value with a trailing ".0" is cut to the 19 characters of the first
		// pattern.
		for (String pattern : DATE_PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict parsing rejects out-of-range fields and text missing a time part, so a
				// date-only string fails the first two patterns and matches "yyyy-MM-dd".
				format.setLenient(false);
				return format.parse(s.length() > pattern.length() ? s.substring(0, pattern.length()) : s);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		// A string of digits fails every pattern and is read as epoch milliseconds.
		if (NUMERIC.matcher(s).matches()) {
			return new Date((long) Double.parseDouble(s));
		}
		return null;
	}

	/** 把服务器时间转成指定格式，无法解析时原样返回 */
	public static String getDateForFormat(String str, String pattern) {
		Date date = parseDate(str);
		// Unparseable input, including null, is returned unchanged; changeDateFormatYMD returns ""
		// instead.
		return date == null ? str : getDate(date, pattern);
	}

	/** 时间字符串中的时分 */
	public static String getTime(String str) {
		return getDateForFormat(str, "HH:mm");
	}

	/** 毫秒时长按格式显示，如 mm:ss */
	public static String getTime(long millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// UTC keeps the duration from being shifted by the device's offset: 90000 ms with "mm:ss"
		// gives "01:30". Hour fields wrap after 24 hours.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/** 毫秒时长显示为 分:秒 */
	public static String toTimeStrSF(long millis) {
		long seconds = millis / 1000;
		// Minutes are not capped at 60: 3725000 ms is 3725 s, which gives "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 月统计的日期标签，如 03月08日 */
	public static String changeDateFormat(String str) {
		return getDateForFormat(str, "MM月dd日");
	}

	/** 转成 yyyy-MM-dd，无法解析时返回空串 */
	public static String changeDateFormatYMD(String str) {
		Date date = parseDate(str);
		return date == null ? "" : getDate(date, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd 加减天数 */
	public static String dayCalculate(String date, int days) {
		return calculate(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, days);
	}

	/** yyyy-MM 加减月数 */
	public static String monthCalculate(String date, int months) {
		return calculate(date, "yyyy-MM", Calendar.MONTH, months);
	}

	private static String calculate(String date, String pattern, int field, int amount) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// A date that cannot be parsed, or a null date, is caught, and counting starts from
			// now. Month-end and year-end carries are handled by Calendar.
			calendar.setTime(format.parse(date.trim()));
		} catch (Exception e) {
			// 无法解析时从今天算起
		}
		calendar.add(field, amount);
		return format.format(calendar.getTime());
	}

	/** 取 url 中参数的值，没有时返回空串 */
	public static String findParamValue(String url, String name) {
		if (url == null) {
			return "";
		}
		// Without a '?', the whole string is treated as the query.
		String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			// Pairs with an empty name are skipped and the first match wins. In "a=1&b=x%20y",
			// name b gives "x y"; URLDecoder also turns '+' into a space.
			if (i > 0 && pair.substring(0, i).equals(name)) {
				try {
					// A malformed escape makes decoding fail, and the raw value is returned
					// instead.
					return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				} catch (Exception e) {
					return pair.substring(i + 1);
				}
			}
		}
		return "";
	}

	/** 还原 %XX 和 %uXXXX 编码的字符 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// %uXXXX is checked first so it is read as one character: "%u0041" and "%41" both give
			// 'A'. Incomplete sequences such as "%4" are copied as they are.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int len) {
		// The bounds check stops a truncated escape at the end of the string from throwing.
		if (start + len > s.length()) {
			return false;
		}
		for (int i = start; i < start + len; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** 手机唯一标识 */
	public static String getPhoneUnique(Context context) {
		// Since Android 8 this value differs per app signing key and user.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 32位随机编号 */
	public static String generateGUID() {
		// A UUID string has 36 characters; removing its 4 hyphens leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
