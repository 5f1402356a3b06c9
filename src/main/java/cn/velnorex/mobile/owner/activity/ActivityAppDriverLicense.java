/*
 * Shows the customer's driving-licence details and opens the screen that edits them. Each onResume
 * calls loadData, which fetches the record for the stored custId and writes the licence number and
 * expiry into two text views, so returning from the edit screen shows fresh values. The edit icon
 * passes the last loaded values on as extras so the form opens pre-filled.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类别: 驾照信息
 * 
 */

public class ActivityAppDriverLicense extends Container implements
		View.OnClickListener {
	/**
	 * Last loaded drivingNo value; it is also the edit screen's "money" extra, whose presence
	 * there switches between the add and edit titles.
	 */
	private String money;
	private String time;
	/**
	 * Only forwarded to the edit screen; nothing in this class assigns it, so it goes out as null.
	 */
	private String nextTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_license_info);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("驾照信息");
		initView();
	}

	/**
	 * 初始化控件和添加事件监听
	 */
	private void initView() {
		findViewById(R.id.iv_year_edit_1).setOnClickListener(this);

		findViewById(R.id.tv_common).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarmDetail.class).putExtra("warn_level", "7"));
			}
		});
	}


	
	private void loadData() {
		showProgress("加载中...");
		String url = "http://api.carapp.example/appLoadDrivingInfo.do";
		RequestParams params = new RequestParams();
		params.add("custId", UtilPreference.getStringValue(mContext, "custId"));
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					JSONObject body=result.getJSONObject("body");
					// Keys missing from body leave the field and its text view unchanged from the
					// previous load.
					if(body.has("drivingNo")){
						money= body.getString("drivingNo");
						textView(R.id.tv_year_date).setText(money);
					}
					
					if(body.has("drivingOverdue")){
						time= body.getString("drivingOverdue");
						textView(R.id.tv_year_money).setText(time);
					}
				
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
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_year_edit_1:

			startActivity(new Intent(mContext,
					ActivityAppDriverLicenseEdit.class).putExtra("money",
					money).putExtra("time", time).putExtra("nextTime",nextTime));
			break;
		
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

}
