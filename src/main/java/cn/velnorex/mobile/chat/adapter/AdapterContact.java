/*
 * Contact list adapter that draws letter headers, avatars, names and unread badges. It also acts
 * as a SectionIndexer for the side index. getSections scans the current items and records the
 * first position of each distinct header. getPositionForSection and getSectionForPosition read
 * those recorded positions, so they rely on getSections having run since the list last changed.
 * Fixed entries are recognised by their reserved usernames and get built-in icons.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.chat.widget.Sidebar;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：固定项(申请与通知、通讯录好友、客服)在前，好友按首字母分组；右侧Sidebar按分组跳转
 */
public class AdapterContact extends ArrayAdapter<User> implements SectionIndexer {
	private int res;
	private LayoutInflater inflater;
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public AdapterContact(Context context, int resource, List<User> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.res = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(res, parent, false);
		}
		User user = getItem(position);
		String username = user.getUsername();
		String header = user.getHeader();

		TextView tv_header = (TextView) convertView.findViewById(R.id.header);
		// A header is shown only on the first row of a run of equal headers. For headers A, A, B,
		// it appears at rows 0 and 2.
		if (!StringUtil.isBlank(header) && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(header);
		} else {
			tv_header.setVisibility(View.GONE);
		}

		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The reserved usernames mark the built-in entries, which use local icons instead of a
		// downloaded avatar.
		if ("item_new_friends".equals(username)) {
			avatar.setImageResource(R.drawable.contact_new_friends);
		} else if ("item_groups".equals(username)) {
			avatar.setImageResource(R.drawable.group_icon);
		} else if ("item_customer".equals(username)) {
			avatar.setImageResource(R.drawable.contact_customer_service);
		} else if (!StringUtil.isBlank(user.getAvatar())) {
			ImageLoader.getInstance().displayImage("http://server.example/" + user.getAvatar(), avatar);
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
		}

		((TextView) convertView.findViewById(R.id.name)).setText(StringUtil.isBlank(user.getNick()) ? username
				: user.getNick());

		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		if (user.getUnreadMsgCount() > 0) {
			unread.setVisibility(View.VISIBLE);
			unread.setText(String.valueOf(user.getUnreadMsgCount()));
		} else {
			unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Both lists are rebuilt on every call, so they match the adapter's current items.
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			// Only the first occurrence of each header is kept, together with its position. Blank
			// headers, such as on fixed entries, start no section.
			if (!StringUtil.isBlank(header) && !sections.contains(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Searches from the last section back and returns the first one that starts at or before
		// the position. With starts [0, 3, 7], position 5 gives section 1. Positions before any
		// start give 0.
		for (int i = sectionPositions.size() - 1; i >= 0; i--) {
			if (sectionPositions.get(i) <= position) {
				return i;
			}
		}
		return 0;
	}
}
