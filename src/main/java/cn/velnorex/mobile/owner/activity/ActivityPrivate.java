/*
 * Manages three privacy options for the stored car: a GPS switch, a virtual position and a link to
 * the trace screen. On create it reads device, car, user and customer ids from preferences, then
 * POSTs the car id to load the current state into isGps and isLonLat. For both flags 1 means off
 * or unset and 0 means on or set. Changes are sent through doRequest, which checks the server's
 * result text, updates the UI, stores the setting through SettingDao and shows the message. The
 * virtual position is cleared directly when set, or chosen through ActivitySelectAddress when
 * unset.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPrivate extends Container implements View.OnClickListener {
	private final String TAG = "ActivityPrivate";
	private static final int SEARCH_ADDRESS = 1;

	private int isLonLat = 1;// 1未设定，0已设定
	private String carId, userId, deviceNo, custId;
	private SettingDao dao;
	/**
	 * Uses the same 1 = off convention that setSwitch relies on to pick the off image.
	 */
	private int isGps = 1;// GPS开关状态
	private String lon, lat;
	private int status_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_privates);
		initTitle("隐私设置");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		dao = new SettingDao(mContext);
		initView();
		initSettingInfo();
	}

	private void initView() {
		imageView(R.id.switch_1).setOnClickListener(this);
		findViewById(R.id.rl_virtual).setOnClickListener(this);
		findViewById(R.id.rl_trace).setOnClickListener(this);
	}

	private void initSettingInfo() {
		// 初始化滑块设定
		RequestParams params = new RequestParams();
		params.add("carId",
				UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.post("http://a.owner-api.example/appGetPersonPrivacyDetail.do", params, initSelect);
	}

	private HttpUtil.RequestListener initSelect = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				JSONObject data = new JSONObject(response).getJSONObject("body");
				if (data.has("privacySet")) {// 虚拟位置
					// Falls back to 1 (unset) when the value is missing or not an int.
					isLonLat = data.optInt("privacySet", 1);// 1未设定
					if (isLonLat == 1) {
						textView(R.id.tv_setting).setText("未设定");
					} else {
						textView(R.id.tv_setting).setText("已设定");
					}
				}
				if (data.has("closeGPS")) {// GPS开关状态
					// Any value other than 1 becomes 0, so the flag stays binary.
					isGps = data.getInt("closeGPS") == 1 ? 1 : 0;
					setSwitch(imageView(R.id.switch_1), isGps);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
			// A failed load leaves both flags at their defaults of 1 and shows the error view.
			showE404();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_1:
			// 保存
			isGps = isGps == 1 ? 0 : 1;
			setSwitch(imageView(R.id.switch_1), isGps);
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("userId", userId);
			params.add("statusId", isGps + "");
			doRequest("http://a.owner-api.example/appColseGPS.do", params,
					"setting_privacy_gps", isGps + "");
			break;
		case R.id.rl_virtual:
			if (isLonLat == 0) {
				doVirtualLocal();
			}else{
				Intent intent = new Intent(mContext, ActivitySelectAddress.class);
				intent.putExtra("returnType", 2);
				startActivityForResult(intent, SEARCH_ADDRESS);
			}

			break;
		case R.id.rl_trace:
			startActivity(new Intent(mContext, ActivityCarTrace.class).putExtra("permission", true));
			break;
		}
	}

	private void doRequest(String requestUrl, RequestParams params,
			final String settingName, final String settingValue) {
		showProgress("正在设置，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {

					JSONObject data = new JSONObject(response).getJSONObject("body");
					if (data.has("result")) {
						// Success is detected only by the result text containing "成功"; the result
						// message itself is shown either way at the end.
						if (data.getString("result").contains("成功")) {
							if (!StringUtil.isBlank(settingName)) {
								if(settingName.equals("setting_privacy_gps")){
									setSwitch(imageView(R.id.switch_1), isGps);
								}
								if (settingName
										.equals("setting_privacy_position")) {
									// Unlike the GPS flag, isLonLat is flipped only after the
									// server confirms. For example, a set position (0) sends a
									// clear request and becomes 1, labelled "未设定".
									isLonLat = isLonLat == 1 ? 0 : 1;
									if (isLonLat == 1) {
										textView(R.id.tv_setting).setText("未设定");
									} else {
										textView(R.id.tv_setting).setText("已设定");
									}
								}
								// settingValue was captured when the request was built, so for the
								// position setting it holds the state before the flip above.
								dao.doCreateOrUpdate(deviceNo, userId, carId,
										settingName, settingValue);
							}
						}
						// Shows whatever result text the server returned, whether or not it
						// matched the success check.
						showErrorMsg(data.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG,
							"onCheckedChanged() Exception: "
									+ e.getMessage());
				} catch (Exception e) {
					Log.e(TAG,
							"onCheckedChanged() Exception: "
									+ e.getMessage());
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
	 * The isGps parameter shadows the field; callers pass the value to draw.
	 */
	private void setSwitch(ImageView iv, int isGps) {
		if (isGps == 1) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.images_off));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
		}
	}

	private void doVirtualLocal() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("userId", userId);
		// Sends the current flag, which is 0 here because this path only runs when a position is
		// already set.
		params.add("statusId", isLonLat + "");
		doRequest("http://a.owner-api.example/appVirtualGPS.do", params, "setting_privacy_position", isLonLat+"");
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) { // 数据是否获取成功
			switch (requestCode) {
			case SEARCH_ADDRESS: // 选择虚拟位置
				lon = data.getStringExtra("lon");
				lat = data.getStringExtra("lat");
				RequestParams params = new RequestParams();
				params.add("carId", carId);
				params.add("userId", userId);
				// isLonLat is non-zero here because the address picker only opens when no position
				// is set.
				params.add("statusId", isLonLat + "");
				params.add("lon", lon);// 经度
				params.add("lat", lat);// 纬度
				// Parameters are built regardless, but the request goes out only when both
				// coordinates are non-blank.
				if (!StringUtil.isBlank(lon) && !StringUtil.isBlank(lat)) {
				doRequest("http://a.owner-api.example/appVirtualGPS.do", params, "setting_privacy_position", isLonLat+"");
				}
				break;
			default:
				break;
			}
		}
	}
}
