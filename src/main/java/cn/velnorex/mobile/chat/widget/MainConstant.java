/*
 * Holds chat state shared across screens: the logged-in chat account read from preferences, a
 * lazily built contact map keyed by chat user name, and the group list parsed from JSON. The
 * contact map starts with three fixed items whose keys begin with "item_" and is filled by
 * loadContacts. That method merges the server's friend list into the map, keeps unread counts, and
 * removes friends the server no longer returns. A lifecycle hook tracks the contact list screen
 * while it is resumed, reloads friends each time it resumes, and refreshes it when a load
 * finishes.
 */
package cn.velnorex.mobile.chat.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.velnorex.mobile.chat.activity.ActivityContactList;
import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.GroupsVO;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天模块的全局数据：当前环信账号、好友列表(以环信账号为key，含"申请与通知"、"通讯录"、"客服"三个固定项)和所在群列表
 */
public class MainConstant {
	private static final String TAG = "MainConstant";
	private static MainConstant instance;
	private Context mContext;
	/**
	 * A ConcurrentHashMap lets the load callback change entries while other code iterates the map.
	 * It stays null until the first getContactList.
	 */
	private Map<String, User> contactList;
	private List<GroupsVO> groups = new ArrayList<GroupsVO>();

	/** 正在显示的好友列表，好友加载完成后刷新它 */
	private ActivityContactList shownContactList;

	private MainConstant(Context context) {
		// The application context is kept so the singleton holds no activity; the cast below needs
		// that context to be the Application.
		mContext = context.getApplicationContext();
		// 每次回到好友列表时重新加载好友（别处新加或删除的好友）
		((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Only ActivityContactList is tracked, and each of its resumes starts a new server
			// load.
			public void onActivityResumed(Activity activity) {
				if (activity instanceof ActivityContactList) {
					shownContactList = (ActivityContactList) activity;
					loadContacts();
				}
			}

			public void onActivityPaused(Activity activity) {
				// Compared by identity, so pausing some other screen keeps the reference.
				if (activity == shownContactList) {
					shownContactList = null;
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static synchronized MainConstant getInstance(Context context) {
		// A new instance is made whenever the application context differs; it registers another
		// lifecycle callback and starts with no contact map.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new MainConstant(context);
		}
		return instance;
	}

	/**
	 * 当前登录的环信账号
	 */
	public String getUserName() {
		return UtilPreference.getStringValue(mContext, "channelId");
	}

	/**
	 * 好友列表，第一次取时建立固定项并从服务器加载好友
	 */
	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			// The fixed items are added before the load, so they are present even when the load
			// fails or no user id is stored.
			contactList = new ConcurrentHashMap<String, User>();
			addItem("item_new_friends", "申请与通知");
			addItem("item_groups", "通讯录好友");
			addItem("item_customer", "客服");
			// The load is asynchronous, so callers get a map holding only the fixed items until
			// the reply arrives.
			loadContacts();
		}
		return contactList;
	}

	private void addItem(String username, String nick) {
		User user = new User();
		user.setUsername(username);
		user.setNick(nick);
		user.setHeader("");
		contactList.put(username, user);
	}

	/**
	 * 从服务器加载好友，加入好友列表
	 */
	public void loadContacts() {
		String userId = UtilPreference.getStringValue(mContext, "userId");
		// Without a stored user id, no request is sent and the map keeps its current entries.
		if (StringUtil.isBlank(userId)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.add("memberId", userId);
		HttpUtil.get(ConfigApp.HC_QUERY_FRIENDS, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if (!"success".equals(result.optString("status"))) {
						Log.i(TAG, "加载好友失败:" + result.optString("message"));
						return;
					}
					JSONArray friends = result.getJSONArray("obj");
					// A copy of the current map acts as the set of entries not yet confirmed. Each
					// friend in the reply is removed from it, and whatever remains afterwards is
					// deleted unless it is a fixed item.
					Map<String, User> old = new java.util.HashMap<String, User>(getContactList());
					for (int i = 0; i < friends.length(); i++) {
						JSONObject friend = friends.getJSONObject(i);
						User user = new User();
						user.setUsername(friend.getString("huanxin"));
						user.setFriendId(friend.optString("id"));
						String nick = friend.optString("nickName");
						// Falls back to the account name when the nickname is blank.
						if (StringUtil.isBlank(nick)) {
							nick = friend.optString("account");
						}
						user.setNick(nick);
						user.setAvatar(friend.optString("imgPath"));
						user.setHeader(getHeader(nick));
						// A replaced entry keeps its unread count. Example: an old entry with 3
						// unread plus a fresh server record gives a new User with 3 unread.
						User known = old.remove(user.getUsername());
						if (known != null) {
							user.setUnreadMsgCount(known.getUnreadMsgCount());
						}
						getContactList().put(user.getUsername(), user);
					}
					// 服务器上已不是好友的移除（固定项保留）
					for (String username : old.keySet()) {
						if (!username.startsWith("item_")) {
							getContactList().remove(username);
						}
					}
					// The refresh runs only if the contact list screen is still between resume and
					// pause.
					if (shownContactList != null) {
						shownContactList.refresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "加载好友失败:" + error.getMessage());
			}
		});
	}

	/**
	 * 昵称拼音的首字母(大写)，非字母为"#"
	 */
	private String getHeader(String nick) {
		String pinyin = CharacterParser.getInstance().getSelling(nick);
		// Example: "bob" gives header "B". "123" gives "1", which fails the letter test and
		// becomes "#". An empty nick also gives "#".
		String header = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
		return header.matches("[A-Z]") ? header : "#";
	}

	/**
	 * 保存所在群列表(服务器返回的json数组)
	 */
	public void setGroups(String json) {
		// A null or empty JSON string makes Gson return null, which becomes an empty list, so
		// getGroups never returns null.
		List<GroupsVO> datas = new Gson().fromJson(json, new TypeToken<List<GroupsVO>>() {
		}.getType());
		groups = datas == null ? new ArrayList<GroupsVO>() : datas;
	}

	public List<GroupsVO> getGroups() {
		return groups;
	}
}
