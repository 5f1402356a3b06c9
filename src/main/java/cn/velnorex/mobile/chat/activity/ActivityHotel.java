/*
 * Hotel screen that shows the city to stay in and lets the user change it. The city first comes
 * from the saved location city. Tapping it opens the city list, and the chosen name is written
 * back in onActivityResult.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.activity.ActivityCityList2;
import cn.velnorex.yl.chat.R;

/**
 * 酒店：选择入住城市(城市列表返回 resultCode 1 和 "city")
 */
public class ActivityHotel extends Container {
	private static final int REQUEST_CITY = 1;
	private TextView tv_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel);
		textView(R.id.tv_header).setText("酒店");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_city = textView(R.id.tv_city);
		String city = UtilPreference.getStringValue(mContext, "locationCity");
		// When no location has been saved, a prompt to choose a city is shown instead.
		tv_city.setText(city == null ? "请选择城市" : city);
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, ActivityCityList2.class), REQUEST_CITY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city list reports success with result code 1, not RESULT_OK (-1). Any other code,
		// such as backing out, leaves the text unchanged.
		if (requestCode == REQUEST_CITY && resultCode == 1) {
			tv_city.setText(data.getStringExtra("city"));
		}
	}
}
