/*
 * Lets the user find another chat user by phone number, or a group by its code, and then send a
 * friend request or a request to join that group. Each lookup sends a GET through HttpUtil and
 * reads a "body" object. When that object has a "result" member, it is a message to show;
 * otherwise its "results" array holds the matches, and the first match is copied into fields.
 * addContact and addGroup later send those fields, so they rely on a successful lookup having run
 * before them. Typing in the group field also queries the server on each change and fills an
 * autocomplete list shared with its adapter.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterSearchGroups;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.GroupsVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddFriends extends BaseActivity {
	
	private Context mContext;
	//如果是添加客户的视图组
	private LinearLayout ll_user;
	//如果是添加群的视图组
	private LinearLayout ll_group;
	
	//编辑框
	private EditText et_friends;
	
	//昵称
	private TextView tv_name;
	
	//群名称
	private TextView tv_group_name;
	
	private String nickName;
	
	private String groupId;
	
	private String groupName;
	
	private String groupFlag;
	
	private String friendId;
	
	private String fchannelId;
	
	private String applyNickName;
	
	private String userId;
	private String channelId;
	
	private AutoCompleteTextView autotext;
	
	private AdapterSearchGroups adapter;
	
	/**
	 * The adapter holds this same list, which is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to show new suggestions.
	 */
	private List<GroupsVO> list = new ArrayList<GroupsVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_dating_add_friends);
		MyActivityManager.getInstance().addActivity(this);
		TextView tv = (TextView) findViewById(R.id.tv_header);
		tv.setText("查找");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				onBackPressed();
			}
		});
		// The requester's identity is read once at creation and sent with every request; later
		// changes to these preferences are not seen by this screen.
		userId = UtilPreference.getStringValue(mContext, "userId");
		channelId = UtilPreference.getStringValue(mContext, "channelId");
		applyNickName = UtilPreference.getStringValue(mContext, "nickName");
		
		initView();
	}
	
	private void initView(){
		et_friends = editText(R.id.et_friends);
		
		autotext = (AutoCompleteTextView) findViewById(R.id.et_group);
		
		adapter = new AdapterSearchGroups(mContext, R.layout.item_search_groups, list);
		
		autotext.setAdapter(adapter);
		// A threshold of one lets suggestions show after the first typed character.
		autotext.setThreshold(1);
		autotext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Each non-empty change sends its own request; clearing the field sends none and
				// leaves the previous suggestions in the list.
				if (cs.length() > 0) {
					searchGroupByKey(cs.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		autotext.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the shared list at the clicked position and fills the same group fields
				// that searchGroup sets.
				GroupsVO vo = list.get(position);
				groupId = vo.getGroupId();
				groupName = vo.getGroupName();
				groupFlag = vo.getGroupFlag();
				ll_group.setVisibility(View.VISIBLE);
				tv_group_name.setText(groupName);
				// Setting the code text fires onTextChanged again, which queries the server once
				// more with the full code.
				autotext.setText(vo.getGroupCode());
			}
		});
		
		// These views are looked up after the listeners above are registered; the listeners only
		// run after initView returns, so the views are set by then.
		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		
		tv_name = textView(R.id.name);
		tv_group_name = textView(R.id.group_name);
	}
	
	/**
	 * 查找联系人触发事件
	 * @param v
	 */
	public void searchContact(View v){
		RequestParams params = new RequestParams();
		String tel = et_friends.getText().toString();
		// An empty or blank number is rejected locally, and no request is sent.
		if(StringUtil.isBlank(tel)){
			showErrorMsg("请输入手机号码");	
		}else{
			params.add("account", tel);
			String url = "http://api.chatservice.example/easemobapp/huanxin/appFindHXAll.json";
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					try {
						// A "result" member in the body carries a server message, such as no
						// match; only without it is "results" read.
						JSONObject object = new JSONObject(response).getJSONObject("body");
						if(object.has("result")){
							showErrorMsg(object.getString("result"));
						}else{
							JSONArray datas = object.getJSONArray("results");
							// Only the first match is used, and any further entries are ignored.
							if(datas != null && datas.length() > 0){
								JSONObject data = datas.getJSONObject(0);
								friendId = data.getString("friendId");
								fchannelId = data.getString("fchannelId");
								nickName = data.getString("nickName");
								ll_user.setVisibility(View.VISIBLE);
								tv_name.setText(nickName);
								//设置头像点击事件
								Bundle b = new Bundle();
								b.putString("friendId", friendId);
								b.putString("fchannelId", fchannelId);
								b.putString("nickName", nickName);
								findViewById(R.id.avatar).setTag(b);
								findViewById(R.id.avatar).setOnClickListener(friendInfoClick);
							}else{
								showErrorMsg("没有此账号！");	
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg("查找失败，请稍后重试");
					}
				}
				
				@Override
				public void failed(Throwable error) {
					error.printStackTrace();			
					showErrorMsg("查找失败，请稍后重试");
				}
			});
		}
	}
	
	/**
	 * 添加好友点击事件
	 * @param v
	 */
	public void addContact(View v){
		// Requests to the current account, or to anyone already in the contact map, are refused,
		// both matched by the found user's fchannelId.
		if(MainConstant.getInstance(mContext).getUserName().equals(fchannelId)){
			showErrorMsg("不能添加自己");
		}else if(MainConstant.getInstance(mContext).getContactList().containsKey(fchannelId)){
			showErrorMsg("此用户已是你的好友");
		}else{
			String url = "http://api.chatservice.example/easemobapp/friendApply/appFriendApply";
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			params.add("channelId", channelId);
			params.add("friendId", friendId);
			params.add("fchannelId", fchannelId);
			// The request note is the stored nickname followed by a fixed phrase; addGroup builds
			// its note the same way.
			params.add("applyNote", applyNickName + "申请添加您为好友");
			doRequest(url, params);
		}
	}
	/**
	 * 添加好友或加入群后返回结果
	 */
	HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			try {
				JSONObject object = new JSONObject(response).getJSONObject("body");
				showErrorMsg(object.getString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void failed(Throwable error) {
			error.printStackTrace();			
		}
	};
	
	private View.OnClickListener friendInfoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens a screen in another package by explicit component, passing only friendId under
			// the key "id"; the other tag values are not sent.
			ComponentName componentName= new ComponentName("cn.velnorex.yl", "cn.velnorex.mobile.owner.activity.ActivityFriendInfo"); 
			Bundle b = (Bundle)v.getTag();
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.putExtra("id", b.getString("friendId"));
			mContext.startActivity(intent);
		}
	};
	
	private void searchGroupByKey(String code){
		doSearchGroup(code, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response).getJSONObject("body");
					if(object.has("result")){
						showErrorMsg(object.getString("result"));
					}else{
						// Unlike searchGroup, which reads only the first entry, the whole results
						// array is parsed into GroupsVO objects with Gson.
						String rows = object.getString("results");
						// The list is cleared only on a response without a message, so earlier
						// suggestions stay after an error or a failed request.
						list.clear();
						Gson gson = new Gson();
						List<GroupsVO> datas = gson.fromJson(rows, new TypeToken<List<GroupsVO>>(){}.getType());
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();			
			}
		});
	}
	
	/**
	 * 查找群点击事件
	 * @param v
	 */
	public void searchGroup(View v){
		String code = autotext.getText().toString();
		
		if(StringUtil.isBlank(code)){
			showErrorMsg("请输入群号");	
		}else{
			
			doSearchGroup(code, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject object = new JSONObject(response).getJSONObject("body");
						if(object.has("result")){
							showErrorMsg(object.getString("result"));
						}else{
							JSONArray datas = object.getJSONArray("results");
							// Takes the first match, as searchContact does, but leaves the typed
							// text unchanged.
							if(datas != null && datas.length() > 0){
								JSONObject data = datas.getJSONObject(0);
								groupId = data.getString("groupId");
								groupName = data.getString("groupName");
								groupFlag = data.getString("groupFlag");
								ll_group.setVisibility(View.VISIBLE);
								tv_group_name.setText(groupName);
							}else{
								showErrorMsg("没有此群组！");								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void failed(Throwable error) {
					error.printStackTrace();			
				}
			});
		}
	}
	/**
	 * Both group lookups share this request and differ only in the listener that handles the
	 * reply.
	 */
	private void doSearchGroup(String code, HttpUtil.RequestListener res){
		RequestParams params = new RequestParams();
		params.add("groupCode", code);
		String url = "http://api.chatservice.example/appQGroupByCode.do";
		HttpUtil.get(url, params, res);
	}
	
	/**
	 * 加入群点击事件
	 * @param v
	 */
	public void addGroup(View v){
		// Sends groupId, groupFlag and groupName from the last lookup or suggestion pick, so one
		// of those must have run first.
		String url = "http://api.chatservice.example/appInviteAddGroup.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("channelId", channelId);
		params.add("groupId", groupId);
		params.add("groupFlag", groupFlag);
		params.add("groupName", groupName);
		params.add("applyNote", applyNickName + "申请加入群");
		doRequest(url, params);
	}
	
	private void doRequest(String url, RequestParams params){
		HttpUtil.get(url, params, requestListener);
	}

}
