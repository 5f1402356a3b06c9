/*
 * Lets the user pick a start and an end date, then asks the server to clear the car's recorded
 * path between them. Both date fields share one click listener, and select_text_view remembers
 * which field opened the picker, so the date-set callback knows which field to fill. The OK button
 * sends the two field texts as they are, together with the stored carId and userId. The screen
 * closes once the reply contains a result message.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除路径
 *
 */
public class ActivityDeletePath extends Container {
	private final String TAG = "ActivityDeletePath";
	private Context mContext;
	Button btn_ok, btn_cancel;
	String carId, userId;
	String deviceNo;
	/**
	 * select_text_view is the date field most recently tapped. mDateSetListener compares against
	 * it to decide which field receives the chosen date.
	 */
	TextView tv_start_time, tv_end_time, select_text_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_delete_path);
		// Registers this screen with MyActivityManager's shared instance.
		MyActivityManager.getInstance().addActivity(this);
		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText("删除路径");
		final Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_start_time.setOnClickListener(clickListener);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_end_time.setOnClickListener(clickListener);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeletePath();
			}
		});
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			select_text_view = (TextView) view;
			// The picker opens on today's date each time, not on a date already in the field.
			Calendar c = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dpd.show();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The month arrives zero-based and is shifted up by one. Month and day are padded to
			// two digits, so month index 2 and day 5 produce "year-03-05 00:00:00".
			int month = monthOfYear + 1;
			String selectMonth;
			if (month < 10) {
				selectMonth = "0" + month;
			} else {
				selectMonth = StringUtil.valueOf(month);
			}
			String selectDay;
			if (dayOfMonth < 10) {
				selectDay = "0" + dayOfMonth;
			} else {
				selectDay = StringUtil.valueOf(dayOfMonth);
			}
			String selectDate = year + "-" + selectMonth + "-" + selectDay;
			String date = selectDate + " 00:00:00";
			// Any view other than the start field writes into the end field.
			if (select_text_view.equals(tv_start_time)) {
				tv_start_time.setText(date);
			} else {
				tv_end_time.setText(date);
			}
		}
	};
	private void doDeletePath() {
		RequestParams params = new RequestParams();
		// The texts are sent unchecked, so an untouched field sends whatever text the layout
		// shows.
		String start = tv_start_time.getText().toString();
		String end = tv_end_time.getText().toString();
		params.add("carId", carId);
		params.add("userId", userId);
		params.add("startTime", start);
		params.add("endTime", end);
		String requestUrl = "http://api.autoservice.example/appClearWay.do";
		doRequest(requestUrl, params, null, null);
	}
	private void doRequest(String requestUrl, RequestParams params, String settingName, String settingValue) {
		showProgress("正在删除路径，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject data = obj.getJSONObject("body");
					// The screen closes only when a "result" is present. A body without one leaves
					// the screen open with no message.
					if (data.has("result")) {
						showErrorMsg(data.getString("result"));
						finish();
					}
				} catch (JSONException e) {
					Log.e(TAG, "doDeletePath() Exception: " + e.getMessage());
					showErrorMsg("删除路径失败，请重新再试！");
				} catch (Exception e) {
					Log.e(TAG, "doDeletePath() Exception: " + e.getMessage());
					showErrorMsg("删除路径失败，请重新再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
}
