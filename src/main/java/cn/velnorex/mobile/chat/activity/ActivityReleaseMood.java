/*
 * Posts a text "mood" together with the user's last saved address to the friend feed. Blank text
 * is rejected with a message before any request is made. A progress dialog covers the request, and
 * the screen closes only after the server reply has been read.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布心情：文字和当前位置发到朋友圈
 */
public class ActivityReleaseMood extends Container {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_mood);
		textView(R.id.tv_header).setText("发布心情");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				release();
			}
		});
	}

	private void release() {
		String content = et_content.getText().toString();
		if (StringUtil.isBlank(content)) {
			showErrorMsg("请输入心情内容");
			return;
		}
		// A missing saved address is sent as an empty string.
		String address = UtilPreference.getStringValue(mContext, "locationAddress");
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("content", content);
		// The parameter name is spelled this way on purpose and must match what the server
		// expects.
		params.add("send_loaction", address == null ? "" : address);
		showProgress("正在发布...");
		HttpUtil.post(ConfigApp.HC_RELEASEMOOD, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The server's own result text is shown as the message. The page closes only
					// when it can be read; otherwise it stays open so the user can retry.
					showErrorMsg(new JSONObject(response).getJSONObject("body").getString("result"));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("发布失败，请重新再试！");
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
