/*
 * A two-row menu that starts the trip list or the hotel screen. As in FragmentDating, the fragment
 * is the listener and routes each click by view id.
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.chat.activity.ActivityHotel;
import cn.velnorex.mobile.chat.activity.ActivityMyTravel;
import cn.velnorex.yl.chat.R;

/**
 * 自驾游：我的行程、酒店
 */
public class FragmentTravel extends AbstractFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_travel, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered after onViewCreated has stored the root view in fragment.
		fragment.findViewById(R.id.rl_my_trval).setOnClickListener(this);
		fragment.findViewById(R.id.rl_hotel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other id are ignored.
		if (v.getId() == R.id.rl_my_trval) {
			startActivity(new Intent(mContext, ActivityMyTravel.class));
		} else if (v.getId() == R.id.rl_hotel) {
			startActivity(new Intent(mContext, ActivityHotel.class));
		}
	}
}
