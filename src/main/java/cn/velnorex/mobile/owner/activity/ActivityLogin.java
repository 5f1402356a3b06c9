/*
 * Entry screen that skips straight to the home screen when a userId is already stored, and
 * otherwise shows an account and password form. doLogin checks the fields and posts them. On
 * success it stores the returned user fields in preferences and in MainApplication, then loadCar
 * fetches the user's cars and stores the first one. The user then goes to device binding when that
 * car has no device id, or home otherwise. Each route that leaves this screen ends in finish, so
 * the login screen does not stay on the back stack.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StoreUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MainApplication;
import cn.velnorex.yl.R;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录（启动页）：已保存 userId 时直接进入首页，否则用账号和密码登录。
 * 成功的回复：{"status":"success","obj":{"id","account","custId","agentId","channelId","nickName","imgPath"}}，
 * 失败的回复：{"status":"fail","message":"..."}。
 */
public class ActivityLogin extends Container implements View.OnClickListener {

	private EditText et_account, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first preference read, which uses it.
		mContext = this;
		// A stored userId counts as logged in. On this path the layout is not inflated, so the
		// form fields stay null.
		if (!StringUtil.isBlank(UtilPreference.getStringValue(mContext, "userId"))) {
			goHome();
			return;
		}
		setContentView(R.layout.activity_login);
		textView(R.id.tv_header).setText("登录");
		findViewById(R.id.backBtn).setVisibility(View.GONE);

		et_account = editText(R.id.et_account);
		et_account.setHint("请输入账号（手机号）");
		et_password = editText(R.id.et_password);
		et_password.setHint("请输入密码");
		et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		button(R.id.btn_login).setText("登录");
		button(R.id.btn_login).setOnClickListener(this);
		textView(R.id.tv_forgot_pwd).setText("忘记密码");
		textView(R.id.tv_forgot_pwd).setOnClickListener(this);
		textView(R.id.tv_bind_car).setText("激活账号");
		textView(R.id.tv_bind_car).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			SystemServiceManager.hideSoftInputFromWindow(mContext, v);
			doLogin();
			break;
		case R.id.tv_forgot_pwd:
			startActivity(new Intent(mContext, ActivityForgotPwd.class));
			break;
		case R.id.tv_bind_car:
			startActivity(new Intent(mContext, ActivityBindCar.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 填入上次的账号（忘记密码页会保存新的账号和密码）
		if (et_account != null && StringUtil.isBlank(et_account.getText().toString())) {
			String userName = UtilPreference.getStringValue(mContext, "userName");
			if (!StringUtil.isBlank(userName)) {
				et_account.setText(userName);
			}
		}
	}

	private void doLogin() {
		// Only the account is trimmed; the password is sent and saved exactly as typed.
		final String account = et_account.getText().toString().trim();
		final String password = et_password.getText().toString();
		if (StringUtil.isBlank(account)) {
			et_account.requestFocus();
			showErrorMsg("请输入账号");
			return;
		}
		if (StringUtil.isBlank(password)) {
			et_password.requestFocus();
			showErrorMsg("请输入密码");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("account", account);
		params.add("password", password);
		showProgress("登录中...");
		HttpUtil.post(ConfigApp.HC_LOGIN, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					// Any status other than "success" counts as failure. The server message is
					// shown, or a default wording when the message is blank.
					if (!"success".equals(json.optString("status"))) {
						String message = json.optString("message");
						showErrorMsg(StringUtil.isBlank(message) ? "账号或密码错误" : message);
						return;
					}
					JSONObject obj = json.getJSONObject("obj");
					// Falls back to the typed account when the reply has no account name.
					String userName = StringUtil.isBlank(obj.optString("account")) ? account : obj.optString("account");
					UtilPreference.saveString(mContext, "userId", obj.optString("id"));
					UtilPreference.saveString(mContext, "userName", userName);
					UtilPreference.saveString(mContext, "password", password);
					UtilPreference.saveString(mContext, "custId", obj.optString("custId"));
					UtilPreference.saveString(mContext, "agentId", obj.optString("agentId"));
					UtilPreference.saveString(mContext, "channelId", obj.optString("channelId"));
					UtilPreference.saveString(mContext, "nickName", obj.optString("nickName"));
					UtilPreference.saveString(mContext, "head_path", obj.optString("imgPath"));
					MainApplication.getInstance(mContext).setUserName(userName);
					MainApplication.getInstance(mContext).setPassword(password);
					// The progress indicator was already dismissed above, so the car lookup runs
					// without one.
					loadCar(obj.optString("id"));
				} catch (Exception e) {
					showErrorMsg("登录失败，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	/**
	 * 保存账号的当前车辆（第一辆）：未绑定设备时去绑定设备，否则进入首页
	 */
	private void loadCar(String userId) {
		RequestParams params = new RequestParams();
		params.add("mId", userId);
		HttpUtil.get(ConfigApp.HC_LIST_CAR, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				// 商城会员编号（memberId）由 StoreUtil 按 userName 取回
				StoreUtil.init(mContext, null);
				try {
					List<NewCarVO> cars = GsonUtil.getInstance().convertJsonStringToList(new JSONObject(response).optString("obj"), new TypeToken<List<NewCarVO>>() {}.getType());
					// Only the first car is stored as the current one. An empty list throws here
					// and, like any parse error, is caught and leads home.
					NewCarVO car = cars.get(0);
					// Category and model ids are stored as null when those nested objects are
					// absent.
					UtilPreference.saveCarInfo(mContext, car.getId(), car.getCarNumber(), car.getdId(), car.getLogoPath(), car.getCategoryId() == null ? null : car.getCategoryId().getCategoryId(), car.getCpId(), car.getCarModel() == null ? null : car.getCarModel().getId());
					if (StringUtil.isBlank(car.getdId())) {
						startActivity(new Intent(mContext, ActivityBindDevice.class));
						finish();
						return;
					}
				} catch (Exception e) {
					// 还没有车辆：首页会提示添加车辆
				}
				goHome();
			}

			@Override
			public void failed(Throwable error) {
				StoreUtil.init(mContext, null);
				goHome();
			}
		});
	}

	private void goHome() {
		startActivity(new Intent(mContext, ActivityHome.class));
		finish();
	}
}
