/*
 * Exclusive-store screen. onCreate reads memberId from preferences and fetches the member's bound
 * organisation. If none is bound, a dialog offers to scan a store QR code or go to the store list.
 * The scan result returns through onActivityResult to bindBusiUrl. That method extracts the usrP
 * and usr values and posts them with the stored carId and userId. On success it swaps the main
 * panel for the bind-success panel. Its confirm button swaps back and fetches again, so the new
 * binding appears.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
 * 专属门店页面
 */
public class ActivityEMannager extends Container implements
		View.OnClickListener {
	/**
	 * Holds the bound organisation's id, not a URL. It is passed as storeId to the store-details
	 * screen.
	 */
	private String webUrl;
	private String memberId;
	private final String TAG = "ActivityEMannager";
	private LinearLayout ll_emannager;
	private LinearLayout ll_bind_success;
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_emannager);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("专属门店");
		this.memberId = UtilPreference.getStringValue(this.mContext, "memberId");
		initView();
		loadUrl();
	}

	private void loadUrl() {
		String url = "http://service.example/mcardapp/customer/getOrgName";
		RequestParams params = new RequestParams();
		params.add("memberId", memberId);
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {

				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// If obj or org is missing, nothing on screen changes and no dialog appears.
					if (result.has("obj") && result.getJSONObject("obj").has("org")) {
						JSONObject org = result.getJSONObject("obj").getJSONObject("org");
						// optString defaults to "", so a missing id counts as unbound in the
						// isBlank check below.
						webUrl = org.optString("id", "");
						String orgName = org.optString("name", "");
						textView(R.id.tv_show_bind_name).setText(orgName);
						if (StringUtil.isBlank(webUrl)) {
							AlertUtils.alert("未绑定专属门店，请绑定！", mContext, "去绑定",
									"取消", new DialogInterface.OnClickListener() {// 确定
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													String tips = "必须扫描星途店铺二维码\n否则参数不完整\n有可能出现软件闪退或出错";
													Intent intent = new Intent();
													intent.setClass(mContext,
															ActivityScanner.class);
													intent.putExtra("tips", tips);
													// The result comes back to onActivityResult, which
													// checks neither the request code nor the result
													// code.
													startActivityForResult(intent,
															0);
												}
											}, new DialogInterface.OnClickListener() {// 取消
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Choosing the store list also closes this screen,
													// so backing out of the list does not return here.
													startActivity(new Intent(mContext,ActivityStoreList.class));
													ActivityEMannager.this.onBackPressed();
												}
											});
						} else {
							ll_emannager.setVisibility(View.VISIBLE);
							ll_bind_success.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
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

	private void initView() {
		ll_emannager = (LinearLayout) findViewById(R.id.ll_emannager);
		ll_bind_success = (LinearLayout) findViewById(R.id.ll_bind_success);
		findViewById(R.id.ll_show_bind).setOnClickListener(this);
		textView(R.id.tv_onekey_bind).setOnClickListener(this);
		findViewById(R.id.btn_bind_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_show_bind:
			// With no bound store, this opens the store list; otherwise it opens that store's
			// details. Both paths then close this screen.
			if (StringUtil.isBlank(webUrl)) {
				startActivity(new Intent(mContext,ActivityStoreList.class));
				this.onBackPressed();
			} else {
				startActivity(new Intent(mContext,ActivityStoreDetails.class).putExtra("storeId", this.webUrl));
				this.onBackPressed();
			}
			break;
		case R.id.tv_onekey_bind:
			String tips = "必须扫描星途店铺二维码\n否则参数不完整\n有可能出现软件闪退或出错。";
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityScanner.class);
			intent.putExtra("tips", tips);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_bind_ok:
			// Restores the main panel and fetches again, so the newly bound store name is shown.
			ll_emannager.setVisibility(View.VISIBLE);
			ll_bind_success.setVisibility(View.GONE);
			loadUrl();
			break;
		}
	}

	private void bindBusiUrl(String code) {
		// A blank code also covers a cancelled scan, where onActivityResult passes null.
		if (StringUtil.isBlank(code)) {
			this.showErrorMsg("无扫描结果");
			ActivityEMannager.this.onBackPressed();
			return;
		}
		// Both parameter values must be present in the scanned text, or the bind is abandoned and
		// the screen closes.
		String province = StringUtil.findParamValue(code, "usrP");
		String mobile = StringUtil.findParamValue(code, "usr");
		if (StringUtil.isBlank(province) || StringUtil.isBlank(mobile)) {
			this.showErrorMsg("扫描失败,请确认是否为星途店铺二维码？");
			ActivityEMannager.this.onBackPressed();
			return;
		}
		Log.d(TAG, "province值：" + province);
		Log.d(TAG, "mobile值：" + mobile);
		// The car and user ids come from preferences and are sent unchanged with the scanned
		// values.
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String carId = UtilPreference.getStringValue(mContext, "carId");
		RequestParams params = new RequestParams();
		params.add("province", province);
		params.add("mobile", mobile);
		params.add("carId", carId);
		params.add("userId", userId);
		showProgress("加载中...");
		HttpUtil.post(
				"http://service.example/appBindBusi.do",
				params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {

						disShowProgress();
						JSONObject result;
						try {
							// The parsed object is never read. Success means the raw body contains
							// "成功", and a body that is not JSON is treated as a failed bind.
							result = new JSONObject(response);
							if (response.contains("成功")) {
								// The main panel is hidden and the bind-success panel shown, whose
								// confirm button returns to the main panel and fetches again.
								ll_emannager.setVisibility(View.GONE);
								ll_bind_success.setVisibility(View.VISIBLE);
							} else {
								showErrorMsg("绑定失败");
								ActivityEMannager.this.onBackPressed();
							}
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
							e.printStackTrace();
							showErrorMsg("绑定失败");
							ActivityEMannager.this.onBackPressed();
						}
					}

					@Override
					public void failed(Throwable error) {
						disShowProgress();
						showE404();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returning activity lands here, whatever the request or result code.
		super.onActivityResult(requestCode, resultCode, data);
		// the scanner may return without a result intent
		String code = data != null ? data.getStringExtra("Code") : null;
		Log.i(TAG, "扫描结果："+code);
		// A null or blank code ends in an error message and closes the screen inside bindBusiUrl.
		bindBusiUrl(code);
	}
}
