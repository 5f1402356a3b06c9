/*
 * Lets the user tick friends from the local contact list and returns their chat account ids as
 * "newmembers". Contacts and their display names are filled in the same order, so a list position
 * maps directly to an entry in contacts. Fixed entries such as new friends, groups and customer
 * service are left out.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.yl.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员：勾选好友后保存，"newmembers" 返回所选好友的环信账号
 */
public class ActivityPickContacts extends Container {
	private List<User> contacts = new ArrayList<User>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		textView(R.id.tv_header).setText("选择好友");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<String> names = new ArrayList<String>();
		// The three fixed entries share the contact map with real friends and must be skipped, or
		// they could be picked as members.
		for (User user : MainConstant.getInstance(mContext).getContactList().values()) {
			String username = user.getUsername();
			if (!"item_new_friends".equals(username) && !"item_groups".equals(username)
					&& !"item_customer".equals(username)) {
				contacts.add(user);
				names.add(user.getNick());
			}
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, names));

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		List<String> members = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// checked.get(i) is false for rows that were never ticked. If nothing is ticked, an empty
		// array is returned.
		for (int i = 0; i < contacts.size(); i++) {
			if (checked.get(i)) {
				members.add(contacts.get(i).getUsername());
			}
		}
		// The result is always RESULT_OK, even with no members chosen, so the caller must handle
		// an empty array.
		setResult(RESULT_OK, new Intent().putExtra("newmembers", members.toArray(new String[members.size()])));
		finish();
	}
}
