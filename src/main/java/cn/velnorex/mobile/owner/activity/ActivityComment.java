/*
 * Collects a feedback title and body, checks them locally and submits them in one GET request
 * together with the stored user id and user name. doSubmit runs only from the save button. On a
 * server reply it shows the returned result text and closes the screen, while a network failure
 * leaves the form filled so the user can retry.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */
public class ActivityComment extends Container implements View.OnClickListener{
	private EditText et_title;
	private EditText et_comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_comment);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("意见反馈");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initView();
	}
	
	private void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_comment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			doSubmit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交意见反馈
	 */
	private void doSubmit() {
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String url = "http://api.example/appFeedBack.do";
		
		String comment = et_comment.getText().toString();
		String title = et_title.getText().toString();
		
		// The length check runs before the blank check and covers only the body, so a
		// 501-character body with an empty title reports the length error first, and the title has
		// no limit at all.
		if (comment.length() > 500) {
			showErrorMsg("建议反馈不能超过500字");
			return;
		}
		if (StringUtil.isBlank(title) || StringUtil.isBlank(comment)) {
			showErrorMsg("标题、建议反馈不能为空");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		// Title and body are joined with a colon; for example title "Login" and body "crash" are
		// sent as "Login:crash".
		params.add("message", title+":"+comment);
		params.add("phone_email", UtilPreference.getStringValue(mContext, "userName"));
		showProgress("保存中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("body");
					String result = json.getString("result");
					showErrorMsg(result);
					// Closing happens only after the result text is parsed; a JSON error skips it
					// and keeps the screen open.
					onBackPressed();
				} catch (JSONException e) {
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
