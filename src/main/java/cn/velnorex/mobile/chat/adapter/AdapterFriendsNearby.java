/*
 * Adapter for nearby people. Each row shows an avatar, the nickname and the distance, plus an add
 * button that sends a friend request through EaseMobWidget. Rows are recycled, and each bind
 * replaces the click listener so that it refers to that row's person.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.model.FriendsNearbyVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近的人：头像、昵称、距离(服务器给公里数)，可申请加好友
 */
public class AdapterFriendsNearby extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FriendsNearbyVO> friends;

	public AdapterFriendsNearby(Context context, ListView listView, List<FriendsNearbyVO> friends) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_friendsnearby_layout, parent, false);
		}
		final FriendsNearbyVO vo = friends.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		if (!StringUtil.isBlank(vo.getPATHNAME())) {
			ImageLoader.getInstance().displayImage(ConfigApp.SERVER_API + vo.getPATHNAME(), avatar);
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		String distance = "";
		if (!StringUtil.isBlank(vo.getDISTANCE())) {
			// The server gives kilometres as text. Under 1 km it is shown in whole metres, so
			// "0.35" becomes 350米; otherwise it is shown as kilometres, so "2.5" becomes 2.5公里.
			float km = Float.parseFloat(vo.getDISTANCE());
			distance = km < 1 ? (int) (km * 1000) + "米" : km + "公里";
		}
		// The nickname is HTML-encoded because it is placed inside markup passed to Html.fromHtml;
		// otherwise characters such as < would be read as tags.
		String nickname = StringUtil.isBlank(vo.getNICKNAME()) ? "" : TextUtils.htmlEncode(vo.getNICKNAME());
		((TextView) convertView.findViewById(R.id.nickname))
				.setText(Html.fromHtml("<font color='#000000'>" + nickname + "</font><br/>" + distance));
		convertView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The friend's id and channel id are captured from this row's item at bind time.
				EaseMobWidget.getInstance().addContact(mContext, vo.getFRIENDID(), vo.getFCHANNELID());
			}
		});
		return convertView;
	}
}
