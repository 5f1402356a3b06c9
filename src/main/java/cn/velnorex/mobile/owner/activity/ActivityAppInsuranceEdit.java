/*
 * Edits one of the car's two insurance records and posts it to the server. onCreate reads the
 * InsuranceVO and a mark from the intent, and mark picks which half of the record the form shows,
 * fills and submits: 1 selects the jqx fields and any other value the insurance fields. The expiry
 * date comes from a three-wheel picker dialog. The OK button runs getParams_2 to validate and
 * build the request, and doSubmit then posts it to the matching endpoint and leaves the screen
 * once the reply reports success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.InsuranceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAppInsuranceEdit extends Container implements
		OnClickListener {
	private int mark;
	private InsuranceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_insurance_edit);
		MyActivityManager.getInstance().addActivity(this);
		vo = (InsuranceVO) getIntent().getSerializableExtra("InsuranceVO");
		// A missing extra defaults to 1, the jqx record.
		mark = getIntent().getIntExtra("mark", 1);
		if (mark == 1) {
			textView(R.id.tv_title).setText("保险-交强险");
		} else {
			textView(R.id.tv_title).setText("保险-商业险");
		}
		initTitle("添加保险资料");
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_insurance_add).setOnClickListener(this);
		// the expiry date is only set through the picker dialog
		editText(R.id.tv_insurance_add).setInputType(EditorInfo.TYPE_NULL);
		findViewById(R.id.tv_insurance_add).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// With no record passed in, the fields stay empty.
		if (vo != null) {
			if (mark == 1) {
				editText(R.id.et_insurance_num).setText(vo.getJqxNo());
				editText(R.id.et_insurance_company).setText(vo.getJqxCompany());
				editText(R.id.tv_insurance_add).setText(vo.getJqxOverdue());
				editText(R.id.et_insurance_money).setText(vo.getJqxMoney());
			} else {
				editText(R.id.et_insurance_num).setText(vo.getInsuranceNo());
				editText(R.id.et_insurance_company).setText(vo.getInsuranceCompany());
				editText(R.id.tv_insurance_add).setText(
						vo.getInsuranceOverdue());
				editText(R.id.et_insurance_money).setText(vo.getInsuranceMoney());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_insurance_add:
		case R.id.iv_insurance_add:
			// The picker starts at the current field value, or at StringUtil's current date if the
			// field is blank. The text is split on '-' and the first three parts seed the wheels.
			// Text with fewer than three parts, such as 'x-y', opens no dialog.
			String time = editText(R.id.tv_insurance_add).getText().toString();
			if (StringUtil.isBlank(time)) {
				time = StringUtil.getCurrentDate();
			}
			String[] times = time.split("-");
			if (times.length >= 3) {
				final AreaPickerView view = new AreaPickerView(mContext,
						times[0], times[1], times[2]);
				AlertUtils.selectDate(mContext, view,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Joins the three selected wheel values with '-', the same form
								// the split above expects, and clears any error left by
								// validation.
								String text = view.getCurrentProviceName()
										+ "-" + view.getCurrentCityName() + "-"
										+ view.getCurrentDistrictName();
								editText(R.id.tv_insurance_add).setText(text);
								editText(R.id.tv_insurance_add).clearFocus();
								editText(R.id.tv_insurance_add).setError(null);
							}
						});
			}

			break;
		case R.id.tv_ok:
			RequestParams params = getParams_2();
			// null means a field failed validation and already shows its error, so nothing is
			// sent.
			if (params != null) {
				doSubmit(params);
			}
			break;
		case R.id.tv_cancel:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks number, company, date and money in that order. The first blank one takes focus and an
	 * error, and the method returns null. Otherwise the four values go under jqx or insurance keys
	 * according to mark, plus the carId from preferences.
	 */
	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		String num = editText(R.id.et_insurance_num).getText().toString();
		if (StringUtil.isBlank(num)) {
			editText(R.id.et_insurance_num).requestFocus();
			editText(R.id.et_insurance_num).setError("必填");
			return null;
		}
		String company = editText(R.id.et_insurance_company).getText().toString();
		if (StringUtil.isBlank(company)) {
			editText(R.id.et_insurance_company).requestFocus();
			editText(R.id.et_insurance_company).setError("必填");
			return null;
		}
		String date = editText(R.id.tv_insurance_add).getText().toString();
		if (StringUtil.isBlank(date)) {
			editText(R.id.tv_insurance_add).requestFocus();
			editText(R.id.tv_insurance_add).setError("请选择到期时间");
			return null;
		}
		String money = editText(R.id.et_insurance_money).getText().toString();
		if (StringUtil.isBlank(money)) {
			editText(R.id.et_insurance_money).requestFocus();
			editText(R.id.et_insurance_money).setError("必填");
			return null;
		}
		if (mark == 1) {
			params.add("jqxCompany", company);
			params.add("jqxNo", num);
			params.add("jqxOverdue", date);
			params.add("jqxMoney", money);
		} else {
			params.add("insuranceCompany", company);
			params.add("insuranceNo", num);
			params.add("insuranceOverdue", date);
			params.add("insuranceMoney", money);
		}
		
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		return params;
	}

	private void doSubmit(RequestParams params) {
		showProgress("保存中...");
		String url = "";
		// The endpoint follows mark in the same way the parameter keys do, so the two must stay in
		// step.
		if (mark == 1) {
			url = "http://api.example/appUpdateJqxInfo.do";
		} else {
			url = "http://api.example/appUpdateInsuranceInfo.do";
		}
		HttpUtil.post(url, params, new RequestListener() {
			@Override
			public void success(String t) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(t);
					String result = obj.getString("body");
					// Here body is plain text. If it contains the success marker, a message is
					// shown and the screen goes back; otherwise the text itself is shown in a
					// dialog whose button only closes it.
					if (result.contains("成功")) {
						showErrorMsg("保存成功");
						onBackPressed();
					} else {
						AlertUtils.alert(result, mContext, "我知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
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
