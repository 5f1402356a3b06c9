/*
 * Lists pending friend and group applications and lets the user approve them. Each row is bound
 * from either a FriendApplyVO or a GroupApplyVO. Friend rows show the applicant's avatar, name or
 * account, and remark, while group rows show the group name with the default avatar. The approve
 * button carries a Bundle tag with the apply id and the type ("1" friend, "2" group). Its click
 * handler picks the matching endpoint, and doApplyProcess sends the request, greying and disabling
 * the button when the server reports success.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.activity.ActivityFriendInfo;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.ApplyVO;
import cn.velnorex.mobile.chat.model.FriendApplyVO;
import cn.velnorex.mobile.chat.model.GroupApplyVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterNewFriend extends ArrayAdapter<ApplyVO> {

	private LayoutInflater inflater;
	private int res;
	private Context mContext;
	/**
	 * Text colours of the add button as inflated, captured each time a new row is created and
	 * reapplied when a button must look active. The field is shared by all rows.
	 */
	private ColorStateList defaultTextColors;

	public AdapterNewFriend(Context context, int resource, List<ApplyVO> objects) {
		super(context, resource, objects);
		this.inflater = LayoutInflater.from(context);
		this.res = resource;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(res, null);
			defaultTextColors = ((Button) convertView.findViewById(R.id.btn_add)).getTextColors();
		}

		// There is no ViewHolder here, so the child views are looked up on every bind.
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView nick = (TextView) convertView.findViewById(R.id.tv_nick);
		TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
		Button button = (Button) convertView.findViewById(R.id.btn_add);

		ApplyVO obj = getItem(position);
		// This bundle becomes the button's tag: applyType is filled in by the branch below and
		// applyId after it.
		Bundle bundle = new Bundle();
		String applyId = "";
		String name = "";
		String status = "";
		String account = "";
		String remark = "";
		if (obj instanceof FriendApplyVO) {
			FriendApplyVO vo = (FriendApplyVO) obj;
			applyId = vo.getApplyId();
			name = vo.getNickName();
			remark = vo.getRemark();
			account = vo.getAccount();
			status = vo.getApplyStatus();
			bundle.putString("applyType", "1");

			if (!StringUtil.isNull(vo.getPathName())) {
				String header = "http://server.example/" + vo.getPathName();
				ImageLoader.getInstance().displayImage(header, avatar);
			} else {
				avatar.setImageResource(R.drawable.default_avatar);
			}

			Bundle b = new Bundle();
			b.putString("applyId", vo.getApplyId());
			avatar.setTag(b);
			// Tapping a friend's avatar opens the friend info screen with this row's apply id.
			avatar.setOnClickListener(friendInfoClick);
		} else if (obj instanceof GroupApplyVO) {
			GroupApplyVO vo = (GroupApplyVO) obj;
			applyId = vo.getApplyId();
			name = vo.getGroupName();
			status = vo.getApplyStatus();
			bundle.putString("applyType", "2");
			avatar.setImageResource(R.drawable.default_avatar);
			// Group rows clear the avatar's tag and listener so a recycled friend row does not
			// stay clickable.
			avatar.setTag(null);
			avatar.setOnClickListener(null);
		}

		// Falls back to the account when there is no name; group rows leave account empty.
		if (!StringUtil.isNull(name)) {
			nick.setText(name);
		} else {
			nick.setText(account);
		}

		if (!StringUtil.isNull(remark)) {
			tv_remark.setText(remark);
		} else {
			tv_remark.setText("-");
		}

		// Status "1" shows an active orange button with the saved text colours restored, since a
		// recycled row may have been greyed. Statuses "2" and "3" are greyed and disabled by the
		// check below.
		if (status.equals("1")) {
			button.setText("同意");
			button.setBackgroundColor(Color.rgb(242, 129, 0));
			button.setTextColor(defaultTextColors);
			button.setEnabled(true);
		} else if (status.equals("2")) {
			button.setText("已同意");
		} else {
			button.setText("已拒绝");
		}
		if (status.equals("2") || status.equals("3")) {
			button.setBackgroundColor(Color.rgb(224, 224, 224));
			button.setTextColor(Color.BLACK);
			button.setEnabled(false);
		}

		bundle.putString("applyId", applyId);
		button.setTag(bundle);
		button.setOnClickListener(myOnClickListener);
		return convertView;
	}

	private View.OnClickListener friendInfoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 点击头像查看信息
			ComponentName componentName = new ComponentName("cn.velnorex.yl",
					"cn.velnorex.mobile.owner.activity.ActivityFriendInfo");
			Bundle b = (Bundle) v.getTag();
			Intent intent = new Intent(mContext, ActivityFriendInfo.class);
			intent.setComponent(componentName);
			intent.putExtra("id", b.getString("applyId"));
			mContext.startActivity(intent);
		}
	};

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = (Bundle) v.getTag();// 获取Bundle
			String applyId = bundle.getString("applyId");
			String applyType = bundle.getString("applyType");
			// A blank apply id does nothing. Type "1" goes to the friend endpoint and any other
			// type to the group endpoint, both through doApplyProcess.
			if (!StringUtil.isBlank(applyId)) {
				if (applyType.equals("1")) {
					// 调用同意好友请求接口
					String url = "http://server.example/easemobapp/friendApply/appFriendApply";
					doApplyProcess(url, applyId, v);

				} else {
					// 调用同意入群多请求接口
					String url = "http://server.example/addUserToGroup.do";
					doApplyProcess(url, applyId, v);
				}
			}
		}
	};

	/**
	 * 同意申请请求
	 * 
	 * @param url
	 */
	private void doApplyProcess(String url, String applyId, final View v) {
		// Sends the apply id as memberId, the current user's id from preferences as friendId, and
		// status "2" through HttpUtil.get. On a "success" status the tapped button switches to the
		// approved, disabled look; otherwise the server's message is toasted.
		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("memberId", applyId);
		params.add("friendId", userId);
		params.add("status", "2"); // 同意好友请求
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					String status = result.getString("status");
					if (!"success".equals(status)) {
						Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Button btn = (Button) v;
						btn.setBackgroundColor(Color.rgb(224, 224, 224));
						btn.setTextColor(Color.BLACK);
						btn.setText("已同意");
						btn.setEnabled(false);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON, or lacks the status or message field, is
					// only logged and the button stays unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				// On a network failure the error message is toasted and the button stays enabled,
				// so the user can tap again.
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
