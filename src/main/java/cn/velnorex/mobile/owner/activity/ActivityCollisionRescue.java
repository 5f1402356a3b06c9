/*
 * Presents a placeholder screen for a service that is not yet available: tapping the open button
 * asks the server how many users have signed up and shows that count in an alert. The user id is
 * read from preferences once in onCreate and reused by each request. loadOpenInfo shows a progress
 * indicator, sends a GET and dismisses the indicator in both the success and the failure callback.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollisionRescue extends Container implements View.OnClickListener{
	
	private final String TAG = "ActivityCollisionRescue";
	
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be assigned before the preference lookup and the request callbacks, which
		// all use it.
		mContext = this;
		setContentView(R.layout.activity_collision_rescue);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("碰撞救援");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		userId = UtilPreference.getStringValue(mContext, "userId");
		
		initView();
	}
	
	private void initView() {
		findViewById(R.id.btn_open).setOnClickListener(this);
	}
	
	private void loadOpenInfo() {
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("dev", "1");
		String url = "http://api.example/appOpenAssistCount.do";
		showProgress("");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("body");
					// Without a total field the tap ends silently, since the indicator is already
					// dismissed above.
					if(json.has("total")) {
						String total = json.getString("total");
						String msg = "服务建设中...\n目前已有 "+total + " 人预约该项服务。";
						AlertUtils.alert("敬请期待", msg, mContext, null, null);
					}
				} catch (JSONException e) {
					// A malformed response is only logged, so the user sees no message.
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open:
			loadOpenInfo();
			break;

		default:
			break;
		}
	}
}
