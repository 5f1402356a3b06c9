/*
 * A date bar that shows one day or one month, with previous and next buttons and, in day mode, a
 * date picker opened by tapping the date. The current date exists only as the text of
 * tv_current_date. Each button reads that text, moves it one day or one month with StringUtil,
 * writes it back and passes the new value to OnSelectDate.reloadDatas. The layout is chosen from
 * isHeader and isCommon, and the text starts at today, formatted as yyyy-MM in month mode.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.Calendar;
import java.util.Date;

public class ViewSelectDate extends LinearLayout implements View.OnClickListener {

	private TextView tv_current_date;
	private OnSelectDate onSelectDate;
	ImageButton ib_pre_date;
	ImageButton ib_next_date;
	static final int DATE_DIALOG_ID = 0;
	private boolean isDayFormat = true;
	private Context mContext;
	private boolean isHeader = true;

	public ViewSelectDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSelectDate(Context context, OnSelectDate onSelectDate,
			boolean isDayFormat, boolean isHeader) {
		this(context, onSelectDate, isDayFormat, isHeader, false);
	}

	public ViewSelectDate(Context context, OnSelectDate onSelectDate,
			boolean isDayFormat, boolean isHeader, boolean isCommon) {
		super(context);
		mContext = context;
		this.isHeader = isHeader;

		View view;
		// The header layout ignores isCommon; only the footer has a variant with the common
		// section.
		if (this.isHeader) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_date_select, null);
		} else {
			if (isCommon)
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_date_select_footer_with_common, null);
			else
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_date_select_footer, null);
		}

		this.isDayFormat = isDayFormat;
		this.onSelectDate = onSelectDate;

		ib_pre_date = (ImageButton) view.findViewById(R.id.ib_pre_date);
		ib_pre_date.setOnClickListener(this);
		ib_next_date = (ImageButton) view.findViewById(R.id.ib_next_date);
		ib_next_date.setOnClickListener(this);

		tv_current_date = (TextView) view.findViewById(R.id.tv_current_date);
		tv_current_date.setOnClickListener(this);

		if (isDayFormat) {
			tv_current_date.setText(StringUtil.getCurrentDate());
		} else {
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			tv_current_date.setText(StringUtil.getDate(curDate, "yyyy-MM"));
		}

		addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_current_date: {
			if (isDayFormat) {
				// In month mode a tap on the date does nothing. The picker always opens at today,
				// not at the date currently shown.
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(mContext,
						mDateSetListener, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		}
			break;
		case R.id.ib_pre_date: {
			// The shown text is parsed back, so tv_current_date must always hold a string in the
			// format that dayCalculate or monthCalculate reads.
			String current = tv_current_date.getText().toString();
			String date;
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, -1);
			} else {
				date = StringUtil.monthCalculate(current, -1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
		}
			break;
		case R.id.ib_next_date: {
			// Same as the previous-date case, but one step forward.
			String current = tv_current_date.getText().toString();
			String date;
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, 1);
			} else {
				date = StringUtil.monthCalculate(current, 1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
		}
			break;
		default:
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String selectMonth;
			monthOfYear += 1;// 月份从0开始,所以要+1
			// Month and day are padded to two digits: monthOfYear 8 becomes 9 and then "09", and
			// dayOfMonth 5 becomes "05", giving a yyyy-MM-dd string.
			if (monthOfYear < 10) {
				selectMonth = "0" + monthOfYear;
			} else {
				selectMonth = StringUtil.valueOf(monthOfYear);
			}

			String selectDay;
			if (dayOfMonth < 10) {
				selectDay = "0" + dayOfMonth;
			} else {
				selectDay = StringUtil.valueOf(Integer.valueOf(dayOfMonth));
			}

			String selectDate = new StringBuilder().append(year).append("-")
					.append(selectMonth).append("-").append(selectDay)
					.toString();
			tv_current_date.setText(selectDate);
			// The picked date is shown and reported straight away, just like the arrow buttons.
			onSelectDate.reloadDatas(selectDate);
		}
	};

	/**
	 * 选择日期回调接口，返回给调用者
	 * 
	 */
	public interface OnSelectDate {
		void reloadDatas(String date);
	}
}
