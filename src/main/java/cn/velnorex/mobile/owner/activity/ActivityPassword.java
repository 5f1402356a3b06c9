/*
 * Lets the user change their password: a button click runs getUserPwd, which checks the three
 * input fields in turn and either stops at the first failing check by returning null or builds the
 * request parameters. onClick then passes those parameters to doSave, which posts them and reacts
 * to the reply. On a reported success, the saved password is blanked, preferences are cleared
 * through UtilPreference and MyActivityManager logs the user out, so the user must sign in again.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * 修改密码
 */
public class ActivityPassword extends Container implements View.OnClickListener {

	private EditText et_user_current_pwd, et_user_new_pwd, et_user_cfg_pwd;
	private final String TAG = "ActivityPassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_password);
		MyActivityManager.getInstance().addActivity(this);

		initTitle("修改密码");
		UtilPreference.getStringValue(mContext, "userId");

		initView();
	}

	private void initView() {
		et_user_current_pwd = (EditText) findViewById(R.id.et_user_current_pwd);
		et_user_new_pwd = (EditText) findViewById(R.id.et_user_new_pwd);
		et_user_cfg_pwd = (EditText) findViewById(R.id.et_user_cfg_pwd);

		Button btn_user_pwd = (Button) findViewById(R.id.btn_user_pwd);
		btn_user_pwd.setOnClickListener(this);
	}

	/**
	 * Shows a progress indicator before posting, and each callback hides it first. Only a JSON
	 * reply whose "status" is exactly "success" counts as success. Any other status, a missing
	 * field or an unparsable body shows the same failure alert, and a network failure shows the
	 * generic error instead.
	 */
	private void doSave(String url, RequestParams params) {
		showProgress("保存中...");

		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String successJson) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(successJson);
					String status = result.optString("status");
					if (!"success".equals(status)) {
						AlertUtils.alert("密码修改失败", mContext);
					} else {
						showErrorMsg("修改成功！");
						// The saved password is overwritten with an empty string before
						// clearNotKeyValues runs and the session is logged out.
						UtilPreference.saveString(ActivityPassword.this,"password", "");
						UtilPreference.clearNotKeyValues(mContext);
						MyActivityManager.getInstance().logout(mContext);
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
					AlertUtils.alert("密码修改失败", mContext);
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
	 * Validates in a fixed order: current password present, current password equal to the saved
	 * "password" preference, new password present, new password long enough, then confirmation
	 * equal. It returns null at the first failure, so callers must check for null before sending.
	 * The current password is only compared locally; the request carries just the saved user name
	 * and the new password.
	 */
	private RequestParams getUserPwd() {
		RequestParams params = new RequestParams();

		String current = et_user_current_pwd.getText().toString();
		if (StringUtil.isBlank(current)) {
			et_user_current_pwd.setError("当前密码不能为空");
			et_user_current_pwd.requestFocus();
			return null;
		}

		String pwd = UtilPreference.getStringValue(mContext, "password");
		if (!current.equals(pwd)) {
			AlertUtils.alert("密码修改失败", "原密码不正确", mContext);
			return null;
		}

		String newPwd = et_user_new_pwd.getText().toString();
		if (StringUtil.isBlank(newPwd)) {
			et_user_new_pwd.setError("新密码不能为空");
			et_user_new_pwd.requestFocus();
			return null;
		}
		// Length counts characters, so "12345" (5) is rejected and "123456" (6) passes.
		if (newPwd.length() < 6) {
			et_user_new_pwd.setError("新密码不能少于6位");
			et_user_new_pwd.requestFocus();
			return null;
		}

		String cfgPwd = et_user_cfg_pwd.getText().toString();
		// The comparison is exact, so a trailing space in only one of the two fields makes them
		// differ.
		if (!newPwd.equals(cfgPwd)) {
			et_user_cfg_pwd.setError("新密码和确认密码不一样");
			et_user_cfg_pwd.requestFocus();
			return null;
		}

		params.add("account", UtilPreference.getStringValue(mContext, "userName"));
		params.add("password", newPwd);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_pwd:
			RequestParams params = getUserPwd();
			if (params != null) {
				doSave("http://service.example/sysapp/appRegister/updatePwd.json", params);
			}
			break;

		default:
			break;
		}
	}
}
