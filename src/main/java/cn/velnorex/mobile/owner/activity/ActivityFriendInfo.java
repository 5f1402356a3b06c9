/*
 * Shows a chat member's profile for the member id passed in the "id" extra, and offers friend
 * actions on it. Two requests start together: one fills in the avatar, name and sex, and one
 * counts the member's posts. When the profile arrives it sets mHuanxin, and uiDo uses it against
 * the logged-in chat user and contact list to reveal either the friend controls or the add-friend
 * row. Deleting a friend removes it on the server, in the local UserDao store and from the
 * in-memory contact list, then closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.chat.db.UserDao;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天好友信息
 * 
 */
public class ActivityFriendInfo extends Container implements View.OnClickListener {

	private ImageView iv_header;
	private TextView tv_carNum, tv_name, tv_dynamic, tv_num;

	/**
	 * mId comes from the intent. mHuanxin stays null until loadData succeeds, and the send, add,
	 * delete and clear actions all use it.
	 */
	private String mId, mHuanxin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_friend_infos);

		initView();
	}

	private void initView() {
		iv_header = imageView(R.id.iv_header);
		tv_name = textView(R.id.tv_name);
		tv_carNum = textView(R.id.tv_carNum);
		tv_dynamic = textView(R.id.tv_dynamic);
		tv_num = textView(R.id.tv_num);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.iv_del).setOnClickListener(this);
		findViewById(R.id.rl_dynamic).setOnClickListener(this);
		findViewById(R.id.rl_clear).setOnClickListener(this);
		findViewById(R.id.bt_addFriend).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);

		mId = getIntent().getStringExtra("id");
		initTitle("车主空间");

		// Both requests run at once, and nothing orders their callbacks against each other.
		loadData();
		loadDynamic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.rl_dynamic:
			Intent intent = new Intent(mContext, ActivityLifeMember.class);
			intent.putExtra("memberId", mId);
			intent.putExtra("title", tv_dynamic.getText().toString());
			startActivity(intent);
			break;
			
		case R.id.iv_del:
			AlertUtils.alert("温馨提示", "确定删除好友？", this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteFriend();
				}
			}, null);
			break;
			
		case R.id.rl_clear:
			AlertUtils.alert("温馨提示", "确定清除聊天记录？", this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					clearChatHistory();
				}
			}, null);
			break;
			
		case R.id.bt_send:
			// The send row is shown only by uiDo, so by the time this button can be reached
			// mHuanxin is already set.
			startActivity(new Intent(mContext, ActivityChat.class).putExtra("userId", mHuanxin));
			break;
			
		case R.id.bt_addFriend:
			Intent intent2 = new Intent(mContext, ActivityFriendVerify.class);
			intent2.putExtra("id", mId);
			intent2.putExtra("huanxin", mHuanxin);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	private void loadData() {
		String url = "http://api.carowner.example/easemobapp/friend/appFriendInfo.json";
		RequestParams params = new RequestParams();
		params.add("memberId", mId);
		showProgress("正在加载...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject result = new JSONObject(response);
					// result.opt gives an Object. Comparing from the "success" literal means a
					// missing status counts as failure instead of throwing.
					if (!"success".equals(result.opt("status"))) {
						showErrorMsg(result.optString("message"));
					} else {
						JSONObject obj = result.optJSONObject("obj");
						// The server's relative imgPath is appended to the base host. An empty or
						// missing path shows the default avatar.
						if(!StringUtil.isNull(obj.optString("imgPath"))) {
							String header = "http://api.carowner.example/" + obj.optString("imgPath");
						    ImageLoader.getInstance().displayImage(header, iv_header);
						}else{
							iv_header.setImageResource(R.drawable.default_avatar);
						}
						
						// The display name falls back from name to nickName to account. For
						// example, an empty name with nickName "Lee" shows "Lee", and the posts
						// row reads "Lee的动态".
						String name = obj.optString("name");
						if (StringUtil.isNull(name)) {
							name = obj.optString("nickName");
							if (StringUtil.isNull(name)) {
								name = obj.optString("account");
							}
						}
						tv_name.setText(name);
						tv_dynamic.setText(name + "的动态");
						// optInt returns 0 when sex is missing, so a missing value shows the same
						// as 0. The text goes into tv_carNum.
						tv_carNum.setText(obj.optInt("sex") == 0 ? "女" : "男");
						mHuanxin = obj.optString("huanxin");
						uiDo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	private void uiDo() {
		MainConstant mainConstant = MainConstant.getInstance(mContext);
		// On the user's own profile neither the friend controls nor the add-friend row is
		// revealed.
		if (!mHuanxin.equals(mainConstant.getUserName())) {
			// The contact list is keyed by chat user name, and a null list is treated as "not a
			// friend".
			if (mainConstant.getContactList() != null && mainConstant.getContactList().containsKey(mHuanxin)) {// 是好友
				findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_clear).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_send).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_addFriend).setVisibility(View.VISIBLE);
			}

		}
	}

	private void loadDynamic() {
		String url = "http://api.carowner.example/socialApp/topic/queryMemberTopic.json";
		RequestParams params = new RequestParams();
		params.add("memberId", mId);
		// Only "total" is read from the reply, so one row per page is enough to get the count.
		params.add("page", "1");
		params.add("pageSize", "1");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// optInt gives 0 when "total" is missing, which shows "0条动态".
					tv_num.setText(result.optInt("total") + "条动态");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	private void deleteFriend() {
		String url = "http://api.carowner.example/easemobapp/friend/appDeleteFriend";
		RequestParams params = new RequestParams();
		// The logged-in member's id is read from preferences under "userId".
		params.add("memberId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("friendId", mId);
		showProgress("正在删除...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if ("success".equals(result.opt("status"))) {
						UserDao dao = new UserDao(mContext);
						dao.deleteContact(mHuanxin);
						// The contact is removed from the database first, then from the cached
						// map, so both agree before the screen closes.
						MainConstant.getInstance(mContext).getContactList().remove(mHuanxin);
						
						finish();
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					} else {
						// getString throws if "result" is absent, and that exception is only
						// logged.
						Toast.makeText(mContext, ""+result.getString("result"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				Toast.makeText(mContext, "删除失败: " + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void clearChatHistory() {
		// Calls only the chat SDK with the contact's chat user name. No request goes to the app's
		// server.
		EMChatManager.getInstance().clearConversation(mHuanxin);
		Toast.makeText(mContext, "清除成功", Toast.LENGTH_LONG).show();
	}

}
