/*
 * A horizontal row of three equal-width NumberPickers with two modes, chosen from the
 * constructor's strings. If all three strings parse to positive integers, it is a date picker with
 * year, month and day wheels, and the day range is recomputed whenever the year or month changes.
 * Otherwise each wheel shows one fixed, unscrollable string. In either mode the three getters read
 * back year/province, month/city and day/district.
 */
package cn.velnorex.mobile.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 三个滚轮的选择器。传入的三个值都是数字时是日期选择（年、月、日，月日补零如 "03"），
 * yearMonthOnly 为 true 时只显示年、月；否则三个滚轮显示传入的省、市、区。
 * getCurrentProviceName / getCurrentCityName / getCurrentDistrictName 依次返回三个滚轮的当前值。
 */
public class AreaPickerView extends LinearLayout {

	private NumberPicker wheel1;
	private NumberPicker wheel2;
	private NumberPicker wheel3;
	private boolean isDate;
	/**
	 * Set only in text mode and left null in date mode, where the getters never read it.
	 */
	private String[] names;

	public AreaPickerView(Context context, String first, String second, String third) {
		this(context, first, second, third, false);
	}

	public AreaPickerView(Context context, String first, String second, String third, boolean yearMonthOnly) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		wheel1 = addWheel(context);
		wheel2 = addWheel(context);
		wheel3 = addWheel(context);

		int year = toInt(first);
		int month = toInt(second);
		int day = toInt(third);
		// All three must be positive. For example, ("12", "3", "x") gives day -1 and falls into
		// text mode, which shows the three raw strings.
		isDate = year > 0 && month > 0 && day > 0;
		if (isDate) {
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			// The year range is widened to include the given year, because NumberPicker.setValue
			// would otherwise clamp it.
			wheel1.setMinValue(Math.min(1970, year));
			wheel1.setMaxValue(Math.max(thisYear + 30, year));
			wheel1.setValue(year);
			wheel2.setMinValue(1);
			wheel2.setMaxValue(12);
			wheel2.setFormatter(TWO_DIGITS);
			// A month above 12, such as 14, is shown as 12; isDate already excludes 0 and
			// negatives.
			wheel2.setValue(Math.min(month, 12));
			wheel3.setMinValue(1);
			wheel3.setFormatter(TWO_DIGITS);
			// The day range must be set before the day value, so that the value is clamped to the
			// chosen month. For example, month 2 of a non-leap year gives max 28, and a given day
			// of 31 becomes 28.
			updateDays();
			wheel3.setValue(Math.min(day, wheel3.getMaxValue()));
			NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					updateDays();
				}
			};
			// Only the year and the month change the day count, so the day wheel gets no listener.
			wheel1.setOnValueChangedListener(listener);
			wheel2.setOnValueChangedListener(listener);
			if (yearMonthOnly) {
				// The hidden day wheel still holds a value, which getCurrentDistrictName goes on
				// returning.
				wheel3.setVisibility(View.GONE);
			}
		} else {
			names = new String[] { first, second, third };
			NumberPicker[] wheels = { wheel1, wheel2, wheel3 };
			for (int i = 0; i < 3; i++) {
				// One displayed value with min and max both 0 makes the wheel show just that
				// string and not scroll. A null is shown as an empty string, but names keeps the
				// null for the getter.
				wheels[i].setDisplayedValues(new String[] { names[i] == null ? "" : names[i] });
				wheels[i].setMinValue(0);
				wheels[i].setMaxValue(0);
			}
		}
	}

	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	private NumberPicker addWheel(Context context) {
		NumberPicker wheel = new NumberPicker(context);
		// Keeps the picker's inner text field from taking focus, so values cannot be typed and no
		// keyboard opens.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Width 0 with weight 1 splits the row equally among the visible wheels.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		addView(wheel, params);
		return wheel;
	}

	/** 按当前年月设置日的范围 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields. Only the chosen year, month and day 1 remain;
		// Calendar months are 0-based, hence the -1.
		calendar.clear();
		calendar.set(wheel1.getValue(), wheel2.getValue() - 1, 1);
		wheel3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static int toInt(String s) {
		try {
			// Any failure, including a null string or a non-number, returns -1, which the
			// constructor treats as "not a date".
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** 年（日期）或省 */
	public String getCurrentProviceName() {
		return isDate ? String.valueOf(wheel1.getValue()) : names[0];
	}

	/** 月（两位）或市 */
	public String getCurrentCityName() {
		// Same two-digit form as the wheel's formatter; for example, 3 becomes "03".
		return isDate ? String.format("%02d", wheel2.getValue()) : names[1];
	}

	/** 日（两位）或区 */
	public String getCurrentDistrictName() {
		return isDate ? String.format("%02d", wheel3.getValue()) : names[2];
	}
}
