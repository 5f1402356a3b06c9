/*
 * Shows the money, time and nextTime values loaded for the car. onResume loads them for the carId
 * in preferences and stores each one in a field and in its text view. The edit icon forwards the
 * three fields to ActivityAppYearEdit.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAppYear extends Container implements OnClickListener {
	/**
	 * Kept from the last load so the edit icon can pass them on. Each is null until its key has
	 * arrived.
	 */
	private String money, time, nextTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_year_info);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("年审信息");
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_year_edit_1).setOnClickListener(this);
		findViewById(R.id.tv_common).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarmDetail.class)
						.putExtra("warn_level", "7"));
			}
		});
	}

	private void loadData() {
		showProgress("加载中...");
		String url = "http://api.example/appLoadLicenseInfo.do";
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String t) {
				disShowProgress();
				try {
					JSONObject object = new JSONObject(t);
					JSONObject result = object.getJSONObject("body");
					// Each key is optional. A missing key leaves its field and text view at their
					// previous values rather than clearing them.
					if (result.has("money")) {
						money = result.getString("money");
						textView(R.id.tv_year_money).setText("¥ " + money);
					}
					if (result.has("time")) {
						time = result.getString("time");
						textView(R.id.tv_year_date).setText(time);
					}
					if (result.has("nextTime")) {
						nextTime = result.getString("nextTime");
						textView(R.id.tv_year_next).setText(nextTime);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_year_edit_1:
			// Before any load succeeds, these extras are put as null.
			startActivity(new Intent(mContext, ActivityAppYearEdit.class)
					.putExtra("money", money)
					.putExtra("time", time)
					.putExtra("nextTime", nextTime));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume picks up changes made while another screen was in front.
		loadData();
	}
}
