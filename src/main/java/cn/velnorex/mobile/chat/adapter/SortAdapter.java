/*
 * Lists phone contacts and adds a letter header at the start of each run of equal sort letters.
 * Each row has a button whose action depends on whether the contact has a user id. A blank id
 * gives an SMS invite through the system's smsto handler. Any other id opens a friend-info screen
 * in another package, named by explicit component. Setting isFilter hides every header, which
 * suits search results.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.SortModel;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.chat.R;

import java.util.List;

/**
 * 通讯录联系人(按拼音首字母分组)。已注册的可查看资料，未注册的可发短信邀请。
 * isFilter为true(搜索结果)时不显示字母分组
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;
	/**
	 * Set only in the constructor; no method here changes it.
	 */
	private boolean isFilter;

	public SortAdapter(Context context, List<SortModel> list, boolean isFilter) {
		this.mContext = context;
		this.list = list;
		this.isFilter = isFilter;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, parent, false);
		}
		final SortModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		String letter = model.getSortLetters();
		// Headers are decided by comparing each row with the one before it, so equal letters must
		// be adjacent. For example, letters A, A, B show headers at rows 0 and 2. A null letter
		// never shows a header. Both branches set the visibility because row views are recycled.
		if (!isFilter && letter != null
				&& (position == 0 || !letter.equals(list.get(position - 1).getSortLetters()))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.tv_tele)).setText(model.getPhone());
		Button add = (Button) convertView.findViewById(R.id.btn_add);
		// Both branches set the text and a new listener, so a recycled button never keeps the
		// other branch's action.
		if (StringUtil.isBlank(model.getId())) {
			add.setText("邀请");
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with an smsto URI addresses an SMS composer to the contact's
					// phone, and sms_body fills in the invitation text.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + model.getPhone()));
					intent.putExtra("sms_body", "您的好友邀请你加入示例应用，示例应用android app下载地址：http://download.example:8787/oem/app/App.apk");
					mContext.startActivity(intent);
				}
			});
		} else {
			add.setText("查看");
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The target activity is named by package and class strings, so renaming
					// either one breaks this launch without any compile error.
					intent.setComponent(new ComponentName("cn.velnorex.yl",
							"cn.velnorex.mobile.owner.activity.ActivityFriendInfo"));
					intent.putExtra("id", model.getId());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
