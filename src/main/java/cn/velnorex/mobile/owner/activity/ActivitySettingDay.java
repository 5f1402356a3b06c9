/*
 * Menu of reminder categories in which each of the four rows opens a reminder screen carrying a
 * "title" extra. The maintenance row opens ActivityAlarmMaintain. The other three rows share
 * ActivityAlarmDetail and are told apart by a warn_level string.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

public class ActivitySettingDay extends Container implements View.OnClickListener {
	
	private final String TAG = "ActivitySettingMsg";
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_day);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("日常提醒");
		initView();
	
	}

	private void initView() {		
		// All four rows route to this activity's onClick, which switches on the view id.
		findViewById(R.id.ll_lock).setOnClickListener(this);
		findViewById(R.id.ll_stop).setOnClickListener(this);
		findViewById(R.id.ll_report).setOnClickListener(this);
		findViewById(R.id.ll_daily).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lock:
			startActivity(new Intent(mContext,ActivityAlarmMaintain.class).putExtra("title", "养护提醒"));
			break;
			
		case R.id.ll_stop:
			// The title and the warn_level string are the only things that make this screen differ
			// from the other two that open ActivityAlarmDetail.
			startActivity(new Intent(mContext,ActivityAlarmDetail.class).putExtra("title", "保险提醒").putExtra("warn_level", "6"));
			break;
			
		case R.id.ll_report:
			startActivity(new Intent(mContext,ActivityAlarmDetail.class).putExtra("title", "年审提醒").putExtra("warn_level", "7"));
			break;

		case R.id.ll_daily:
			startActivity(new Intent(mContext,ActivityAlarmDetail.class).putExtra("title", "SIM到期提醒").putExtra("warn_level", "8"));
			break;
		}
	}
}
