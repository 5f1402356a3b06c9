/*
 * Entry page for the social section. Labels and click listeners are set on nine text views from
 * two parallel arrays, and onClick maps each view id to a destination. Six entries open their own
 * activities, and three open ActivityFragmentHost with a title and the name of the fragment class
 * it should host. Loading of the contact list also starts when the activity is created.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.chat.activity.ActivityContactList;
import cn.velnorex.mobile.chat.activity.ActivityFriendMoodList;
import cn.velnorex.mobile.chat.activity.ActivityFriendsNearby;
import cn.velnorex.mobile.chat.activity.ActivityGoodFriends;
import cn.velnorex.mobile.chat.activity.ActivityMyTravel;
import cn.velnorex.mobile.chat.activity.ActivityWaveDating;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.owner.activity.ActivityFindFriend;
import cn.velnorex.mobile.chat.fragment.FragmentStore;
import cn.velnorex.mobile.owner.activity.ActivityFragmentHost;
import cn.velnorex.yl.R;

/**
 * 社交标签的“车友”页：进入好友、好友圈地图、车友动态、附近的人、嘿一嘿和我的自驾游；
 * 另有汽车资讯、代驾和汽车买卖；右上角按钮（doRight）查找并添加好友。
 */
public class FragmentChat extends AbstractFragment implements View.OnClickListener {

	/**
	 * IDS and LABELS are parallel: entry i of one belongs to entry i of the other, so both must
	 * keep the same order and length. A longer IDS would index past the end of LABELS.
	 */
	private static final int[] IDS = { R.id.tv_contacts, R.id.tv_good_friends, R.id.tv_mood, R.id.tv_nearby,
			R.id.tv_wave, R.id.tv_travel, R.id.tv_news, R.id.tv_drive, R.id.tv_car_trade };
	private static final String[] LABELS = { "我的好友", "好友圈", "车友动态", "附近的人", "嘿一嘿", "我的自驾游", "汽车资讯", "代驾", "汽车买卖" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_entry, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i < IDS.length; i++) {
			// Each call looks the view up again; both lookups return the same view.
			textView(IDS[i]).setText(LABELS[i]);
			textView(IDS[i]).setOnClickListener(this);
		}
		// 载入好友列表：车主空间、好友验证等页面据此判断是否已是好友
		MainConstant.getInstance(mContext).getContactList();
	}

	/**
	 * 查找好友
	 */
	public void doRight() {
		startActivity(new Intent(getActivity(), ActivityFindFriend.class));
	}

	@Override
	public void onClick(View v) {
		// Stays null for the three host entries, which start their own intents inside the switch,
		// and for any unlisted id. In those cases the final startActivity is skipped.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.tv_contacts:
			target = ActivityContactList.class;
			break;
		case R.id.tv_good_friends:
			target = ActivityGoodFriends.class;
			break;
		case R.id.tv_mood:
			target = ActivityFriendMoodList.class;
			break;
		case R.id.tv_nearby:
			target = ActivityFriendsNearby.class;
			break;
		case R.id.tv_wave:
			target = ActivityWaveDating.class;
			break;
		case R.id.tv_travel:
			target = ActivityMyTravel.class;
			break;
		case R.id.tv_news:
			// The host gets the screen title and the fully qualified class name of the fragment as
			// string extras.
			startActivity(new Intent(mContext, ActivityFragmentHost.class).putExtra("title", "汽车资讯")
					.putExtra("fragment", FragmentNews1.class.getName()));
			break;
		case R.id.tv_drive:
			startActivity(new Intent(mContext, ActivityFragmentHost.class).putExtra("title", "代驾")
					.putExtra("fragment", FragmentSubstitutingDrive.class.getName()));
			break;
		case R.id.tv_car_trade:
			startActivity(new Intent(mContext, ActivityFragmentHost.class).putExtra("title", "汽车买卖")
					.putExtra("fragment", FragmentStore.class.getName()));
			break;
		}
		if (target != null) {
			startActivity(new Intent(mContext, target));
		}
	}
}
