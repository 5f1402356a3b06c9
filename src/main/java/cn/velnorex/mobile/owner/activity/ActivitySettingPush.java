/*
 * Shows the push settings menu: onCreate sets the layout and title and registers the activity with
 * MyActivityManager. initView wires the daily row, whose tap opens ActivitySettingPushDaily.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

public class ActivitySettingPush extends Container implements View.OnClickListener {

	private Context mContext;
	private final String TAG = "ActivitySettingPush";
	/**
	 * Public int codes 0 to 3, one per push kind as each line's comment names it.
	 */
	public static final int PUSH_LOCK = 0;  //车锁推送
	public static final int PUSH_STOP = 1;  //碰撞推送
	public static final int PUSH_REPORT = 2;  //举报推送
	public static final int PUSH_DAILY = 3;  //每日推送
	
	private LinearLayout ll_lock,ll_stop,ll_report,ll_daily;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_setting_push);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("推送设置");
		initView();
	}
	/**
	 * Only ll_daily gets a click listener, so onClick handles just that id and the other rows do
	 * nothing when tapped.
	 */
	private void initView() {
		findViewById(R.id.ll_daily).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_daily:
			intent = new Intent(this, ActivitySettingPushDaily.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
