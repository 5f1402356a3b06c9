/*
 * Covers the social screens against the test backend: the discover summary, finding a user by
 * account, a friend's profile with chat and delete, and a stranger's profile with a friend
 * request. Each test signs in through preferences and keeps the backend server s, so stored
 * records and logged request paths can be checked after the UI acts. friendsPage loads the friend
 * list before profiles are opened. profile waits until a profile has filled in its name and count.
 */
package cn.velnorex.yl.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.owner.activity.ActivityFind;
import cn.velnorex.mobile.owner.activity.ActivityFindFriend;
import cn.velnorex.mobile.owner.activity.ActivityFriendInfo;
import cn.velnorex.mobile.owner.activity.ActivityFriendVerify;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLifeMember;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The discover summary, finding a user, an owner's profile and a friend request. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	private Context ctx;
	/**
	 * Backend returned by TestSupport.backend. Tests read its request log and its stored
	 * collections.
	 */
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		// The value equals the user name, and the self-request check below passes this same value
		// as the huanxin extra.
		UtilPreference.saveString(ctx, "channelId", "13800000000");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The social tab's friends page, which loads the friend list; returns the home screen. */
	private Activity friendsPage() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.rl_home_4).performClick();
		// tv_refuel exists only once the social tab's content is in place, so it marks that the
		// tab is ready.
		TestSupport.waitFor("the social tab", () -> home.findViewById(R.id.tv_refuel) != null);
		// a swipe from 生活 to 车友, not a tap on the tab
		ViewPager pager = home.findViewById(R.id.viewpager);
		TestSupport.waitFor("the pages", () -> pager.getAdapter() != null);
		// Page 2 is the friends page. Reaching it is what triggers the friend-list request.
		pager.setCurrentItem(2);
		// First the request must appear in the server's log, then the friend's chat id must be in
		// the contact list that the profile's chat and friend checks use.
		TestSupport.waitFor("the friend list", () -> s.requests().toString().contains("/easemobapp/friend/appFriendList"));
		TestSupport.waitFor("the friend list loaded",
				() -> cn.velnorex.mobile.chat.widget.MainConstant.getInstance(ctx).getContactList().containsKey("13900000001"));
		return home;
	}

	private Activity profile(String id) {
		Intent intent = new Intent(ctx, ActivityFriendInfo.class).putExtra("id", id);
		Activity a = Robolectric.buildActivity(ActivityFriendInfo.class, intent).setup().get();
		// Both fields are filled from the server response, so an empty one means the profile has
		// not loaded yet.
		TestSupport.waitFor("the profile", () -> text(a, R.id.tv_name).length() > 0 && text(a, R.id.tv_num).length() > 0);
		return a;
	}

	@Test
	public void discoverShowsMyProfileAndTopics() {
		Activity find = Robolectric.buildActivity(ActivityFind.class).setup().get();
		// Both the nickname and the post count come from the server, so the test waits until both
		// match.
		TestSupport.waitFor("my profile", () -> "演示车主".equals(text(find, R.id.tv_nickName)) && "1条动态".equals(text(find, R.id.tv_num)));
		find.findViewById(R.id.rl_dynamic).performClick();
		Intent mine = shadowOf(find).getNextStartedActivity();
		assertEquals(ActivityLifeMember.class.getName(), mine.getComponent().getClassName());
		assertEquals("10001", mine.getStringExtra("memberId"));
		assertEquals("我的动态", mine.getStringExtra("title"));
	}

	@Test
	public void findAUserByAccount() {
		Activity home = friendsPage();
		ImageButton more = home.findViewById(R.id.btn_more);
		// On the friends page the more button shows the add icon and opens the user search.
		assertEquals(R.drawable.icon_add, shadowOf(more.getDrawable()).getCreatedFromResId());
		more.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityFindFriend.class.getName(), open.getComponent().getClassName());
		Activity find = Robolectric.buildActivity(ActivityFindFriend.class, open).setup().get();
		EditText search = find.findViewById(R.id.et_search);
		ListView list = find.findViewById(R.id.lv_friend);

		search.setText("13900000002");
		TestSupport.waitFor("the user", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("13900000002", ((TextView) row.findViewById(R.id.tv_nickName)).getText().toString());

		// One digit short of the account finds nobody, with a toast, so the search needs the exact
		// account rather than a prefix.
		search.setText("1390000000");
		TestSupport.waitFor("nobody", () -> list.getAdapter().getCount() == 0);
		assertEquals("查无信息，请精确查询条件！", ShadowToast.getTextOfLatestToast());

		search.setText("13900000002");
		TestSupport.waitFor("the user again", () -> list.getAdapter().getCount() == 1);
		// The row built earlier is reused as the clicked view. The started profile carries the
		// user id behind the account, not the account itself.
		list.performItemClick(row, 0, 0);
		Intent profile = shadowOf(find).getNextStartedActivity();
		assertEquals(ActivityFriendInfo.class.getName(), profile.getComponent().getClassName());
		assertEquals("10003", profile.getStringExtra("id"));
	}

	@Test
	public void aFriendsProfileOffersChatAndDelete() {
		friendsPage();
		Activity friend = profile("10002");
		assertEquals("李明", text(friend, R.id.tv_name));
		assertEquals("李明的动态", text(friend, R.id.tv_dynamic));
		// In this profile, tv_carNum shows the gender.
		assertEquals("男", text(friend, R.id.tv_carNum));
		assertEquals("1条动态", text(friend, R.id.tv_num));
		assertEquals(View.VISIBLE, friend.findViewById(R.id.rl_send).getVisibility());
		assertEquals(View.VISIBLE, friend.findViewById(R.id.iv_del).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.rl_addFriend).getVisibility());

		friend.findViewById(R.id.bt_send).performClick();
		Intent chat = shadowOf(friend).getNextStartedActivity();
		assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
		assertEquals("13900000001", chat.getStringExtra("userId"));

		friend.findViewById(R.id.iv_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After a confirmed delete the profile closes itself, and the server's friend collection
		// is left empty.
		TestSupport.waitFor("the delete", () -> friend.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, s.list("socialFriends").size());

		// no longer a friend: the profile offers to add him
		Activity again = profile("10002");
		assertEquals(View.VISIBLE, again.findViewById(R.id.rl_addFriend).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.rl_send).getVisibility());
	}

	@Test
	public void aStrangerCanBeAskedToBeAFriend() {
		friendsPage();
		Activity stranger = profile("10003");
		assertEquals("王芳", text(stranger, R.id.tv_name));
		assertEquals("女", text(stranger, R.id.tv_carNum));
		assertEquals(View.VISIBLE, stranger.findViewById(R.id.rl_addFriend).getVisibility());
		assertEquals(View.GONE, stranger.findViewById(R.id.iv_del).getVisibility());
		// An unknown id brings a refusal toast and no add button. The user's own profile shows
		// neither add nor send.
		Activity unknown = Robolectric.buildActivity(ActivityFriendInfo.class,
				new Intent(ctx, ActivityFriendInfo.class).putExtra("id", "10099")).setup().get();
		TestSupport.waitFor("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, unknown.findViewById(R.id.rl_addFriend).getVisibility());
		Activity me = profile("10001");
		assertEquals(View.GONE, me.findViewById(R.id.rl_addFriend).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rl_send).getVisibility());

		stranger.findViewById(R.id.bt_addFriend).performClick();
		Intent open = shadowOf(stranger).getNextStartedActivity();
		assertEquals(ActivityFriendVerify.class.getName(), open.getComponent().getClassName());
		Activity verify = Robolectric.buildActivity(ActivityFriendVerify.class, open).setup().get();
		// An empty message is refused before anything is sent.
		verify.findViewById(R.id.bt_send).performClick();
		TestSupport.waitFor("the refusal", () -> "请输入验证信息".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) verify.findViewById(R.id.et_verify)).setText("我是演示车主");
		verify.findViewById(R.id.bt_send).performClick();
		TestSupport.waitFor("the request", () -> verify.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The stored request, keyed by friendId, holds the typed message as its remark.
		assertEquals("我是演示车主", s.find("socialFriendApplies", "friendId", "10003").get("remark").getAsString());

		// a friend, or myself, is refused before anything is sent
		Intent toFriend = new Intent(ctx, ActivityFriendVerify.class).putExtra("id", "10002").putExtra("huanxin", "13900000001");
		Activity already = Robolectric.buildActivity(ActivityFriendVerify.class, toFriend).setup().get();
		((EditText) already.findViewById(R.id.et_verify)).setText("你好");
		already.findViewById(R.id.bt_send).performClick();
		TestSupport.waitFor("a friend", () -> "此用户已是你的好友".equals(ShadowToast.getTextOfLatestToast()));
		Intent toMe = new Intent(ctx, ActivityFriendVerify.class).putExtra("id", "10001").putExtra("huanxin", "13800000000");
		Activity self = Robolectric.buildActivity(ActivityFriendVerify.class, toMe).setup().get();
		((EditText) self.findViewById(R.id.et_verify)).setText("你好");
		self.findViewById(R.id.bt_send).performClick();
		TestSupport.waitFor("myself", () -> "不能添加自己".equals(ShadowToast.getTextOfLatestToast()));
		// No request to the existing friend was stored, so that refusal came before any send.
		assertTrue(s.filter("socialFriendApplies", "friendId", "10002").size() == 0);
	}
}
