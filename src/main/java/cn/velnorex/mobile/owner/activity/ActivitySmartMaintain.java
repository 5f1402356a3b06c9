/*
 * Shows either a maintenance notice list or a care notice list for the stored car, chosen by the
 * integer "type" extra, with a driven-mileage line above it. Mileage is requested in onCreate and
 * again in every onResume. The response handler works out the mileage to display and then rebuilds
 * the notice view with that figure, and the new view loads its own data for the type. When a child
 * screen returns result code 88, the current notice view reloads without fetching mileage again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewNotice;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySmartMaintain extends Container implements View.OnClickListener{
	private static final String TAG = "ActivitySmartMaintain";
	/**
	 * Read from preferences in onCreate and sent as the only parameter of every mileage request.
	 */
	private String carId;

	private TextView tv_notice_mileage;
	/**
	 * mileage and obdmileage keep the last parsed values between loads; driverMileage is the one
	 * that is shown and passed into the notice view.
	 */
	private float mileage = 0.0f;
	private float obdmileage = 0.0f;
	private float driverMileage = 0.0f;
	/**
	 * 0 selects the maintenance header and help text, any other value selects the care ones, and
	 * -1 marks a missing extra.
	 */
	private int type = 0;
	private ViewNotice viewNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_smart_maintain);
		type = getIntent().getIntExtra("type", -1);
		Log.d(TAG, "type = " + type);
		MyActivityManager.getInstance().addActivity(this);
		if (type == -1) {
			showErrorMsg("数据有误");
			this.onBackPressed();
		}
		String headText = type == 0 ? "智能保养" : "美容养护";
		textView(R.id.tv_header).setText(headText);
		if (findViewById(R.id.backBtn) != null) {
			findViewById(R.id.backBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
		}
		// Must be set before loadMileageData below, which sends it.
		carId = UtilPreference.getStringValue(mContext, "carId");

		tv_notice_mileage = (TextView) findViewById(R.id.tv_notice_mileage);
		loadMileageData();

		findViewById(R.id.tv_common).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = type == 0 ? "智能保养" : "美容养护";
				// warn_level carries the type as a string, so type 0 is sent as "0".
				startActivity(new Intent(mContext, ActivityAlarmMaintain.class)
				.putExtra("warn_level", type + "")
				.putExtra("title", title));
			}
		});

		//事件
		findViewById(R.id.tv_wenhao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = type == 0 ? "智能保养" : "美容养护";
				String btnMsg1 = "此易智星功能实时读取行车电脑数据流、结合车辆位置的路况、天气、驾驶行为等因素，按照30万公里无大修的设计理念，应用专利算法，将汽车常规保养的28个项目通过行车数据流大数据计算出最佳上限养护时间点，颠覆了以往只根据行驶里程或时间保养的传统，使车辆保持最佳运行状态，确保车辆处于安全状态，降低维修率和延长车辆使用年限。";
				String btnMsg2 = "此易智星功能建立OBD实时参数、 实时路况、实时天气状况（晴、雨、雪、雹、PM值等）等相关的数据计算模 型，获取恰当的养护时间点，计算车表的最佳养护时间节点，跨行业、越传统的技术应用。";
				AlertUtils.alert(title, (type == 0 ? btnMsg1 : btnMsg2), mContext);
			}
		});
	}

	private void loadDatas() {
		Log.d(TAG, "加载数据");
		viewNotice.loadDatas(type);
	}

	private void initView() {
		Log.d(TAG, "initview()");
		FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
		// Mileage and type are fixed when ViewNotice is constructed, so each new mileage value
		// needs a new instance.
		viewNotice = new ViewNotice(mContext,driverMileage,type);
		// each mileage load (onCreate and every onResume) builds the list anew: replace the old one
		fl_content.removeAllViews();
		fl_content.addView(viewNotice);
		loadDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so a first start sends two mileage requests, and
		// each one rebuilds the list.
		loadMileageData();
	}

	private HttpUtil.RequestListener listener1 = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// The response is expected as body.results (an array) or body.result (a message);
				// a missing body throws JSONException and falls through to the dash fallback.
				JSONObject json = jsonObj.getJSONObject("body");

				if (json.has("results")) {//返回结果成功
					JSONArray jsonArray = json.getJSONArray("results");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Only the first entry is used, and getInt reads numbers as ints, so a
						// fractional mileage loses its fraction.
						JSONObject child = jsonArray.getJSONObject(0);
						String mileage  = child.getInt("mileage") + "";
						String obdmileage = child.getInt("obdmileage") + "";
						initMileage(mileage, obdmileage);
					} else {
						Log.d(TAG, "行程为null");
						String mileage = "行驶里程:--KM";
						tv_notice_mileage.setText(mileage);
						initView();
					}
				} else if (json.has("result")) {
					// The list is not rebuilt in this branch; only the server message is shown.
					showErrorMsg(json.getString("result"));
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadMileageData() JSONException: " + e.getMessage());
				showErrorMsg("数据有误");
				tv_notice_mileage.setText("行驶里程:--KM");
				initView();
			} catch (Exception e) {
				// Any other failure is only logged, so neither the mileage text nor the list
				// changes.
				Log.e(TAG, "loadMileageData() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			error.printStackTrace();
			showE404();
		}
	};

	/**
	 * 获取行程数据
	 */
	private void loadMileageData() {
		Log.d(TAG, "加载行驶里程");
		String urlString = "http://api.example/appQCurentMile.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		int vType = 7;
		HttpUtil.getVirtual(mContext,vType, urlString, params,listener1);
	}

	/**
	 * 初始化里程
	 */
	private void initMileage(String mileage1, String obdmileage1) {
		Log.d(TAG, "显示行驶里程");
		if (!StringUtil.isBlank(mileage1)) {
			mileage = StringUtil.getFloat(mileage1);
		}
		if (!StringUtil.isBlank(obdmileage1)) {
			obdmileage = StringUtil.getFloat(obdmileage1);
		}
		// OBD mileage wins whenever it is positive; for example mileage 12000 and obdmileage 0
		// give driverMileage 12000.0, shown as "12000.0KM" because it is a float.
		driverMileage = obdmileage > 0 ? obdmileage : mileage;
		String text = "行驶里程:" + driverMileage + "KM";
		tv_notice_mileage.setText(text);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This reuses the current notice view and type and does not re-request mileage.
		if (resultCode == 88) {
			viewNotice.loadDatas(type);
		}
	}

}
