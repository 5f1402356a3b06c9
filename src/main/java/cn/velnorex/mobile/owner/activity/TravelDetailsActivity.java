/*
 * Shows the driving licence detail screen by inflating its layout and setting the title, with no
 * data loaded.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.yl.R;

/**
 * 行驶证详情
 * 
 */
public class TravelDetailsActivity extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_details);
		
		initView();
	}
	
	private void initView(){
		initTitle("行驶证详情");
	}
}
