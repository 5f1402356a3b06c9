/*
 * Tests the contact list reached from the home screen's social tab: three fixed rows come before
 * the friends, which are sorted by nickname. Each fixed row and each friend row opens its own
 * screen. A second test accepts a pending application on ActivityNewFriend, checks the backend
 * friendship and expects the new friend in the list once the paused list is resumed. Accepting the
 * same application again is rejected with a toast.
 */
package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityContactList;
import cn.velnorex.mobile.chat.activity.ActivityCustomer;
import cn.velnorex.mobile.chat.activity.ActivityNewFriend;
import cn.velnorex.mobile.chat.activity.ContactActivity;
import cn.velnorex.mobile.chat.model.User;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

/** Friend list, applications. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	/**
	 * Adapter items are expected to be User objects. Fixed rows are Users too, so their nick is
	 * the row label.
	 */
	private static String nick(ListView list, int i) {
		return ((User) list.getAdapter().getItem(i)).getNick();
	}

	@Test
	public void friendListFromTheSocialTabSortedWithPinnedRows() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(cn.velnorex.yl.R.id.rl_home_4).performClick();
		TestSupport.waitFor("the chat page", () -> home.findViewById(cn.velnorex.yl.R.id.tv_contacts) != null);
		home.findViewById(cn.velnorex.yl.R.id.tv_contacts).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityContactList.class.getName(), open.getComponent().getClassName());

		ActivityContactList a = Robolectric.buildActivity(ActivityContactList.class, open).setup().get();
		ListView list = a.findViewById(R.id.list);
		// Four rows means three fixed rows plus the one friend member 10001 starts with.
		TestSupport.waitFor("the friends", () -> list.getAdapter().getCount() == 4);
		assertEquals("申请与通知", nick(list, 0));
		assertEquals("通讯录好友", nick(list, 1));
		assertEquals("客服", nick(list, 2));
		assertEquals("李明", nick(list, 3));

		Class<?>[] pinned = { ActivityNewFriend.class, ContactActivity.class, ActivityCustomer.class };
		for (int i = 0; i < 3; i++) {
			// Fixed rows map by position to the applications screen, the address-book screen and
			// the customer-service screen.
			list.performItemClick(null, i, i);
			assertEquals(pinned[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		list.performItemClick(null, 3, 3);
		Intent profile = shadowOf(a).getNextStartedActivity();
		// The profile screen is named by its class name string, and it receives the friend's
		// member id, 10002, in the "id" extra.
		assertEquals("cn.velnorex.mobile.owner.activity.ActivityFriendInfo", profile.getComponent().getClassName());
		assertEquals("10002", profile.getStringExtra("id"));
	}

	@Test
	public void acceptedApplicantJoinsTheFriendList() {
		// The controller is kept so the list can be paused and resumed around the applications
		// screen, the lifecycle a real return would follow.
		ActivityController<ActivityContactList> cc = Robolectric.buildActivity(ActivityContactList.class).setup();
		ActivityContactList contacts = cc.get();
		ListView friends = contacts.findViewById(R.id.list);
		TestSupport.waitFor("the friends", () -> friends.getAdapter().getCount() == 4);
		friends.performItemClick(null, 0, 0);
		Intent open = shadowOf(contacts).getNextStartedActivity();
		// The new friend is expected only after the resume below, not while the list is paused.
		cc.pause();

		ActivityNewFriend a = Robolectric.buildActivity(ActivityNewFriend.class, open).setup().get();
		ListView list = a.findViewById(R.id.list);
		TestSupport.waitFor("the applications", () -> list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("芳芳", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals("我是王芳", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
		Button agree = row.findViewById(R.id.btn_add);
		assertEquals("同意", agree.getText().toString());
		agree.performClick();
		// Agreeing is asynchronous. Once it succeeds the button shows "已同意" and is disabled.
		TestSupport.waitFor("agreed", () -> "已同意".equals(agree.getText().toString()));
		assertTrue(!agree.isEnabled());
		// The accepted application has created a friendship between 10001 and 10003 in the
		// backend.
		assertTrue(ChatMembers.friends(s, "10001", "10003"));
		a.finish();

		cc.resume();
		// Five rows are the three fixed rows plus two friends, with the new friend placed ahead of
		// the existing one.
		TestSupport.waitFor("the new friend", () -> friends.getAdapter().getCount() == 5);
		assertEquals("芳芳", nick(friends, 3)); // F before L
		assertEquals("李明", nick(friends, 4));

		// accepting again: the stand-in no longer has a pending application
		agree.setEnabled(true);
		// The button is re-enabled only so a second accept can be sent. The backend answers that
		// the application was already handled.
		agree.performClick();
		TestSupport.waitFor("the refusal", () -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
	}
}
