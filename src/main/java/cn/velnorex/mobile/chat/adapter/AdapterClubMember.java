/*
 * List adapter for club members. Each row shows an avatar, nickname and phone number. Rows are
 * recycled through convertView, and the avatar is always reset, so a reused row never keeps the
 * previous member's picture.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.ClubMemberVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 俱乐部成员：头像、昵称、电话
 */
public class AdapterClubMember extends ArrayAdapter<ClubMemberVO> {
	private LayoutInflater inflater;

	public AdapterClubMember(Context context, int res, List<ClubMemberVO> members) {
		super(context, res, members);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_club_member, parent, false);
		}
		ClubMemberVO vo = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The member's path is appended to the server base URL. A blank path falls back to the
		// default avatar.
		if (!StringUtil.isBlank(vo.getPathName())) {
			ImageLoader.getInstance().displayImage("http://api.example" + vo.getPathName(), avatar);
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getNickName());
		((TextView) convertView.findViewById(R.id.tv_tele)).setText(vo.getTele());
		return convertView;
	}
}
