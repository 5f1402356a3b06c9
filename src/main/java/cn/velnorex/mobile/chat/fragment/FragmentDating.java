/*
 * A menu screen with three rows, each of which starts another screen. The fragment is the click
 * listener for all three rows, and onClick routes each click by view id.
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.chat.activity.ActivityContactList;
import cn.velnorex.mobile.chat.activity.ActivityGoodFriends;
import cn.velnorex.mobile.chat.widget.ViewGoodFriendMenu;
import cn.velnorex.yl.chat.R;

/**
 * 交友：好友圈地图、好友列表、发现
 */
public class FragmentDating extends AbstractFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dating, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onCreateView because the base class stores the root view in
		// onViewCreated, which runs between the two.
		fragment.findViewById(R.id.rl_dating).setOnClickListener(this);
		fragment.findViewById(R.id.rl_contact).setOnClickListener(this);
		fragment.findViewById(R.id.rl_find).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_dating) {
			startActivity(new Intent(mContext, ActivityGoodFriends.class));
		} else if (id == R.id.rl_contact) {
			startActivity(new Intent(mContext, ActivityContactList.class));
		} else if (id == R.id.rl_find) {
			// ViewGoodFriendMenu is started as an activity class, the same way as the other two.
			startActivity(new Intent(mContext, ViewGoodFriendMenu.class));
		}
	}
}
