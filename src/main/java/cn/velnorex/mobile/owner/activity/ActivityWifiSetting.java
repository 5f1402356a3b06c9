/*
 * Configures the Wi-Fi of the stored device by sending three server commands in a chain: the
 * network name, then the password, then open or close. The OK button checks the inputs and sends
 * only the name. Each later command is sent from the success callback of the one before, and the
 * final success shows an alert. The fields deviceNo, OPEN_WIFI and et_pw are shared between the
 * click handler and those callbacks.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWifiSetting extends Container implements View.OnClickListener {
	public static final String TAG = "ActivityWifiSetting";

	private String deviceNo = "";
	private EditText et_name, et_pw;
	/**
	 * Starts true. The switch toggles it, and its value at the end of the chain picks YL-WIFI-OPEN
	 * or YL-WIFI-CLOSE.
	 */
	private boolean OPEN_WIFI = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("WIFI设置");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		// With no stored device no command can be addressed, so the screen shows an error and
		// leaves without building its views.
		if (StringUtil.isBlank(deviceNo)) {
			showErrorMsg("没有添加设备");
			onBackPressed();
		} else {
			initView();
		}
	}

	private void initView() {
		imageView(R.id.switch_1).setOnClickListener(this);
		button(R.id.btn_ok).setOnClickListener(this);
		textView(R.id.tv_no).setText(deviceNo);
		et_name = editText(R.id.et_name);
		et_pw = editText(R.id.et_pw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_1:
			// Only flips the flag and swaps the switch image. Nothing is sent until OK is pressed.
			OPEN_WIFI = !OPEN_WIFI;
			if (OPEN_WIFI) {
				imageView(R.id.switch_1).setImageDrawable(getResources().getDrawable(R.drawable.images_on));
			} else {
				imageView(R.id.switch_1).setImageDrawable(getResources().getDrawable(R.drawable.images_off));
			}
			break;
		case R.id.btn_ok:
			String name = et_name.getText().toString();
			// Only the minimum length is checked here. A 7-character name stops at the field error
			// and sends nothing.
			if (name.length() < 8) {
				et_name.setError("名称为8-16位数字或字母");
				break;
			}
			String pw = et_pw.getText().toString();
			if (pw.length() < 8) {
				et_pw.setError("密码为8-16位数字或字母");
				break;
			}

			showProgress("初始化WIFI账号...");
			// Sends only the name. The password and on/off commands follow from the success
			// callback.
			this.sendCommand("YL-WIFI-NAME", name);

			break;
		}
	}

	private void sendCommand(String commandCode, String args) {
		String category = UtilPreference.getStringValue(mContext, "categoryId");
		if (StringUtil.isBlank(category)) {
			// Falls back to V-OBD when no category is stored.
			category = "V-OBD";
		}
		RequestParams params = new RequestParams();
		params.add("deviceId", deviceNo);
		params.add("commandCode", commandCode);
		params.add("commandCategory", category);
		params.add("commandOption", "0");
		// The open and close commands pass null, so their request carries no args parameter.
		if (args != null) {
			params.add("args", args);
		}
		String url = "https://service.example/carapp/command/sendCommonCommand.json";
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if ("success".equalsIgnoreCase(obj.optString("status"))) {
						// The branch follows the command that was just answered: the name leads to
						// the password, the password leads to open or close, and open or close
						// ends with the success alert.
						if ("YL-WIFI-NAME".equals(commandCode)) {
							// 设置密码
							String pw = et_pw.getText().toString();
							sendCommand("YL-WIFI-SECURITY", pw);
							showProgress("初始化WIFI密码...");
						} else if ("YL-WIFI-SECURITY".equals(commandCode)) {
							sendCommand(OPEN_WIFI ? "YL-WIFI-OPEN" : "YL-WIFI-CLOSE", null);
							String s = OPEN_WIFI ? "开启" : "关闭";
							showProgress("WIFI" + s + "中...");
						} else {
							AlertUtils.alert("WIFI已设置成功", mContext);
						}
					} else {
						// Any status other than success, in any letter case, shows the server
						// message and ends the chain.
						AlertUtils.alert(obj.optString("message"), mContext);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON shows a failure message. Other exceptions
					// are only logged.
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
					showErrorMsg("WIFI设置失败");
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// A network failure clears the progress dialog and stops the chain at the current
				// step.
				disShowProgress();
				showE404();
			}
		});
	}
}
