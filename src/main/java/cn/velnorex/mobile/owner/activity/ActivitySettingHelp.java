/*
 * Shows the app's about screen: the app name with its installed version, a QR code image, a
 * download link and a customer phone number. initViews first fills in built-in defaults. initDatas
 * then asks the server, using the agentId stored in preferences, and overwrites those defaults
 * with whatever non-blank values come back. checkVersion fetches a version JSON, and
 * requestListener compares its versionCode with the installed one to tag and relabel tv_version.
 * versionUpdate hands the actual update to UpdateManager, either from the prompt dialog or from a
 * tap on tv_version.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.business.UpdateManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySettingHelp extends Container implements View.OnClickListener {
	private ImageView iv_qrcode;
	private TextView tv_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);

		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("关于我们");

		// initViews must run before the other two calls, because their asynchronous callbacks
		// write to iv_qrcode and tv_link. An exception in initViews, such as a failed package
		// lookup, skips both later calls since they share this try.
		try {
			initViews();
			initDatas();
			checkVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		String requestUrl = "http://api.example/appOEMDetail.do";
		RequestParams params = new RequestParams();
		// The stored agentId picks which agent's QR code, link and phone number the server
		// returns.
		String agentId = UtilPreference.getStringValue(mContext, "agentId");
		params.add("agentId", agentId);
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject jsons = new JSONObject(response);
					String total = jsons.getString("total");
					Log.d("gg", "toalt" + total);

					// The first row is used only when total reads exactly "1". For example, "0" or
					// "2" leaves every default in place. getString also turns a numeric 1 into
					// "1".
					if ("1".equals(total)) {
						JSONObject json = jsons.getJSONArray("rows")
								.getJSONObject(0);
						String qrcode = json.getString("PATH");
						String tele = json.getString("TELE");
						String appdown = json.getString("URL");
						//下载二维码
						ImageLoader.getInstance().displayImage("http://api.example/"+qrcode, iv_qrcode, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								iv_qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qrcode));
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								iv_qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qrcode));
							}
						});
						
						//下载地址
						if (!StringUtil.isBlank(appdown)) {
							tv_link.setText(appdown);
						}

						//电话号码
						if (!StringUtil.isBlank(tele)) {
							textView(R.id.tv_phone).setText(tele);
						}
					}
				} catch (JSONException e) {
					// A missing PATH, TELE or URL key throws here and abandons the remaining
					// updates. Views already set keep their new values.
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
			}
		});

	}

	private void initViews() throws Exception {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.tv_version).setOnClickListener(this);
		findViewById(R.id.tv_comment).setOnClickListener(this);
		findViewById(R.id.tv_help_doc).setOnClickListener(this);
		findViewById(R.id.tv_phone).setOnClickListener(this);
		iv_qrcode = imageView(R.id.iv_qrcode);
		tv_link = textView(R.id.tv_link);
		// These defaults show until, and unless, initDatas replaces them.
		tv_link.setText("http://site.example/static/base/html/downapp.html");
		textView(R.id.tv_phone).setText("400-0000-000");
		TextView appversioncode = (TextView) findViewById(R.id.tv_current_version);
		String appname = getResources().getString(R.string.app_name);
		// The label is the app_name string, a space, then versionName.
		appversioncode.setText(appname + " " + getVersionName());
	}

	/**
	 * Looks up the installed package with flags 0. A lookup failure propagates to the caller, and
	 * from initViews it ends up in onCreate's catch.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Returns the integer versionCode. requestListener compares this value, not versionName,
	 * against the server's.
	 */
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		int versionCode = packInfo.versionCode;
		return versionCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			super.onBackPressed();
			break;
		case R.id.tv_phone: 
			// Reads the number currently displayed, so it is the server's number once initDatas
			// has replaced the default. On confirm, dashes are stripped, e.g. "400-0000-000"
			// becomes "4000000000", before it is passed to AZUtil.telephone.
			final String phone = ((TextView)findViewById(R.id.tv_phone)).getText().toString();
			AlertUtils.alert("客服电话", mContext, phone, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (!StringUtil.isBlank(phone)) {
						AZUtil.telephone(mContext, phone.replace("-", ""));
					}
				}
			});
			
			break;
		case R.id.tv_comment:
			Intent intent = new Intent(mContext, ActivityComment.class);
			startActivity(intent);
			break;
		case R.id.tv_check:
			checkVersion();
			break;
		case R.id.tv_version:
			// Only requestListener sets this tag. Before a version check succeeds, the tag is null
			// and a tap does nothing; "0" also does nothing.
			String flag = (String) v.getTag();
			if (!StringUtil.isBlank(flag) && flag.equals("1")) {
				versionUpdate();
			}
			break;
		case R.id.tv_help_doc:
			Intent intent1 = new Intent(mContext, ActivityHelpDoc.class);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		HttpUtil.get("http://download.example:8787/oem/app/appversions.json", params, requestListener);
	}


	/**
	 * Compares the server's versionCode with the installed one. For example, installed 12 and
	 * server 13 tags tv_version "1", relabels it and shows the prompt, while 13 against 13 tags it
	 * "0". A null response is ignored, and a missing key or failed lookup is caught and only
	 * printed.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			if (response != null) {
				try {
					JSONObject jsons = new JSONObject(response);
					int newVersionCode = jsons.getInt("versionCode");
					int versionCode=getVersionCode();
					if (versionCode < newVersionCode) {
						textView(R.id.tv_version).setTag("1");
						textView(R.id.tv_version).setText("点击更新");

						AlertUtils.alert("提示",
								"发现新版本，点击确定下载新版本，点击取消关闭对话框。",
								mContext,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										

										// The confirm button starts the update without calling
										// dismiss itself; only the cancel button dismisses
										// explicitly.
										versionUpdate();

									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					} else {
						textView(R.id.tv_version).setTag("0");
						textView(R.id.tv_version).setText("已是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void failed(Throwable error) {
			// checkVersion runs in onCreate as well as on a tv_check tap, so this message can
			// appear as soon as the screen opens.
			showErrorMsg("网络异常，请重新再试！");
		}
	};
	
	private void versionUpdate() {
		// The callback is registered before checkAppUpdate runs, so it is in place when the check
		// reports. onNeedToUpdate closes every activity tracked by MyActivityManager.
		UpdateManager.getUpdateManager().setCallBack(new UpdateManager.OnCheckFinished() {
			
			@Override
			public void onNeedToUpdate() {
				MyActivityManager.getInstance().exit(mContext);
			}
		});
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);
	}
}
