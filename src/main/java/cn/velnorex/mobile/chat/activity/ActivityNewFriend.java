/*
 * Shows the signed-in member's friend and group applications, fetched from the server. onCreate
 * binds the ListView to an adapter that shares the `list` field. It also registers a receiver for
 * two contact/group broadcast actions. onResume empties the list and refetches. The receiver
 * refetches only for the four apply/agree tip types. Every fetch goes through loadFriendApplyMsg,
 * which parses the reply's `obj` array into FriendApplyVO entries, swaps them into the shared list
 * and toggles between the list and the empty-data label.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterNewFriend;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.chat.model.ApplyVO;
import cn.velnorex.mobile.chat.model.FriendApplyVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewFriend extends BaseActivity {
	private ListView listView;
	/**
	 * The adapter keeps this same list instance, so updates must change its contents in place and
	 * then call notifyDataSetChanged; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private List<ApplyVO> list;
	private AdapterNewFriend adapter;
	private String userId;
	private TextView tv_not_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActivityNewFriend.this;
		setContentView(R.layout.activity_new_friends);
		MyActivityManager.getInstance().addActivity(ActivityNewFriend.this);
		((TextView) findViewById(R.id.tv_header)).setText("新的朋友");
		Button btnBack=(Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	onBackPressed();
	            }
	        });

		// Read once here and sent as `memberId` on every fetch.
		userId=UtilPreference.getStringValue(mContext, "userId");
		listView=(ListView) findViewById(R.id.list);
		list=new ArrayList<ApplyVO>();
		adapter=new AdapterNewFriend(mContext, R.layout.item_new_friend, list);
		listView.setAdapter(adapter);
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velnorex.yl@contactType");
		intentFilter.addAction("cn.velnorex.yl@groupType");
		// Priority only orders this receiver against others when the actions are sent as ordered
		// broadcasts.
		intentFilter.setPriority(5);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(msgReceiver, intentFilter);
	}
	
	private NewMessageBroadcastReceiver msgReceiver;
	
	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other tip types arriving on the same two actions are ignored, so only application or
			// acceptance events trigger a fetch.
			String tipType = intent.getStringExtra("tipType");
			if (tipType.equals("applyFriend") || tipType.equals("agreeFriend")
					|| tipType.equals("applyGroup")
					|| tipType.equals("agreeJoinGroup")) {
				refresh();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch swallows it.
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Old entries are cleared before the request so they are not shown while the fetch is in
		// flight.
		list.clear();
		adapter.notifyDataSetChanged();
		refresh();
	}

	/**
	 * Shared by onResume and the broadcast receiver; each call issues one asynchronous request.
	 */
	public void refresh(){
		loadFriendApplyMsg();
	}
	private void loadFriendApplyMsg() {
		RequestParams params=new RequestParams();
		params.add("memberId", userId);
		String url="http://api.example/easemobapp/friendApply/appFriendApplyList";
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject result=new JSONObject(response);
					String status=result.getString("status");
					// Any other status shows the server's `message` and leaves the current list
					// untouched.
					if("success".equals(status)){
					    List<FriendApplyVO> datas=new ArrayList<FriendApplyVO>();
					    JSONArray obj=result.optJSONArray("obj");
						// The application record supplies id, applyStatus and remark; the nested
						// `friend` object supplies the applicant's channel id, id, nick name,
						// image path and account. The record's own id goes to friendId, and the
						// nested friend's id goes to applyId.
						for(int i=0;i<obj.length();i++){
							JSONObject json=obj.optJSONObject(i);
							JSONObject friend=json.optJSONObject("friend");
							FriendApplyVO friendApplyVO=new FriendApplyVO();
							friendApplyVO.setFriendId(json.optString("id"));
							friendApplyVO.setApplyStatus(json.optString("applyStatus"));
							
							friendApplyVO.setFchannelId(friend.optString("huanxin"));
							friendApplyVO.setApplyId(friend.optString("id"));
							friendApplyVO.setNickName(friend.optString("nickName"));
							friendApplyVO.setPathName(friend.optString("imgPath"));
							friendApplyVO.setAccount(friend.optString("account"));
							friendApplyVO.setRemark(json.optString("remark"));
							datas.add(friendApplyVO);
						}
						// An empty `obj` array hides the list and shows the empty-data label
						// instead.
						if(datas.size() > 0){
					             tv_not_data.setVisibility(View.GONE);
					             listView.setVisibility(View.VISIBLE);
					    }else{
					             tv_not_data.setVisibility(View.VISIBLE);
					             listView.setVisibility(View.GONE);
					    }
						// replace the old entries so a refresh from the receiver does not duplicate them
						list.clear();
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}else{
						showErrorMsg(result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
		
	}

	
}
