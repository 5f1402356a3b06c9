/*
 * Shows a fixed menu of entries, each an icon and a label, and opens the matching screen when one
 * is tapped, closing the menu afterwards. The three static arrays are read by the same position
 * index, so together they form one table.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.activity.ActivityAddFriends;
import cn.velnorex.mobile.chat.activity.ActivityContactList;
import cn.velnorex.mobile.chat.activity.ActivityFriendMoodList;
import cn.velnorex.mobile.chat.activity.ActivityFriendsNearby;
import cn.velnorex.mobile.chat.activity.ActivityGroups;
import cn.velnorex.mobile.chat.activity.ActivityNewGroup;
import cn.velnorex.mobile.chat.activity.ActivityPhoneContact;
import cn.velnorex.mobile.chat.activity.ActivityWaveDating;
import cn.velnorex.mobile.chat.activity.Container;
import cn.velnorex.yl.chat.R;

/**
 * 好友圈地图的菜单：进入好友、群聊、朋友圈、附近的人等页面
 */
public class ViewGoodFriendMenu extends Container {
	/**
	 * Labels, icons and target screens are parallel: entry i uses names[i], icons[i] and
	 * screens[i]. Adding or reordering an entry means changing all three in step, and getCount
	 * takes its length from names alone.
	 */
	private static final String[] names = { "好友", "群聊", "新建群聊", "朋友圈", "附近的人", "嘿一嘿", "查找", "通讯录" };
	private static final int[] icons = { R.drawable.chat_friends, R.drawable.group_icon, R.drawable.icon_add,
			R.drawable.find_friends, R.drawable.find_nearby, R.drawable.find_hei, R.drawable.find_search,
			R.drawable.find_contact };
	private static final Class<?>[] screens = { ActivityContactList.class, ActivityGroups.class,
			ActivityNewGroup.class, ActivityFriendMoodList.class, ActivityFriendsNearby.class,
			ActivityWaveDating.class, ActivityAddFriends.class, ActivityPhoneContact.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewgoodfriendmenu);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only a fresh row is inflated. The icon and label are set on every call, so a
				// recycled row shows the current entry's content.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.viewgoodfriendmenu_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is both the row index and the index into screens; for example, tapping
				// the fifth row (position 4) starts ActivityFriendsNearby. finish removes the menu
				// from the back stack.
				startActivity(new Intent(mContext, screens[position]));
				finish();
			}
		});
	}
}
