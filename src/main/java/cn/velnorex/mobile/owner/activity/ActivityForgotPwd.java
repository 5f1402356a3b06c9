/*
 * Runs a three-step password reset: check the phone number, confirm an SMS code, then set a new
 * password. The panels ll_phone, ll_code and ll_pwd are hidden or shown in turn, and the step
 * labels and icons update as each step passes. validPhone checks the account and calls getCode,
 * which requests the SMS and stores the code from the reply in validCode. The code button compares
 * typed input against validCode on the device. resetPwd then sends the phone and new password. A
 * 60-second countdown keeps the retry button disabled until the handler turns it back on.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgotPwd extends Container implements View.OnClickListener {

	private EditText et_tel, et_code, et_pwd, et_pwd_repeat;
	private LinearLayout ll_phone, ll_code, ll_pwd, ll_phone_tips;
	private RelativeLayout rl_time;
	private Button btn_retry;
	private TextView tv_step1, tv_step2, tv_step3, tv_step_one, tv_step_two, tv_step_three, tv_tips, tv_time;
	private ImageView iv_step1, iv_step2, iv_step3;
	/**
	 * Starts empty; because the code button rejects blank input first, an empty validCode can
	 * never be matched.
	 */
	private String validCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_forgot_pwd);
		initTitle("忘记密码");
		initView();
	}

	private void initView() {
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_phone_tips = (LinearLayout) findViewById(R.id.ll_phone_tips);
		ll_code.setVisibility(View.GONE);
		ll_pwd.setVisibility(View.GONE);
		ll_phone_tips.setVisibility(View.GONE);
		// 设置setOnClickListener
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_pwd).setOnClickListener(this);
		btn_retry = (Button) findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(this);
		// 获得EditText对象
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_repeat = (EditText) findViewById(R.id.et_pwd_repeat);
		// 获得TextView和ImageView对象
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		tv_step_one = (TextView) findViewById(R.id.tv_step_one);
		tv_step_two = (TextView) findViewById(R.id.tv_step_two);
		tv_step_three = (TextView) findViewById(R.id.tv_step_three);
		iv_step1 = (ImageView) findViewById(R.id.iv_step1);
		iv_step2 = (ImageView) findViewById(R.id.iv_step2);
		iv_step3 = (ImageView) findViewById(R.id.iv_step3);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	// 倒计时结束后恢复重发按钮
	@SuppressLint({ "NewApi", "HandlerLeak" })
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			rl_time.setVisibility(View.INVISIBLE);
			btn_retry.setEnabled(true);
			btn_retry.setBackground(getResources().getDrawable(R.drawable.btn_purple_selector));
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			validPhone();
			SystemServiceManager.hideSoftInputFromWindow(mContext, v);
			break;
		case R.id.btn_retry:
			getCode();
			SystemServiceManager.hideSoftInputFromWindow(mContext, v);
			break;
		case R.id.btn_code:
			String code = et_code.getText().toString();
			// The check happens only on the device against the code stored by getCode. For
			// example, if the reply held "4821", typing "4821" moves to step 3, while blank or any
			// other input leaves step 2 and marks the field.
			if (!StringUtil.isBlank(code) && code.equals(validCode)) {
				ll_code.setVisibility(View.GONE);
				ll_pwd.setVisibility(View.VISIBLE);
				ll_phone_tips.setVisibility(View.GONE);
				tv_step2.setTextColor(getResources().getColor(R.color.text_gray));
				tv_step3.setTextColor(getResources().getColor(R.color.text_deepblue));
				tv_step_two.setVisibility(View.GONE);
				iv_step2.setImageResource(R.drawable.step_done);
				iv_step3.setImageResource(R.drawable.step_on);
			} else {
				et_code.requestFocus();
				et_code.setError("验证码有误!");
			}
			break;
		case R.id.btn_pwd:
			resetPwd();
			break;
		}
	}

	/**
	 * 校验手机号
	 */
	private void validPhone() {
		final String phone = et_tel.getText().toString();
		// StringUtil.isCellPhone decides the format; only a passing number reaches the network.
		if (!StringUtil.isCellPhone(phone)) {
			showErrorMsg("手机格式错误");
		} else {
			String url = "http://api.carowner.example/sysapp/appRegister/checkAccount.json";
			RequestParams params = new RequestParams();
			params.add("account", phone);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// A "success" status from the account check is shown as "not registered".
						// Any other status goes on to request the SMS code.
						if (json.getString("status").equals("success")) {
							showErrorMsg("该帐号尚未注册");
						} else {
							getCode();
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged, so the user sees no
						// message and stays on step 1.
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Throwable error) {
					showE404();
				}
			});
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getCode() {
		// Checks the phone again because the retry button calls this method directly, not through
		// validPhone.
		final String phone = et_tel.getText().toString();
		if (!StringUtil.isCellPhone(phone)) {
			et_tel.requestFocus();
			et_tel.setError("手机号码格式不对！");
			ll_phone_tips.setVisibility(View.GONE);
		} else {
			ll_phone_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(et_tel.getText().toString());
			showProgress("正在发送短信，请稍等...");
			String url = "http://api.carowner.example/sysapp/appRegister/forgetPwd.json";
			RequestParams params = new RequestParams();
			params.add("phone", phone);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						// optString with a default keeps a missing status from throwing.
						// getString("result") throws if the key is absent, which lands in the
						// catch below. A non-numeric result is treated as an error text and shown
						// to the user.
						if ("success".equals(result.optString("status", "")) && StringUtil.isNumeric(result.getString("result"))) {
							validCode = result.getString("result");
							findViewById(R.id.btn_code).setEnabled(true);
							ll_phone.setVisibility(View.GONE);
							ll_code.setVisibility(View.VISIBLE);
							tv_step1.setTextColor(getResources().getColor(R.color.text_gray));
							tv_step2.setTextColor(getResources().getColor(R.color.text_deepblue));
							tv_step_one.setVisibility(View.GONE);
							iv_step1.setImageResource(R.drawable.step_done);
							iv_step2.setImageResource(R.drawable.step_on);
							// 60000 ms in 1000 ms ticks gives 60 updates of tv_time. The last two
							// arguments are passed to MyCountDownTimer as given.
							MyCountDownTimer countDowntimer = new MyCountDownTimer(60000L, 1000L, tv_time, 1, handler);
							countDowntimer.start();
							rl_time.setVisibility(View.VISIBLE);
							// Stays disabled and grey until the handler gets its message.
							btn_retry.setEnabled(false);
							btn_retry.setBackgroundColor(getResources().getColor(R.color.text_gray));
						} else {
							showErrorMsg(result.getString("result"));
							// Disabling the code button keeps step 2 from being submitted without
							// a valid code.
							findViewById(R.id.btn_code).setEnabled(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg("网络异常，请重新再试！");
					}
				}

				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg("网络异常，请重新再试！");
				}
			});
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPwd() {
        
		// et_tel is hidden by now but still holds the number typed in step 1, which becomes the
		// account sent below.
		final String phone = et_tel.getText().toString();
        final String pwd = et_pwd.getText().toString();
        String pwd_repeat = et_pwd_repeat.getText().toString();
        // Checks run in order: blank, then either field shorter than 6, then mismatch. For
        // example, "abc12" (5 characters) fails the length check and both fields are cleared.
        if (StringUtil.isBlank(pwd) || StringUtil.isBlank(pwd_repeat)) {
        	et_pwd.requestFocus();
        	et_pwd.setError("密码不能为空，请输入密码");
        } else if (pwd.length() < 6 || pwd_repeat.length() < 6) {
        	et_pwd_repeat.requestFocus();
        	et_pwd_repeat.setError("密码长度为6-20位，请重新输入");
        	et_pwd.setText("");
        	et_pwd_repeat.setText("");
        } else if(!pwd.equals(pwd_repeat)) {
        	et_pwd.requestFocus();
        	et_pwd.setError("两次输入密码不一致，请重新输入");
        	et_pwd.setText("");
        	et_pwd_repeat.setText("");
        } else {
        	showProgress("正在重置密码，请稍后...");

			final String url = "http://api.carowner.example/sysapp/appRegister/updatePwd.json";
			RequestParams params = new RequestParams();
			params.add("account", phone);
			params.add("password", pwd);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						// optString returns "" for a missing status, so a reply without one falls
						// to the failure branch.
						if (result.optString("status").equals("success")) {
							ll_code.setVisibility(View.GONE);
							ll_pwd.setVisibility(View.VISIBLE);
							AlertUtils.alert("修改密码成功", mContext, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// 保存用户名和密码
									UtilPreference.saveString(mContext, "userName", phone);
									UtilPreference.saveString(mContext, "password", pwd);

									onBackPressed();
								}

							});
						} else {
							// Shows the server's "message", or a default text if it has none, and
							// leaves the screen here too.
							AlertUtils.alert(result.optString("message", "修改密码失败"), mContext, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									onBackPressed();
								}

							});
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON leaves the progress hidden with no
						// message shown.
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
        
	}

}
