/*
 * Shows push-message switches and keeps the one for warn code "200" in step with the server. Every
 * onResume reloads the settings list, and initData sets status_1 and the switch_1 icon from it.
 * Tapping switch_1 flips status_1 and updates the icon first, then sends the new value. If the
 * request fails, the flip is undone. status_1 is the shared state read and written by the click
 * handler, the loader and the rollback.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.WarnSettingVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送里的 消息推送
 * 
 */
public class ActivitySettingPushDaily extends Container implements
		View.OnClickListener {

	private final String TAG = "ActivitySettingPushDaily";
	private Context mContext;
	/**
	 * Each status is 0 (off) or 1 (on), and stays 0 until loadSettingInfo fills it from the
	 * server.
	 */
	private int status_1, status_2, status_3, status_4, status_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_push_daily);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("开关设置");
		initView();
	}

	private void initView() {
		imageView(R.id.switch_1).setOnClickListener(this);
		imageView(R.id.switch_2).setOnClickListener(this);
		imageView(R.id.switch_3).setOnClickListener(this);
		imageView(R.id.switch_4).setOnClickListener(this);
		imageView(R.id.switch_5).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_1:
			// The state is flipped before the request so the icon changes at once. For example, 0
			// becomes 1, the icon shows on, and "1" is sent. If the request fails, failed() turns
			// it back to 0.
			status_1 = status_1 == 1 ? 0 : 1;
			setSwitch(imageView(R.id.switch_1), status_1);
			setStatus("200", status_1 + "");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the switches each time the screen comes back, which
		// replaces any local state with the server's values.
		loadSettingInfo();
	}

	private void setStatus(final String warnCode, String warnStatus) {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("warnCode", warnCode);
		params.add("warnStatus", warnStatus);

		String url = "http://service.example/appSetWarnTxMsg.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			// The reply body is not read, so any successful HTTP reply keeps the toggled state.
			@Override
			public void success(String response) {
			}

			@Override
			public void failed(Throwable error) {
				showE404();
				// 请求失败时恢复开关状态
				if (warnCode.equals("200")) {
					status_1 = status_1 == 0 ? 1 : 0;
					setSwitch(imageView(R.id.switch_1), status_1);
				} 
			}
		});
	}

	private void loadSettingInfo() {
		String url = "http://service.example/appLoadSetWarnMsg.do";
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response).getJSONObject("body");
					// "results" holds a JSON array of settings that Gson parses into WarnSettingVO
					// objects. If only "result" is present, its message is shown instead. If
					// neither key is present, nothing changes.
					if (jsonObj.has("results")) {
						String datas = jsonObj.getString("results");
						Gson gson = new Gson();
						List<WarnSettingVO> list = gson.fromJson(datas,
								new TypeToken<List<WarnSettingVO>>() {
								}.getType());
						initData(list);
					} else if (jsonObj.has("result")) {
						showErrorMsg(jsonObj.getString("result"));
					}

				} catch (JSONException e) {
					// A parse error is only logged, and the switches keep their current state.
					Log.e(TAG, "JSON解析失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	protected void initData(List<WarnSettingVO> list) {
		if (list != null) {
			for (WarnSettingVO warnSettingVO : list) {
				// The entry for code "200" turns the switch on only when its status is exactly
				// "1"; any other value, including null, means off. If the code appears more than
				// once, the last entry wins.
				if ("200".equals(warnSettingVO.getWarnCode())) {
					status_1 = "1".equals(warnSettingVO.getWarnStatus()) ? 1 : 0;
					setSwitch(imageView(R.id.switch_1), status_1);
				} 
			}
		}
	}

	private void setSwitch(ImageView iv, int status) {
		// Any status other than 1 shows the off image.
		if (status == 1) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_off));
		}
	}
}
