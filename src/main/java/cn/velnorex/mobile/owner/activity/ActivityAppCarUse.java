/*
 * A menu screen that opens one of three vehicle screens, for insurance expiry, annual inspection
 * or a traffic-violation web page, depending on which row is tapped.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

public class ActivityAppCarUse extends Container implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_caruse);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("车辆应用");
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_insurance).setOnClickListener(this);//保险到期
		findViewById(R.id.rl_year).setOnClickListener(this);//车辆年审
		findViewById(R.id.rl_regulation).setOnClickListener(this);//交通违章
	}

	@Override
	public void onClick(View v) {
		// The activity itself is the click listener for all three rows, so the view id picks the
		// target; any other id does nothing.
		switch (v.getId()) {
		case R.id.rl_insurance:
			startActivity(new Intent(mContext, ActivityAppInsurance.class));
			break;
		case R.id.rl_year:
			startActivity(new Intent(mContext, ActivityAppYear.class));
			break;
		case R.id.rl_regulation:
			startActivity(new Intent(mContext, ActivityRegulationWeb.class));
			break;
		default:
			break;
		}
		
	}
}
