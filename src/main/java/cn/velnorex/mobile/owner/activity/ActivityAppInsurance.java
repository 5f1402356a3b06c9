/*
 * Shows the car's jqx and insurance policy records and links each one to editing and calling. On
 * every resume, loadData fetches the record for the carId in preferences, Gson maps the response
 * body into vo, and initData copies vo into the text views. The edit icons pass vo with mark 1 or
 * 2 to ActivityAppInsuranceEdit, and the phone views dial their own text after a dialog.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.InsuranceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAppInsurance extends Container implements OnClickListener {
	private InsuranceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_insurance_info);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("保险信息");
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_insurance_edit_1).setOnClickListener(this);
		findViewById(R.id.iv_insurance_edit_2).setOnClickListener(this);
		findViewById(R.id.tv_jq_phone).setOnClickListener(this);
		findViewById(R.id.tv_sy_phone).setOnClickListener(this);
		// Opens the alarm detail screen with warn_level 6. ActivityAppSIM and ActivityAppYear pass
		// 8 and 7 from the same view id.
		findViewById(R.id.tv_common).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarmDetail.class)
						.putExtra("warn_level", "6"));
			}
		});

	}

	private void loadData() {
		showProgress("加载中...");
		String url = "http://api.example/appLoadInsuranceInfo.do";
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String t) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(t);
					// The body field is read as a string that holds a second JSON document, which
					// Gson then maps onto InsuranceVO. On a JSONException the trace is printed and
					// the views keep their old text.
					String jsonStr = obj.getString("body");
					Gson gson = new Gson();
					vo = gson.fromJson(jsonStr, new TypeToken<InsuranceVO>() {
					}.getType());
					initData();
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

	protected void initData() {
		// Does nothing while vo is null, so the views keep their layout defaults. Money values get
		// a "¥ " prefix.
		if (vo != null) {
			textView(R.id.tv_jq_num).setText(vo.getJqxNo());
			textView(R.id.tv_jq_company).setText(vo.getJqxCompany());
			textView(R.id.tv_jq_date).setText(vo.getJqxOverdue());
			textView(R.id.tv_jq_money).setText("¥ " + vo.getJqxMoney());

			textView(R.id.tv_sy_num).setText(vo.getInsuranceNo());
			textView(R.id.tv_sy_company).setText(vo.getInsuranceCompany());
			textView(R.id.tv_sy_date).setText(vo.getInsuranceOverdue());
			textView(R.id.tv_sy_money).setText("¥ " + vo.getInsuranceMoney());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_insurance_edit_1:
			// mark 1 makes the edit screen show and post the jqx fields, and mark 2 the insurance
			// fields. If no load has succeeded yet, vo is null and the form opens empty.
			startActivity(new Intent(mContext, ActivityAppInsuranceEdit.class)
					.putExtra("mark", 1).putExtra("InsuranceVO", vo));
			break;
		case R.id.iv_insurance_edit_2:
			startActivity(new Intent(mContext, ActivityAppInsuranceEdit.class)
					.putExtra("mark", 2).putExtra("InsuranceVO", vo));
			break;

		case R.id.tv_jq_phone: {
			// The number comes from the clicked view's own text. A blank number makes the click do
			// nothing; otherwise the dialog is built with the company text, and its listener
			// dismisses it and dials.
			final String phone1 = textView(R.id.tv_jq_phone).getText()
					.toString().trim();
			if (!StringUtil.isBlank(phone1)) {
				String company1 = textView(R.id.tv_jq_company).getText()
						.toString().trim();
				AlertUtils.alert(company1, mContext, "phone",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AZUtil.telephone(mContext, phone1);
							}
						});
			}
			break;
		}
		case R.id.tv_sy_phone: {
			final String phone = textView(R.id.tv_sy_phone).getText()
					.toString().trim();
			if (!StringUtil.isBlank(phone)) {
				String company = textView(R.id.tv_sy_company).getText()
						.toString().trim();
				AlertUtils.alert(company, mContext, "phone",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AZUtil.telephone(mContext, phone);
							}
						});
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the display after returning from the
		// edit screen.
		loadData();
	}
}
