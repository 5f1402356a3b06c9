/*
 * Shows maintenance or beauty reminder messages for the stored car, together with a master switch
 * that turns those reminders on or off. onCreate reads warn_level from the intent and starts two
 * independent requests. loadData fetches the reminder list chosen by warn_level and clears the
 * matching cached notices. loadSettingInfo reads the saved switch state. Tapping the switch flips
 * status_1 and shows the change at once; setStatus then sends it under warn code 200 and flips it
 * back if the server does not confirm. deleteMessage removes one message by id, or all of the
 * user's messages when given null.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.listener.MessageCache;
import cn.velnorex.mobile.owner.adapter.AdapterAlarmMaintain;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.WarnSettingVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAlarmMaintain extends Container {

	private final String TAG = "ActivityAlarmMaintain";
	private Context mContext;
	/**
	 * Holds the master switch state for warn code 200, with 1 meaning on and 0 off; it stays 0
	 * until loadSettingInfo returns.
	 */
	private int status_1;
	/**
	 * 养车：0、美容：1
	 */
	public static final String MAINTAIN_ZN = "0";
	/**
	 * Only MAINTAIN_ZN is compared in loadData; any other warn_level, null included, takes the
	 * beauty branch.
	 */
	public static final String MAINTAIN_MR = "1";

	private String warn_level;
	private String carId;
	private String userId;

	private List<MessageVO> messageList = new ArrayList<MessageVO>();
	private AdapterAlarmMaintain msgAdapter;
	private ListView lvAlarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_detail);
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();

		((TextView) findViewById(R.id.tv_header)).setText(intent.getStringExtra("title"));

		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 总开关
		imageView(R.id.switch_1).setVisibility(View.VISIBLE);
		imageView(R.id.switch_1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The UI changes before the server answers; setStatus reverses the change on
				// failure.
				status_1 = status_1 == 1 ? 0 : 1;
				setSwitch(imageView(R.id.switch_1), status_1);
				setStatus("200", status_1 + "");
			}
		});

		// Must be set before loadData, which branches on it.
		warn_level = intent.getStringExtra("warn_level");
		userId = UtilPreference.getStringValue(mContext, "userId");
		// Both requests below send this stored carId.
		carId = UtilPreference.getStringValue(mContext, "carId");

		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		loadData();
		// This runs alongside loadData rather than after it; the two replies may arrive in either
		// order.
		loadSettingInfo();
	}

	private void loadData() {
		// 保养根据warn_level
		if (MAINTAIN_ZN.equals(warn_level)) {
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			loadDataByParams("http://service.example/appMaintenJZWarnList.do", params);
			// The cached entries under this key are cleared as soon as the request is sent,
			// whatever its outcome.
			MessageCache.getInstance().removeAll("maintainTips", mContext);
		}
		else {
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			loadDataByParams("http://service.example/appMaintenMRWarnList.do", params);
			MessageCache.getInstance().removeAll("eilleMsg", mContext);
		}
	}

	private void loadDataByParams(String requestUrl, RequestParams params) {
		showProgress("加载中...");
		HttpUtil.get(requestUrl, params, requestListener);
	}

	private RequestListener requestListener = new RequestListener() {

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}

		@Override
		public void success(String response) {
			disShowProgress();
			JSONObject result;
			try {
				result = new JSONObject(response);
				// The reply must contain a "body" object; "results" carries the message list and
				// "result" carries a text message.
				JSONObject obj = result.getJSONObject("body");
				TextView tv_not_data=(TextView)findViewById(R.id.tv_not_data);
				if (obj.has("results")) {
					String datas = obj.getString("results");

					Gson gson = new Gson();
					// This replaces the messageList reference. A new adapter is built only when
					// the list is non-empty, so an empty or null list leaves the views as they
					// were.
					messageList = gson.fromJson(datas, new TypeToken<List<MessageVO>>() {
					}.getType());

					if (messageList != null && messageList.size() > 0) {
						lvAlarm.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
						msgAdapter = new AdapterAlarmMaintain(mContext, messageList);
						lvAlarm.setAdapter(msgAdapter);
					}
				} else if (obj.has("result")) {
					showErrorMsg(obj.getString("result"));
					lvAlarm.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
			}
		}
	};

	private void deleteMessage(final MessageVO vo) {
		RequestParams params = new RequestParams();
		// A null vo selects the delete-all request keyed by userId; otherwise only that message's
		// msgId is sent.
		String url;
		if (vo == null) {
			url = "http://service.example/appDeleteAllMsg.do";
			params.add("userId", userId);
		} else {
			url = "http://service.example/appDeleteMsg.do";
			params.add("msgId", vo.getMsgId());
		}

		showProgress("操作中");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					if (obj != null) {
						JSONObject header = obj.getJSONObject("header");
						JSONObject data = obj.getJSONObject("body");
						// Any server text in the body is shown first, so on success the user may
						// see it followed by the local confirmation.
						if (data.has("result"))
							showErrorMsg(data.getString("result"));
						// A header code of "0" is taken as success; only then is the local list
						// changed.
						if ("0".equals(header.getString("code"))) {
							// A single delete removes the matching object from the list; a
							// delete-all clears the whole list.
							if (vo != null)
								messageList.remove(vo);
							else {
								messageList.clear();
							}
							showErrorMsg("信息已删除");
							msgAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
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
	 * warnCode names the setting to change; only "200" is tied to the on-screen switch that gets
	 * rolled back.
	 */
	private void setStatus(final String warnCode, String warnStatus) {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("warnCode", warnCode);
		params.add("warnStatus", warnStatus);
		String url = "http://service.example/appSetWarnTxMsg.do";
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				// Success is judged by a substring of the raw response text, without parsing JSON.
				if (response.contains("成功"))
					showErrorMsg("设置成功");
				else {
					showErrorMsg("设置失败");
					if (warnCode.equals("200")) {
						// For example, if the user turned the switch from 0 to 1 and the server
						// refuses, status_1 returns to 0 and the off image is shown again.
						status_1 = status_1 == 0 ? 1 : 0;
						setSwitch(imageView(R.id.switch_1), status_1);
					}
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showE404();
				if (warnCode.equals("200")) {
					status_1 = status_1 == 0 ? 1 : 0;
					setSwitch(imageView(R.id.switch_1), status_1);
				}
			}
		});
	}

	/** 读取设置信息 */
	private void loadSettingInfo() {
		// It shows no progress of its own, although both callbacks call disShowProgress.
		String url = "http://service.example/appLoadSetWarnMsg.do";
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject body = obj.getJSONObject("body");
					if (body.has("results")) {
						String datas = body.getString("results");
						Gson gson = new Gson();
						List<WarnSettingVO> list = gson.fromJson(datas, new TypeToken<List<WarnSettingVO>>() {
						}.getType());
						initData(list);
					} else if (body.has("result")) {
						showErrorMsg(body.getString("result"));
					}
				} catch (JSONException e) {
					// Only JSONException is caught here.
					Log.e(TAG, "JSON解析失败！");
				}
			}
		});
	}

	protected void initData(List<WarnSettingVO> list) {
		if (list != null) {
			// Entries with other codes are ignored; if several carry code 200, the last one
			// decides the switch.
			for (WarnSettingVO warnSettingVO : list) {
				if ("200".equals(warnSettingVO.getWarnCode())) {
					status_1 = "1".equals(warnSettingVO.getWarnStatus()) ? 1 : 0;
					setSwitch(imageView(R.id.switch_1), status_1);
				}
			}
		}
	}

	/**
	 * 设置开关状态
	 */
	private void setSwitch(ImageView iv, int status) {
		// Any status other than 1 shows the off image.
		if (status == 1) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_off));
		}
	}
}
