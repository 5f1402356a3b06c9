/*
 * Navigation entry screen with two choices, saved addresses and nearby search, each opening its
 * own screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.yl.R;

/**
 * 导航入口（首页“导航”）：初始化导航引擎和定位，进入常用地址导航或周边搜索。
 */
public class ActivityNavigator extends Container implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigator);
		// Registers this screen with the shared activity manager, as the oil card and order
		// screens also do.
		MyActivityManager.getInstance().addActivity(this);
		initTitle("导航");
		// The returned instance is not kept; the call is made only for what getInstance sets up
		// with this activity.
		NavigationUtil.getInstance(this);
		textView(R.id.tv_nav_home).setText("常用地址导航");
		textView(R.id.tv_nav_home).setOnClickListener(this);
		textView(R.id.tv_nav_search).setText("周边搜索");
		textView(R.id.tv_nav_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nav_home:
			startActivity(new Intent(mContext, ActivityNavAddressHome.class));
			break;
		case R.id.tv_nav_search:
			startActivity(new Intent(mContext, ActivityNavAddress.class));
			break;
		}
	}
}
