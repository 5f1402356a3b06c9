/*
 * Shows two labelled entries, one opening the saved-address navigation screen and the other the
 * nearby search screen, after the navigation helper has been set up for this activity.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.activity.ActivityNavAddress;
import cn.velnorex.mobile.owner.activity.ActivityNavAddressHome;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.yl.R;

/**
 * 导航标签：初始化导航引擎和定位，进入常用地址导航或周边搜索。
 */
public class FragmentNavigation extends AbstractFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_navigation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called for its side effect of setting up the helper; the returned instance is not kept.
		NavigationUtil.getInstance(getActivity());
		textView(R.id.tv_nav_home).setText("常用地址导航");
		textView(R.id.tv_nav_home).setOnClickListener(this);
		textView(R.id.tv_nav_search).setText("周边搜索");
		textView(R.id.tv_nav_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through without action.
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
