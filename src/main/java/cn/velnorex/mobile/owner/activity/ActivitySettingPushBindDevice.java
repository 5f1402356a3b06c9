/*
 * Lets the user type or scan a device ID and bind it to the current user's car on the server.
 * Scanning opens ActivityScanner, and onActivityResult copies the returned "Code" extra into the
 * text field. Tapping OK checks that the ID is not blank and then calls doBindDevice. When the
 * server replies with code "0", it stores the bound flag and the device number in preferences,
 * calls loadNOBD to store a status flag, and shows a dialog. That dialog closes the screen with
 * result code 5 and extra "true" set to "1", while the back button sends "0".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 消息推送里的绑定OBD设备
 *
 */
public class ActivitySettingPushBindDevice extends Container implements
		View.OnClickListener {

	private Context mContext;
	private EditText et_deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Activity is kept as a Context so the anonymous listeners below can use it for
		// preferences, dialogs and intents.
		mContext = this;
		setContentView(R.layout.activity_setting_push_bind_device);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("绑定设备");
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_scan).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		et_deviceid = (EditText) findViewById(R.id.et_deviceid);

		findViewById(R.id.tv_wenhao).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_wenhao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = "（1）绑定盒子：请拿出您的示例产品包装盒，查看条形码上的两组数字，位于条形码上方的是随机电话卡号码，下方的是设备ID，您可以选择手动输入或者扫描条形码即可。"
						+ "\n（2）如果机卡分离，只有一组设备号，没有两组；"
						+ "\n备注：只能使用移动或联通支持2G的电话卡";
				AlertUtils.alert("绑定提示", msg, mContext);
			}

		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backBtn:
			// Back reports result code 5 with "true" set to "0", the same code the success dialog
			// uses with "1", so the caller can tell the two outcomes apart.
			Intent intentBack = new Intent();
			intentBack.putExtra("true", "0");
			setResult(5, intentBack);
			finish();
			break;

		case R.id.tv_ok:

			String deviceid = et_deviceid.getText().toString();

			// A blank ID stops here with an inline error on the field, and no request is sent.
			if (StringUtil.isBlank(deviceid)) {
				et_deviceid.requestFocus();
				et_deviceid.setError("设备ID不能为空！");
				return;
			}

			doBindDevice(deviceid);
			break;
		case R.id.iv_scan:
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityScanner.class);
			// The request code is 0, but onActivityResult checks neither it nor the result code.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no returned Intent the field is left as it was; otherwise the "Code" extra replaces
		// whatever the user typed.
		if (data == null) {
			return;
		}
		String code = data.getStringExtra("Code");
		et_deviceid.setText(code);
	}

	/**
	 * 绑定OBD
	 */
	private void doBindDevice(final String deviceNo) {
		// The user and car are read from preferences and sent with the device number as three
		// query parameters.
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String carId = UtilPreference.getStringValue(mContext, "carId");
		RequestParams params = new RequestParams();
		params.add("deviceno", deviceNo);
		params.add("userId", userId);
		params.add("carId", carId);
		showProgress("保存中...");
		String url = "http://service.example/appBindObd.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// The server's body text is shown in tv_hint whatever the code, so non-success
					// replies still show their message there.
					textView(R.id.tv_hint).setText(result.getString("body"));
					String code = result.getJSONObject("header").getString(
							"code");
					Log.d("ActivityCarInfo", "绑定后，后台获取code" + code);
					// Only code "0" counts as a bind; any other code leaves the stored preferences
					// unchanged and keeps the screen open.
					if ("0".equals(code)) {
						UtilPreference.saveString(mContext, "isBandObd", "1");
						UtilPreference.saveString(mContext, "deviceNo", deviceNo);
						// loadNOBD runs while the dialog is open, and its outcome only goes to
						// preferences.
						loadNOBD(deviceNo);
						AlertUtils.alert("绑定成功", mContext, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										intent.putExtra("true", "1");
										setResult(5, intent);
										finish();
									}
								});
					}
				} catch (JSONException e) {
					// A reply that is missing "body" or "header.code" is only printed; the
					// progress indicator has already been dismissed above.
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

	private void loadNOBD(String device) {
		String url = "http://service.example/appQDStatus.do";
		// A blank device number stores NOBD as false without making a request.
		if (StringUtil.isBlank(device)) {
			UtilPreference.saveBoolean(mContext, "NOBD", false);
		}else {
			RequestParams params = new RequestParams();
			params.add("deviceNo", device);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					try {
						JSONObject result = new JSONObject(response);
						JSONObject body = result.getJSONObject("body");
						String statusStr = body.getString("status");
						// The seventh character (index 6) of the status string sets NOBD. For
						// example, "0000001" gives "1", so NOBD is true. Strings shorter than 7
						// characters leave the stored flag as it was.
						if (statusStr.length() >= 7) {
							String status = statusStr.substring(6, 7);
							if ("1".equals(status)) {
								UtilPreference.saveBoolean(mContext,
										"NOBD", true);
							} else {
								UtilPreference.saveBoolean(mContext,
										"NOBD", false);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// A failed status request is ignored, so NOBD keeps its previous value.
				@Override
				public void failed(Throwable error) {
				}
			});
		}
		
	}
}
