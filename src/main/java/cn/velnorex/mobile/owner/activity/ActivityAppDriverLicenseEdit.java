/*
 * A form to add or edit the driving-licence expiry date and licence number for the stored
 * customer. The extras from the info screen pre-fill the fields, and a blank money extra picks the
 * "add" title instead of "edit". The two date fields take no typing; tapping either one opens a
 * three-part picker seeded from that field's text. Saving runs getParams_2 to validate and build
 * the request, then doSubmit posts it and returns to the previous screen when the reply reports
 * success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

/**
 * @类别: 新增或编辑 驾照到期时间和驾驶证号
 * 
 */

public class ActivityAppDriverLicenseEdit extends Container implements
		View.OnClickListener {
	private String money;
	private String time;
	private String nextTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_year_edit);
		MyActivityManager.getInstance().addActivity(this);
		money=getIntent().getStringExtra("money");
		time=getIntent().getStringExtra("time");
		nextTime = getIntent().getStringExtra("nextTime");
		if(StringUtil.isBlank(money)){
			initTitle("添加驾照资料");
		}else{
			initTitle("编辑驾照资料");
		}
		initView();
	}

	/**
	 * 初始化控件和添加事件监听
	 */
	private void initView() {
		findViewById(R.id.iv_year_add).setOnClickListener(this);
		findViewById(R.id.tv_year_add).setOnClickListener(this);
		// TYPE_NULL stops the keyboard from typing into the field, so its text comes only from the
		// picker or the pre-filled extra.
		editText(R.id.tv_year_add).setInputType(InputType.TYPE_NULL);
		findViewById(R.id.iv_year_add2).setOnClickListener(this);
		findViewById(R.id.tv_year_add2).setOnClickListener(this);
		editText(R.id.tv_year_add2).setInputType(InputType.TYPE_NULL);
		
		editText(R.id.tv_year_add).setText(time);
		editText(R.id.tv_year_add2).setText(nextTime);
		editText(R.id.et_year_money).setText(money);
		
		
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A null from getParams_2 means validation failed and already marked the field, so nothing
		// is sent.
		case R.id.tv_ok:
			RequestParams params = getParams_2();
			if (params != null) {
				doSubmit(params);
			}

			break;
		case R.id.tv_cancel:
			onBackPressed();
			break;
		case R.id.tv_year_add:
		case R.id.iv_year_add://驾照到期时间
			// This local time shadows the field; an empty field falls back to
			// StringUtil.getCurrentDate() to seed the picker.
			String time = editText(R.id.tv_year_add).getText().toString();
			if (StringUtil.isBlank(time)) {
				time = StringUtil.getCurrentDate();
			}
			
			String[] times = time.split("-");
			// The picker needs at least three dash-separated parts, and the first three seed it;
			// text with fewer parts opens no dialog.
			if(times.length >= 3) {
				final AreaPickerView view = new AreaPickerView(mContext, times[0], times[1], times[2]);
				AlertUtils.selectDate(mContext, view,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The picker's three current selections are joined back with
								// dashes in the same order they were split, and any earlier
								// validation error on the field is cleared.
								String text = view.getCurrentProviceName()+"-"
						        		+view.getCurrentCityName()+"-"
						        		+view.getCurrentDistrictName();
								editText(R.id.tv_year_add).setText(text);
								editText(R.id.tv_year_add).clearFocus();
								editText(R.id.tv_year_add).setError(null);
							}
						});
			}
			break;
		case R.id.tv_year_add2:
		case R.id.iv_year_add2://下次审证时间
			String time2 = editText(R.id.tv_year_add2).getText().toString();
			if (StringUtil.isBlank(time2)) {
				time2 = StringUtil.getCurrentDate();
			}
			String[] times2 = time2.split("-");
			if(times2.length >= 3) {
				final AreaPickerView view2 = new AreaPickerView(mContext, times2[0], times2[1], times2[2]);
				AlertUtils.selectDate(mContext, view2,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String text = view2.getCurrentProviceName()+"-"
						        		+view2.getCurrentCityName()+"-"
						        		+view2.getCurrentDistrictName();
								editText(R.id.tv_year_add2).setText(text);
								editText(R.id.tv_year_add2).clearFocus();
								editText(R.id.tv_year_add2).setError(null);
							}
						});
			}
			break;
		}
	}

	/**
	 * Checks the expiry field before the number, so only the first empty one gets focus and an
	 * error; the second date field is not part of the request.
	 */
	private RequestParams getParams_2() {

		RequestParams params = new RequestParams();
		String time = editText(R.id.tv_year_add).getText().toString();
		if (StringUtil.isBlank(time)) {
			editText(R.id.tv_year_add).requestFocus();
			editText(R.id.tv_year_add).setError("请选择驾照到期时间");
			return null;
		}

		String money = editText(R.id.et_year_money).getText().toString();
		if (StringUtil.isBlank(money)) {
			editText(R.id.et_year_money).requestFocus();
			editText(R.id.et_year_money).setError("请填写相关驾驶证号");
			return null;
		}

		params.add("drivingOverdue", time);
		params.add("drivingNo", money);
		
		// custId is read from preferences here rather than passed in, so the info and edit screens
		// address the same stored customer.
		params.add("custId", UtilPreference.getStringValue(mContext, "custId"));
		return params;
	}


	private void doSubmit(RequestParams params) {
		showProgress("保存中...");
		String url = "http://api.carapp.example/appUpdateDrivingInfo.do";
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Success is judged by the reply containing "成功" anywhere in its text rather
					// than by parsing it; any other reply shows a dialog that only dismisses.
					if (response.contains("成功")) {
						showErrorMsg("保存成功");
						onBackPressed();
					} else {
						AlertUtils.alert("保存驾照资料失败", mContext, "我知道了",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
