/*
 * Covers adding a friend by phone number, joining a group by code, the phone-contacts screens and
 * group creation. PhoneBook stands in for the device address book once it is registered under
 * ContactsContract.AUTHORITY. It returns one unregistered number and one that belongs to member
 * 10003. Each test signs in first, then calls screen handlers or clicks views and checks toasts,
 * started intents and the records the backend keeps. The toast helper waits for asynchronous
 * results.
 */
package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityAddFriends;
import cn.velnorex.mobile.chat.activity.ActivityNewGroup;
import cn.velnorex.mobile.chat.activity.ActivityPhoneContact;
import cn.velnorex.mobile.chat.activity.ActivityPickContacts;
import cn.velnorex.mobile.chat.activity.ContactActivity;
import cn.velnorex.mobile.chat.service.MessageService;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

/** Add a friend / join a group, phone contacts, create a group. */
@RunWith(RobolectricTestRunner.class)
public class FriendAddTest {

	/** The phone's address book: a registered member (王芳, stored as "+86 139 …") and a number nobody registered. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets the same two rows with only the display name and number columns;
			// the URI, projection, selection and sort order are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { "张三", "13912345678" });
			// This number has a country prefix and spaces, yet the tests expect it to match member
			// 10003, so the contact screens must compare numbers without that formatting.
			c.addRow(new Object[] { "王芳", "+86 139 0000 0002" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining provider methods do nothing and report no type, no inserted row and
			// zero affected rows, because the screens under test only read contacts.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text does not satisfy a
	 * later wait.
	 */
	private static void toast(String text) {
		TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addFriendByPhoneAndJoinGroupByCode() {
		ActivityAddFriends a = Robolectric.buildActivity(ActivityAddFriends.class).setup().get();
		// The handler is called directly with a null View. With the field empty it rejects the
		// search synchronously, so no wait is needed.
		a.searchContact(null);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		EditText phone = a.findViewById(R.id.et_friends);
		phone.setText("13999999999");
		a.searchContact(null);
		// An unknown number needs a backend reply, so this toast is awaited.
		toast("查无此用户");
		phone.setText("13900000002");
		a.searchContact(null);
		TestSupport.waitFor("the user", () -> a.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
		assertEquals("芳芳", ((TextView) a.findViewById(R.id.name)).getText().toString());
		// The found user is member 10003, and the assertion below checks that an application
		// naming that friendId was stored.
		a.addContact(null);
		toast("好友申请已发送");
		assertNotNull(s.find("socialFriendApplies", "friendId", "10003"));

		// the friend already on the list
		phone.setText("13900000001");
		a.searchContact(null);
		TestSupport.waitFor("the friend", () -> "李明".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		// Searching for a number that is already a friend still shows the user, but the add is
		// refused with a toast instead of a new application.
		a.addContact(null);
		toast("此用户已是你的好友");

		// The group code field is read as a TextView, which EditText extends, because only setText
		// is needed.
		TextView code = a.findViewById(R.id.et_group);
		code.setText("8002");
		a.searchGroup(null);
		TestSupport.waitFor("the group", () -> a.findViewById(R.id.ll_group).getVisibility() == View.VISIBLE);
		assertEquals("大理车友会", ((TextView) a.findViewById(R.id.group_name)).getText().toString());
		a.addGroup(null);
		toast("入群申请已发送");
		// An unknown group code ends in the "该群不存在" toast and not in a group card.
		code.setText("9999");
		a.searchGroup(null);
		toast("该群不存在");
	}

	@Test
	public void phoneContactsViewRegisteredInviteOthersAndApply() {
		// The provider must be registered before ContactActivity is built, since the contacts are
		// loaded while it sets up.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = a.findViewById(R.id.country_lvcountry);
		// The registered contact comes first at position 0 even though the cursor returns it
		// second.
		TestSupport.waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View wang = list.getAdapter().getView(0, null, list), zhang = list.getAdapter().getView(1, null, list);
		assertEquals("王芳", ((TextView) wang.findViewById(R.id.title)).getText().toString());
		// Both rows use the same btn_add id. Its label tells a registered member ("查看") from
		// someone who has not registered ("邀请").
		Button view = wang.findViewById(R.id.btn_add), invite = zhang.findViewById(R.id.btn_add);
		assertEquals("查看", view.getText().toString());
		assertEquals("邀请", invite.getText().toString());
		view.performClick();
		// Viewing the registered contact starts a screen whose "id" extra is that contact's member
		// id, 10003.
		assertEquals("10003", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		invite.performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Inviting the unregistered contact starts an ACTION_SENDTO intent whose smsto: URI
		// carries that contact's number as it is stored.
		assertEquals("smsto:13912345678", sms.getDataString());

		// the address-book screen lists the registered ones with "添加"
		ActivityPhoneContact p = Robolectric.buildActivity(ActivityPhoneContact.class).setup().get();
		ListView rows = p.findViewById(R.id.lv_list);
		// This screen lists only registered contacts, so 1 of the 2 address-book rows remains.
		TestSupport.waitFor("the registered contacts", () -> rows.getAdapter().getCount() == 1);
		Button add = rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_add);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		toast("好友申请已发送");
		JsonObject apply = s.find("socialFriendApplies", "friendId", "10003");
		assertEquals("10001", apply.get("memberId").getAsString());
		// The remark is the nickName saved by signIn followed by a fixed suffix, which gives
		// "演示车主申请添加您为好友".
		assertEquals("演示车主申请添加您为好友", apply.get("remark").getAsString());
	}

	@Test
	public void createGroupWithThemeAndPickedMembers() {
		// the chat service the home screen starts has loaded the friends
		Robolectric.buildService(MessageService.class, MessageService.getIntent()).create();
		ActivityNewGroup a = Robolectric.buildActivity(ActivityNewGroup.class).setup().get();
		a.findViewById(R.id.ll_car_series).performClick();
		// Choosing a car series before a brand is refused at once with a toast.
		assertEquals("请先选择车品牌！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ll_theme).performClick();
		TestSupport.waitFor("the themes", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing the first theme shows its label, and the group is later saved with themeId "1".
		themes.getListView().performItemClick(null, 0, 0);
		assertEquals("主题：自驾游", ((TextView) a.findViewById(R.id.tv_theme)).getText().toString());

		// members are picked first; without a name nothing is created
		a.findViewById(R.id.btn_save).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPickContacts.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(ActivityPickContacts.class, pick).setup().get();
		ListView friends = picker.findViewById(R.id.list);
		TestSupport.waitFor("the friends", () -> friends.getAdapter().getCount() == 1);
		friends.performItemClick(null, 0, 0);
		picker.findViewById(R.id.btn_save).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		// The picker returns the chosen friend as a chat username in the "newmembers" array and
		// not as a member id.
		assertEquals("13900000001", picked.getStringArrayExtra("newmembers")[0]);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		// Feeding the result back while the name is still empty gives the required-field toast,
		// and no group is created.
		assertEquals("还有必填项没填", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_name)).setText("周末自驾群");
		((EditText) a.findViewById(R.id.et_introduction)).setText("每周末出发");
		// The same picker result is delivered again once name and introduction are filled in, and
		// this time the group is created.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		toast("群创建成功");
		assertTrue(a.isFinishing());
		JsonObject group = s.find("chatGroups", "groupName", "周末自驾群");
		assertEquals("1", group.get("themeId").getAsString());
		// The saved member list holds the creator 10001 followed by the picked friend, stored as
		// member id 10002.
		assertEquals("[\"10001\",\"10002\"]", group.get("members").toString());
	}
}
