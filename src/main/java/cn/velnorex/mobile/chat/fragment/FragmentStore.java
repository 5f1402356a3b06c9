/*
 * Embeds FragmentUsedCar in this screen's container and adds a row that opens
 * Activity_BuyList_Launch.
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.chat.activity.Activity_BuyList_Launch;
import cn.velnorex.yl.chat.R;

/**
 * 汽车买卖：下方显示二手车列表，"求购"发起求购单
 */
public class FragmentStore extends AbstractFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getFragmentManager is the manager for fragments of the host activity. replace puts in a
		// new FragmentUsedCar each time onActivityCreated runs, for example after recreation.
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentUsedCar()).commit();
		// fragment is already set here because onViewCreated has run.
		fragment.findViewById(R.id.rl_buylist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, Activity_BuyList_Launch.class));
			}
		});
	}
}
