/*
 * Lets the user choose how long to share live location on a circular picker, then requests a share
 * link for the bound device and offers it through WeChat or QQ. The picker callback stores the
 * minutes in mStopMin and shows the clock time when sharing would stop. The OK button sends
 * mStopMin to the server as a "day:hour:min:00" string. If the reply is a success with a non-blank
 * id, the code builds the share page URL from that id and opens ShareDialog with it.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.CirclerView;
import cn.velnorex.mobile.owner.widget.LoginAuth;
import cn.velnorex.mobile.owner.widget.ShareDialog;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置分享时间
 */
public class ActivityShareTimeSetting extends Container implements View.OnClickListener {

	private CirclerView mCircler;
	/**
	 * This is 0 until the picker reports a change, so pressing OK first sends "0:0:0:00".
	 */
	private int mStopMin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_time_setting);
		initView();
	}

	private void initView() {
		initTitle("设定分享时间");
		mCircler = (CirclerView) findViewById(R.id.cpv);
		mCircler.setICallBack(new CirclerView.ICirclerChange() {
			@Override
			public void onChange(int totalMin) {
				mStopMin = totalMin;
				String stopTime = getStopDate(totalMin);
				textView(R.id.tv_stop_time).setText("停止时间：\n" + stopTime);
			}
		});
		button(R.id.btn_ok).setOnClickListener(this);
	}

	private String getStopDate(int totalMin) {
		long time = System.currentTimeMillis();
		// For example, 90 minutes adds 90*60*1000 = 5,400,000 ms to the current time.
		time += (totalMin * 60 * 1000);
		Date date = new Date(time);
		// SimpleDateFormat without a time zone formats in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String stopTime = dateFormat.format(date);
		return stopTime;
	}

	// 格式为 天:时:分:00
	private String getStopTime() {
		// For example, 1530 minutes gives day 1530/1440 = 1 with 90 minutes left, so hour 1 and
		// min 30, producing "1:1:30:00". The fields are not zero-padded.
		int dayMin = 24 * 60;
		int day = mStopMin / dayMin;
		int hour = (mStopMin % dayMin) / 60;
		int min = ((mStopMin % dayMin) % 60);
		return day + ":" + hour + ":" + min + ":00";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The progress indicator is dismissed in both callbacks of loadShareLocation.
			showProgress("");
			loadShareLocation();
			break;
		default:
			break;
		}
	}

	// 请求实时分享位置
	private void loadShareLocation() {
		String url = "http://service.example/carh5/carShareLocation/shareLocationSet.json";
		// ActivitySettingPushBindDevice stores "deviceNo" in preferences after a successful bind.
		String deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");// 设备号
		RequestParams params = new RequestParams();
		params.add("deviceId", deviceNo);
		params.add("time", getStopTime());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					Log.i("loadShareLocation", "loadShareLocation:" + response);
					String res = result.optString("status");
					// Only a "success" status (any letter case) with an "obj" that has a non-blank
					// id opens the dialog. Any other reply just dismisses the progress indicator
					// without a message.
					if ("success".equalsIgnoreCase(res)) {
						JSONObject jsonObject = result.optJSONObject("obj");
						if (jsonObject != null) {
							String id = jsonObject.optString("id");
							if (!StringUtil.isBlank(id)) {
								String url = "http://service.example/carh5"
										+ "/carShareLocation/toShowShare?shareId=" + id;
								showShareDialog(url);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Only the JSONObject constructor can throw here, because the opt* methods
					// return defaults instead of throwing.
					showErrorMsg("数据异常，请求失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请求失败！");
			}
		});

	}

	private void showShareDialog(final String text) {

		// LoginAuth is set up before the dialog opens and is captured by the choice callback.
		final LoginAuth loginAuth = new LoginAuth().init(this);
		ShareDialog dialog = new ShareDialog(this);
		dialog.show();
		dialog.setOnChooseCallBack(new ShareDialog.OnChooseCallBack() {
			@Override
			public void chooseCallBack(int choose) {
				// Choices 1 and 2 both call doWeChatShareWebpage, passing 0 and 1, and choice 3
				// shares through QQ. Any other choice does nothing.
				switch (choose) {
				case 1:
					loginAuth.doWeChatShareWebpage(0, text);
					break;
				case 2:
					loginAuth.doWeChatShareWebpage(1, text);
					break;
				case 3:
					loginAuth.doQQShareImageText(text);
					break;
				default:
					break;
				}
			}
		});
	}
}
