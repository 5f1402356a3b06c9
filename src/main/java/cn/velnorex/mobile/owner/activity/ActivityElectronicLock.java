/*
 * Shows and changes the car's alarm settings through switches tied to the warn codes 101, 100 and
 * 303. Each onResume loads the current settings for carId and sets the switches through initData.
 * A tap flips a switch and its image at once, sends the new state with setStatus, and
 * restoreStatus flips it back if the request fails or the reply lacks the success word. The status
 * fields, the image views, and carId and userId from preferences are shared by these steps.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.WarnSettingVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子启动锁
 */
public class ActivityElectronicLock extends Container implements View.OnClickListener {
	final static private String TAG = "ActivityElectronicLock";
	/**
	 * Switch states are 1 for on and 0 for off; they stay 0 until the server settings arrive.
	 */
	private int status_1;
	private int status_2;
	private int status_3;
	private int status_4;

	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;

	private String carId;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_lock);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("电子启动锁");
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
	}

	private void initView() {
		iv_1 = imageView(R.id.switch_1);
		iv_2 = imageView(R.id.switch_2);
		iv_3 = imageView(R.id.switch_3);
		iv_4 = imageView(R.id.switch_4);
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		
		// Opens the alarm detail list with warn_level "0" and isPark false.
		findViewById(R.id.tv_common).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarmDetail.class).putExtra("warn_level", "0").putExtra("isPark", false));
			}
		});
	}

	/**
	 * Settings are reloaded on every resume, so the server's values replace the local switch
	 * states each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadSettingInfo();
	}

	/**
	 * By the time this runs the switch already shows the new state; warnStatus is that new value,
	 * and both arguments are kept for a possible rollback.
	 */
	private void setStatus(final String warnCode, final String warnStatus) {
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("carId", carId);
		params.add("warnCode", warnCode);
		params.add("warnStatus", warnStatus);
		String url = "http://api.example/appSetWarnTxMsg.do"; // 接收地址
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String json) {
				// Success is judged only by whether the raw reply contains the word "成功", without
				// parsing any JSON.
				if (json.contains("成功")) {
					showErrorMsg("设置成功");
				} else {
					restoreStatus(warnCode, warnStatus);
					showErrorMsg("设置失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				restoreStatus(warnCode, warnStatus);
				showE404();
			}
		});
	}

	private void restoreStatus(String warnCode, String warnStatus) {
		// Inverts the sent value to get the previous one: for example, tapping switch_2 from 0
		// sends ("100", "1"), and a failure sets status_2 back to 0 and shows the off image.
		int status = "1".equals(warnStatus) ? 0 : 1;
		if ("101".equals(warnCode)) {
			status_1 = status;
			setSwitch(iv_1, status_1);
		} else if ("100".equals(warnCode)) {
			status_2 = status;
			setSwitch(iv_2, status_2);
		} else if ("303".equals(warnCode)) {
			status_4 = status;
			setSwitch(iv_4, status_4);
		}
	}

	private void loadSettingInfo() {
		String url = "http://api.example/appLoadSetWarnMsg.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);

		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String json) {
				disShowProgress();
				JSONObject jObj;
				try {
					jObj = new JSONObject(json);
					JSONObject body = jObj.getJSONObject("body");
					// A "results" array carries the settings, while a "result" string carries an
					// error message; a body with neither changes nothing, and a parse error is
					// only logged after the progress dialog is already hidden.
					if (body.has("results")) {
						String datas = body.getString("results");
						Gson gson = new Gson();
						List<WarnSettingVO> list = gson.fromJson(datas, new TypeToken<List<WarnSettingVO>>() {
						}.getType());
						initData(list);
					} else if (body.has("result")) { // 请求失败
						String errMsg = body.getString("result");
						showErrorMsg(errMsg);
					}
				} catch (JSONException e) {
					Log.e(TAG, "JSON解析失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});

	}

	/**
	 * Only codes present in the list are updated, and the others keep their current state; a
	 * status of "1" means on and anything else means off, while a null list leaves everything as
	 * it is.
	 */
	protected void initData(List<WarnSettingVO> list) {
		if (list != null) {
			for (WarnSettingVO warnSettingVO : list) { // status:1（开启） 0（关闭）
				if ("101".equals(warnSettingVO.getWarnCode())) {
					if ("1".equals(warnSettingVO.getWarnStatus())) {
						status_1 = 1;
					} else {
						status_1 = 0;
					}
					setSwitch(iv_1, status_1);
				} else if ("100".equals(warnSettingVO.getWarnCode())) {
					if ("1".equals(warnSettingVO.getWarnStatus())) {
						status_2 = 1;
					} else {
						status_2 = 0;
					}
					setSwitch(iv_2, status_2);
				} else if ("303".equals(warnSettingVO.getWarnCode())) {
					if ("1".equals(warnSettingVO.getWarnStatus())) {
						status_4 = 1;
					} else {
						status_4 = 0;
					}
					setSwitch(iv_4, status_4);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_1:
			// The state is flipped and redrawn before the request, so the UI changes at once and
			// is reverted later only on failure.
			status_1 = (status_1 == 0) ? 1 : 0;
			setSwitch(iv_1, status_1);
			setStatus("101", status_1 + "");
			break;
		case R.id.switch_2:
			status_2 = (status_2 == 0) ? 1 : 0;
			setSwitch(iv_2, status_2);
			setStatus("100", status_2 + "");
			break;
		case R.id.switch_4:
			status_4 = (status_4 == 0) ? 1 : 0;
			setSwitch(iv_4, status_4);
			setStatus("303", status_4 + "");
			break;
		}

	}

	private void setSwitch(ImageView iv, int status) {
		// Only 1 shows the on image; every other value shows off.
		if (status == 1) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_off));
		}

	}

}
