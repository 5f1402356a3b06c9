/*
 * Shows the user's friends as a list built from the contact map held by MainConstant. Up to three
 * special rows (new friend requests, group chats and customer service) are pinned above the
 * alphabetically sorted friends. getContactList rebuilds the contactList shared with the adapter,
 * and refresh reruns it on the UI thread each time the screen resumes, which is also when
 * MessageService is started. Tapping a row opens the matching screen, chosen by its username, or
 * the friend profile in another package. Deleting a contact from the context menu first asks the
 * server, and only on success removes it from the local database, the shared map and the adapter.
 */
package cn.velnorex.mobile.chat.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.adapter.AdapterContact;
import cn.velnorex.mobile.chat.db.InviteMessgeDao;
import cn.velnorex.mobile.chat.db.UserDao;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.chat.service.MessageService;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.chat.widget.Sidebar;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityContactList extends Container {

	private AdapterContact adapter;
	/**
	 * Passed to the adapter once; getContactList clears and refills it in place, so a
	 * notifyDataSetChanged afterwards shows the new rows.
	 */
	private List<User> contactList;
	private ListView listView;
	private Sidebar sidebar;
	
	private InputMethodManager inputMethodManager;
	/**
	 * Read from preferences in onCreate and sent as memberId when deleting a friend.
	 */
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_contact_list);
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("好友");
		
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		// 点击加号进行添加好友
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Explicit component in package "cn.velnorex.yl"; if it is not installed,
				// startActivity throws ActivityNotFoundException.
				ComponentName componentName = new ComponentName(
						"cn.velnorex.yl",
						"cn.velnorex.mobile.owner.activity.ActivityFindFriend");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				startActivity(intent);
			}});
		
		userId = UtilPreference.getStringValue(mContext, "userId");
		
		inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		
		contactList = new ArrayList<User>();
		// 获取设置contactlist
		getContactList();
		// 设置adapter
		adapter = new AdapterContact(mContext, R.layout.item_row_contact, contactList, sidebar);
		// Set after the first getContactList, so the list already holds the sorted rows on the
		// first draw.
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The three special rows are recognised by fixed username keys, the same keys
				// getContactList pins to the top.
				String username = adapter.getItem(position).getUsername();
				
				if ("item_new_friends".equals(username)) {
					// 进入申请与通知页面
					User user = MainConstant.getInstance(mContext).getContactList().get("item_new_friends");
					// Opening the requests screen resets that row's unread count in the shared
					// map; the customer-service branch does the same for its row.
					user.setUnreadMsgCount(0);
					mContext.startActivity(new Intent(mContext, ActivityNewFriend.class));
				} else if ("item_groups".equals(username)) {
					// 进入群聊列表页面
					mContext.startActivity(new Intent(mContext, ContactActivity.class));
				} else if ("item_customer".equals(username)) {
					//进入客服列表
					User user = MainConstant.getInstance(mContext).getContactList().get("item_customer");
					user.setUnreadMsgCount(0);
					mContext.startActivity(new Intent(mContext, ActivityCustomer.class));
				} else {
					User user = adapter.getItem(position);
					// 进入好友资料页面
					ComponentName componentName = new ComponentName( "cn.velnorex.yl",
							"cn.velnorex.mobile.owner.activity.ActivityFriendInfo");
					Intent intent = new Intent();
					intent.setComponent(componentName);
					// The profile screen in the other package is given the friend's id under "id",
					// not the username.
					intent.putExtra("id", user.getFriendId());
					mContext.startActivity(intent);
				}
			}
		});

		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched while a view has focus and the
				// window is not set to keep it hidden; returning false lets the list still scroll
				// and handle clicks.
				if (((Activity) mContext).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && ((Activity) mContext).getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// The list is registered so a long press raises onContextItemSelected; delete_contact is
		// the only item handled here.
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {
			// The row comes from the position in the menu info, so the adapter must still hold the
			// same rows as when the menu opened.
			final User tobeDeleteUser = adapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			// 删除此联系人
			deleteContact(tobeDeleteUser);
			// 删除相关的邀请消息
			InviteMessgeDao dao = new InviteMessgeDao(this);
			// Invite messages for this username are removed locally at once, without waiting for
			// the server reply that deleteContact waits for.
			dao.deleteMessage(tobeDeleteUser.getUsername());
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the rows on every resume, so changes to the shared contact map made while away
		// show up on return.
		refresh();
		
		// 启动服务
		new Thread(new Runnable(){
			@Override
			public void run() {
				Intent intent = MessageService.getIntent();
				mContext.startService(intent);
			}}).start();
	}

	// 刷新ui
	public void refresh() {
		try {
			// Called from onResume on the UI thread, runOnUiThread runs the block immediately;
			// called from another thread, it is queued to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					getContactList();
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param user
	 */
	private void deleteContact(final User user) {
		String url = "http://api.example/easemobapp/friend/appDeleteFriend";
		RequestParams params = new RequestParams();
		params.add("memberId", userId);
		params.add("friendId", user.getFriendId());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// opt returns null when status is missing, so any reply without status
					// "success" takes the else branch and shows the server's result text.
					if ("success".equals(result.opt("status"))) {
						// Local data is touched only after the server confirms the delete.
						delLocalContact(user);
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, result.getString("result") + "", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				// A network failure leaves the contact in the list and shows the error's message.
				Toast.makeText(mContext, "删除失败: " + error.getMessage(), Toast.LENGTH_LONG).show();
			}});
	}
	
	private void delLocalContact(final User tobeDeleteUser){
		// The database delete runs on a new thread, and the adapter change is posted back to the
		// UI thread because views may only be changed there.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The map entry is removed as well as the database row, so a later getContactList
				// on resume does not bring the friend back.
				try {
					// 删除本地联系人数据库
					UserDao dao = new UserDao(mContext);
					// 删除好友
					dao.deleteContact(tobeDeleteUser.getUsername());
					// 更新contactList
					MainConstant.getInstance(mContext).getContactList().remove(tobeDeleteUser.getUsername());
					// 更新ui
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.remove(tobeDeleteUser);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "删除失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}}).start();
	}

	// 填充联系人数据信息
	private void getContactList() {
		// Cleared first because the same list is refilled on every refresh.
		contactList.clear();
		Map<String, User> users = MainConstant.getInstance(mContext.getApplicationContext()).getContactList();
		if (users != null) {
			Iterator<Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, User> entry = iterator.next();
				// The three special keys are kept out of the sort and inserted afterwards, each at
				// index 0 in the reverse of the shown order (customer, then groups, then new
				// friends), so the list reads new friends, groups, customer and then the sorted
				// friends; a key missing from the map is skipped.
				if (!entry.getKey().equals("item_new_friends") 
						&& !entry.getKey().equals("item_groups") && !entry.getKey().equals("item_customer")  )
					contactList.add(entry.getValue());
			}
			// 排序
			Collections.sort(contactList, new Comparator<User>() {
				@Override
				public int compare(User lhs, User rhs) {
					// Headers are compared with String.compareTo, so the order follows character
					// codes, for example "A" before "B" before "a".
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			
			// 加入客服
			if (users.get("item_customer") != null)
				contactList.add(0, users.get("item_customer"));
			
			// 加入群聊
			if (users.get("item_groups") != null)
				contactList.add(0, users.get("item_groups"));

			// 加入"申请与通知"
			if (users.get("item_new_friends") != null)
				contactList.add(0, users.get("item_new_friends"));
			
			
		}

	}
}
