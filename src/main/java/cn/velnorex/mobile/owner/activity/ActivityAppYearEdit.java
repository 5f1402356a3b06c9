/*
 * Lets the user add or edit one car's annual-inspection record: the current inspection date, the
 * next inspection date and the fee. The fields start from the launching Intent's extras. Neither
 * date field accepts typing. Tapping the field or its icon opens a three-column picker dialog,
 * seeded from the field's dash-split text or today's date if blank, and the choice is written back
 * as a dash-joined string. On confirm, getParams_2 checks the three fields in order. Only when all
 * are filled does doSubmit post them with the carId from preferences, leaving the screen when the
 * response body reports success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAppYearEdit extends Container implements View.OnClickListener {
	/**
	 * Extras from the launching Intent; any may be null, in which case the matching field starts
	 * empty.
	 */
	private String money;
	private String time;
	private String nextTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_license_edit);
		MyActivityManager.getInstance().addActivity(this);
		money = getIntent().getStringExtra("money");
		time = getIntent().getStringExtra("time");
		nextTime = getIntent().getStringExtra("nextTime");
		// A blank money extra is treated as a new record, so the title takes the add wording;
		// otherwise it takes the edit wording.
		if(StringUtil.isBlank(money)){
			initTitle("添加年审资料");
		}else{
			initTitle("编辑年审资料");
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_year_add).setOnClickListener(this);
		findViewById(R.id.tv_year_add).setOnClickListener(this);
		// Dates are chosen through the picker, not typed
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
		case R.id.tv_ok:
			RequestParams params = getParams_2();
			if(params != null){
				doSubmit(params);
			}
			break;
		case R.id.tv_cancel:
			onBackPressed();
			break;
		case R.id.tv_year_add:
		case R.id.iv_year_add:
			// The picker is seeded from the field's text: a YYYY-MM-DD value splits into three
			// parts that become the picker's initial columns. Text with fewer than three
			// dash-separated parts opens no dialog at all.
			String time = editText(R.id.tv_year_add).getText().toString();
			if(StringUtil.isBlank(time)){
				time = StringUtil.getCurrentDate();
			}
			String date[] = time.split("-");
			if(date.length >= 3){
				final AreaPickerView view = new AreaPickerView(mContext, date[0], date[1], date[2]);
				AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Rebuilds the field from the picker's three current values joined by
						// dashes, and clears any error left by an earlier failed validation.
						String time = new StringBuilder().append(view.getCurrentProviceName()).append("-").append(view.getCurrentCityName()).append("-").append(view.getCurrentDistrictName()).toString();
						editText(R.id.tv_year_add).clearFocus();
						editText(R.id.tv_year_add).setText(time);
						editText(R.id.tv_year_add).setError(null);
					}
				});
			}
			break;
		case R.id.tv_year_add2:
		case R.id.iv_year_add2:
			String time2 = editText(R.id.tv_year_add2).getText().toString();
			if(StringUtil.isBlank(time2)){
				time2 = StringUtil.getCurrentDate();
			}
			String date2[] = time2.split("-");
			if(date2.length >= 3){
				final AreaPickerView view2 = new AreaPickerView(mContext, date2[0], date2[1], date2[2]);
				AlertUtils.selectDate(mContext, view2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String time = new StringBuilder().append(view2.getCurrentProviceName()).append("-").append(view2.getCurrentCityName()).append("-").append(view2.getCurrentDistrictName()).toString();
						editText(R.id.tv_year_add2).setText(time);
						editText(R.id.tv_year_add2).clearFocus();
						editText(R.id.tv_year_add2).setError(null);
					}
				});
			}
			break;
			
		}
	}

	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		// Validation stops at the first blank field, focusing it and showing an error there.
		// Returning null makes onClick skip submission, so nothing is sent until the current date,
		// next date and fee are all filled.
		String time = editText(R.id.tv_year_add).getText().toString();
		Log.i("timeaaaaa",time);
		if(StringUtil.isBlank(time)){
			editText(R.id.tv_year_add).requestFocus();
			editText(R.id.tv_year_add).setError("请选择本次年审时间");
			return null;
		}else{
			String time2 = editText(R.id.tv_year_add2).getText().toString();
			Log.i(time2,time2);
			if(StringUtil.isBlank(time2)){
				editText(R.id.tv_year_add2).requestFocus();
				editText(R.id.tv_year_add2).setError("请选择下次年审时间");
				return null;
			}else{
				String money = editText(R.id.et_year_money).getText().toString();
				if(StringUtil.isBlank(money)){
					editText(R.id.et_year_money).requestFocus();
					editText(R.id.et_year_money).setError("请填写本次年检费用");
					return null;
				}else{
					params.add("licenseTime", time);
					params.add("nextTime", time2);
					params.add("licenseMoney", money);
					// carId is read from stored preferences, not from the Intent, so the record is
					// saved against whichever car id was last stored.
					params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		        }
	        }
        }
		return params;
	}

	private void doSubmit(RequestParams params) {
		// Both callbacks dismiss the progress dialog before doing anything else, so it does not
		// stay up after the request ends.
		showProgress("保存中...");
        String url = "http://server.owner-service.example/appUpdateLicenseInfo.do";
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
			    disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success is judged by the body text containing the success marker. Any other
					// body is shown verbatim in a dialog, and the screen stays open for
					// correction. A response that isn't JSON or lacks body is only logged, and the
					// user gets no message.
					String tips = jsonObject.getString("body");
                    if(tips.contains("成功")){
                    	showErrorMsg("保存成功");
                    	onBackPressed();
                    }else{
                        AlertUtils.alert(tips,mContext,"我知道了",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
                    	
                    }
				} catch (JSONException e) {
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
