/*
 * Sends a clear-fault-code command for the device saved in preferences and reports the outcome.
 * The clear button shows progress and calls clearFaultCode, whose success and failure callbacks
 * both dismiss it first. A "success" status leads, after the alert is dismissed, to
 * ActivityCarDetection; other replies show the server's message.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFaultClear extends Container {

	@SuppressWarnings("unused")	private final String TAG = ActivityFaultClear.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_clear);
		// Registers this screen with MyActivityManager's shared instance.
		MyActivityManager.getInstance().addActivity(this); // 加入队列
		initView();
	}

	private void initView() {
		initTitle("清除故障码");
		button(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Progress is shown before the request; every callback path calls disShowProgress.
				showProgress("正在清除故障码");
				clearFaultCode();
			}
		});
	}

	/**
	 * 清除故障码
	 */
	private void clearFaultCode() {
		String category = UtilPreference.getStringValue(mContext, "categoryId");
		// A blank categoryId falls back to "V-OBD" so commandCategory is never empty.
		if (StringUtil.isBlank(category)) {
			category = "V-OBD";
		}
		RequestParams params = new RequestParams();
		String deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		params.add("deviceId", deviceNo);
		params.add("commandCode", "YL-DTC-CLEAN");
		params.add("commandCategory", category);
		// Fixed command code and option "0"; only device and category vary.
		params.add("commandOption", "0");
		String url = "http://api.carowner.example/carapp/command/sendCommonCommand.json";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override 
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					// Status is compared ignoring case; any other value shows the reply's
					// "message" field.
					if ("success".equalsIgnoreCase(obj.optString("status"))) {
						AlertUtils.alert("清除故障码成功", mContext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Runs after the alert is dismissed; this screen stays on the back
								// stack.
								startActivity(new Intent(mContext, ActivityCarDetection.class));
							}
						});
					} else {
						showErrorMsg(obj.optString("message"));
					}
				} catch (JSONException e) {
					Log.e("ActivityFaultClear", "doRequest() Exception: " + e.getMessage());
					showErrorMsg("清除故障码失败");
				} catch (Exception e) {
					Log.e("ActivityFaultClear", "doRequest() Exception: " + e.getMessage());
					showErrorMsg("清除故障码失败");
				}
			}
			@Override 
			public void failed(Throwable error) {
				disShowProgress();
				// Network failure shows the 404 view instead of a message.
				showE404();
			}
		});
	}
}
