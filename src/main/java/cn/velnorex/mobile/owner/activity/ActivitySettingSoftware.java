/*
 * Software settings menu that opens the password, help and about screens, and guards the
 * private-settings entry behind phone binding. onCreate asks the server whether this phone is the
 * user's bound phone and keeps the answer in isBindPhone. Tapping ll_private then either offers to
 * bind (answer "0"), opens ActivityPrivate (any other answer), or repeats the check (no answer
 * yet). A bind reply containing "成功" sets isBindPhone to "1", so the next tap opens the private
 * screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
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

/**
 * 软件设置
 * 
 */
public class ActivitySettingSoftware extends Container implements
		View.OnClickListener {

	private final String TAG = "ActivitySettingSoftware";
	private Context mContext;
	/**
	 * This stays null until isBindThisPhone succeeds. "0" means this phone is not bound, and
	 * doRequest sets it to "1" after a successful bind.
	 */
	private String isBindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_software);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("软件设置");
		initView();
		isBindThisPhone();
	}

	private void initView() {
		findViewById(R.id.ll_pwd).setOnClickListener(this);
		findViewById(R.id.ll_private).setOnClickListener(this);
		findViewById(R.id.ll_clean).setOnClickListener(this);
		findViewById(R.id.ll_help).setOnClickListener(this);
		findViewById(R.id.ll_software).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pwd:
			startActivity(new Intent(this, ActivityPassword.class));
			break;
		case R.id.ll_private:
			// The bind request sends the user as custId together with the phone identifier from
			// StringUtil.getPhoneUnique, while the check in isBindThisPhone sends userId.
			if ("0".equals(isBindPhone)) {
				AlertUtils.alert("确定绑定手机?",
						"绑定该手机后,该手机拥有使用本APP的最高权限", mContext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								String requestUrl = "http://service.example/appBindPhone.do";
								RequestParams params = new RequestParams();
								params.add("custId", UtilPreference
										.getStringValue(mContext, "custId"));
								String phoneFlag = StringUtil
										.getPhoneUnique(mContext);
								params.add("phoneFlag", phoneFlag);
								doRequest(requestUrl, params);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else if (isBindPhone != null) {
				startActivity(new Intent(this, ActivityPrivate.class));
			} else {
				// A null value means the first check has not succeeded yet, so it is sent again,
				// and the user has to tap again once it returns.
				isBindThisPhone();
			}
			break;
		case R.id.ll_help:
			startActivity(new Intent(this, ActivityHelp.class));
			break;
		case R.id.ll_software:
			startActivity(new Intent(this, ActivityAboutSoftware.class));
			break;
		}
	}

	/**
	 * 判断是否是用户绑定的手机
	 */
	private void isBindThisPhone() {
		String requestUrl = "http://service.example/appIsBandPhone.do";
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		String phoneFlag = StringUtil.getPhoneUnique(mContext);
		params.add("phoneFlag", phoneFlag);

		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject data = new JSONObject(response)
							.getJSONObject("body");
					// isBindPhone is set before isPhone is read, so a reply without isPhone still
					// updates it before the JSONException is logged.
					isBindPhone = data.getString("isBindPhone");
					String isPhone = data.getString("isPhone");
					if (!"0".equals(isBindPhone)) {
						if ("1".equals(isPhone)) {
						}
					}
					if (data.has("result")) {
					}
				} catch (JSONException e) {
					Log.e(TAG, "isBindThisPhone() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "isBindThisPhone() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// After a failure isBindPhone stays as it was, so a null value makes the next
				// ll_private tap retry the check.
				showE404();
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void doRequest(String requestUrl, RequestParams params) {
		showProgress("正在设置，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject data = new JSONObject(response)
							.getJSONObject("body");
					if (data.has("result")) {
						// Success is detected by the result text containing "成功". The text is
						// shown to the user either way.
						if (data.getString("result").contains("成功")) {
							isBindPhone = "1";
						}
						showErrorMsg(data.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
