/*
 * Lists the groups the user belongs to, each with its live unread count, and opens the group chat
 * when one is tapped. On every resume the group list is fetched from the server. A successful
 * reply is saved into MainConstant, and the list is then always reloaded from MainConstant. The
 * static instance is set in onCreate and cleared in onDestroy, so other code can reach this screen
 * only while it exists.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.GroupsVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.yl.chat.R;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊列表：所在的群和各群未读消息数，点击进入群聊
 */
public class ActivityGroups extends Container {
	/** 群消息到达时 MessageServiceListener 通过它刷新列表 */
	public static ActivityGroups instance;
	private List<GroupsVO> groups = new ArrayList<GroupsVO>();
	private BaseAdapter adapter;
	private ListView listView;
	private TextView tv_not_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this screen for the message listener. It is reset to null in onDestroy so that
		// a closed screen is never refreshed.
		instance = this;
		setContentView(R.layout.activity_groups);
		textView(R.id.tv_header).setText("群聊");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_not_data = textView(R.id.tv_not_data);
		listView = (ListView) findViewById(R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return groups.size();
			}

			@Override
			public GroupsVO getItem(int position) {
				return groups.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_group, parent, false);
				}
				GroupsVO vo = getItem(position);
				((TextView) convertView.findViewById(R.id.group_name)).setText(vo.getGroupName());
				TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				// Unread counts are read from the chat store each time a row is drawn, so
				// notifyDataSetChanged is enough to update the badges.
				int count = EMChatManager.getInstance().getConversation(vo.getGroupId()).getUnreadMsgCount();
				unread.setText(String.valueOf(count));
				unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupsVO vo = groups.get(position);
				Intent intent = new Intent(mContext, ActivityChat.class);
				// The group id goes in the same "userId" extra used for one-to-one chats, and
				// "group" tells ActivityChat to treat it as a group.
				intent.putExtra("userId", vo.getGroupId());
				intent.putExtra("group", true);
				intent.putExtra("title", vo.getGroupName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadGroups();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void loadGroups() {
		RequestParams params = new RequestParams();
		// The server looks up the groups for the logged-in user id kept in preferences.
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get("http://api.example/easemobapp/groupMember/appSelectGroupList", params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject body = new JSONObject(response).getJSONObject("body");
							// A reply without "results" leaves the stored groups unchanged, so the
							// list falls back to the last saved copy.
							if (body.has("results")) {
								MainConstant.getInstance(mContext).setGroups(body.getString("results"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This also runs after a JSON error, so a bad reply still shows the cached
						// groups instead of an empty screen.
						groups.clear();
						groups.addAll(MainConstant.getInstance(mContext).getGroups());
						tv_not_data.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void failed(Throwable error) {
						showErrorMsg("网络异常，请重新再试！");
					}
				});
	}
}
