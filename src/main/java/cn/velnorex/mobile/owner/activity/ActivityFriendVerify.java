/*
 * Sends a friend request carrying a verification message for the person named by the intent
 * extras. The send button runs send, which checks the message and the huanxin value against the
 * local user name and contact list. It then makes one GET request, and the reply decides whether
 * the screen closes.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFriendVerify extends Container implements View.OnClickListener {

	private EditText et_verify;
	private String mId;
	private String mHuanxin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_verify);
		initView();

	}

	private void initView() {
		et_verify = (EditText) findViewById(R.id.et_verify);
		findViewById(R.id.bt_send).setOnClickListener(this);
		// mId goes to the server as friendId, while mHuanxin only feeds the local checks in send.
		mId = getIntent().getStringExtra("id");
		mHuanxin = getIntent().getStringExtra("huanxin");
		initTitle("好友验证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			send();
			break;
		}
	}

	private void send() {
		String verify = et_verify.getText().toString();
		// Checks run in order and stop at the first hit: empty text, then the user's own name,
		// then an existing contact entry, so none of these cases sends a request.
		if (StringUtil.isNull(verify)) {
			showErrorMsg("请输入验证信息");
		} else if (mHuanxin.equals(MainConstant.getInstance(mContext).getUserName())) {
			showErrorMsg("不能添加自己");
		} else if (MainConstant.getInstance(mContext).getContactList().containsKey(mHuanxin)) {
			showErrorMsg("此用户已是你的好友");
		} else {
			String url = "http://a.appserver.example/easemobapp/friendApply/appFriendApply";
			RequestParams params = new RequestParams();
			params.add("memberId", UtilPreference.getStringValue(mContext, "userId"));
			params.add("friendId", mId);
			params.add("status", "1");
			params.add("remark", verify);
			showProgress("正在发送。。。");

			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String json) {
					disShowProgress();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// opt returns null for a missing status, so the equals test fails and the
						// else branch reads message; if message is absent, that throws
						// JSONException and the generic failure text is shown instead.
						if ("success".equals(jsonObject.opt("status"))) {
							showErrorMsg("发送成功");
							finish();
						} else
							showErrorMsg(jsonObject.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg("发送失败");
					}
				}

				@Override
				public void failed(Throwable error) {
					error.printStackTrace();
					disShowProgress();
					showErrorMsg("发送失败");
				}
			});
		}
	}
}
