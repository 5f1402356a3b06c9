/*
 * Exercises the friends map in ActivityGoodFriends, the single-friend map in ActivityBaiduMap and
 * the place search in ActivityNavAddress. Map tests wait for the friends-position request the
 * backend records, then act on dialogs, toasts and started intents. markerAt finds markers by
 * reading the map's private overlay list through reflection. tap turns a map coordinate projected
 * to screen pixels into a touch that hits its marker. Search results come back with result code
 * 200, and addressType tells whether the result is a picked place, a keyword or a nearby type.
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
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityBaiduMap;
import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.chat.activity.ActivityGoodFriends;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.chat.activity.ActivityNavAddress;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

/** The friends map. */
@RunWith(RobolectricTestRunner.class)
public class FriendsMapTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	/** Whether the map shows a marker at the point. */
	private static boolean markerAt(MapView map, LatLng p) {
		try {
			// The overlay list is private, so it is read through reflection, and any reflection
			// failure becomes an AssertionError so the test fails.
			java.lang.reflect.Field f = map.getMap().getClass().getDeclaredField("overlays");
			f.setAccessible(true);
			// The list is copied before the loop, so overlays added while the test polls cannot
			// disturb the iteration. Positions match within 1e-6 degrees.
			for (Object o : new java.util.ArrayList<Object>((java.util.List<?>) f.get(map.getMap()))) {
				if (o instanceof com.baidu.mapapi.map.Marker && Math.abs(((com.baidu.mapapi.map.Marker) o).getPosition().latitude - p.latitude) < 1e-6
						&& Math.abs(((com.baidu.mapapi.map.Marker) o).getPosition().longitude - p.longitude) < 1e-6) {
					return true;
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void tap(android.view.View v, android.graphics.Point p) {
		long t = android.os.SystemClock.uptimeMillis();
		// just above the marker's anchor (its bottom centre)
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 2, p.y - 10, 0));
		// The up event comes at the same coordinates 50 ms after the down event, so the map reads
		// a tap and not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 2, p.y - 10, 0));
	}

	@Test
	public void mapRefreshesFriendsShareSwitchAndSearch() {
		ActivityGoodFriends a = Robolectric.buildActivity(ActivityGoodFriends.class, new Intent(ctx, ActivityGoodFriends.class)).setup().get();
		// the first fix starts the refresh: my position and my friends who share theirs
		TestSupport.waitFor("the friends' positions", () -> s.requests().toString().contains("/appFCLoadingFriendsLoaction.do {latitude=22.543099, userId=10001"));

		// sharing is off: the screen offers to share
		TestSupport.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// showedToast looks at every toast shown so far, not only the latest one.
		TestSupport.waitFor("shared", () -> ShadowToast.showedToast("位置共享开启成功"));
		// Accepting the offer stores status "1" for member 10001. The share button then switches
		// it back to "0".
		assertEquals("1", s.find("chatLocationShare", "userId", "10001").get("status").getAsString());
		a.findViewById(R.id.locationshare).performClick();
		TestSupport.waitFor("not shared", () -> ShadowToast.showedToast("位置共享关闭成功"));
		assertEquals("0", s.find("chatLocationShare", "userId", "10001").get("status").getAsString());

		// search nearby parking and navigate to one
		a.findViewById(R.id.searchkey).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityNavAddress.class.getName(), search.getComponent().getClassName());
		// Result code 200 with addressType 3 asks for a nearby search of the given type. The
		// search screen itself returns 1 for a picked place and 2 for a typed keyword.
		shadowOf(a).receiveResult(search, 200, new Intent().putExtra("addressType", 3).putExtra("searchKey", "停车场"));
		MapView map = a.findViewById(R.id.bmapView);
		// The results need a moment to be drawn as markers before the parking point is projected
		// to screen pixels and tapped.
		TestSupport.settle(500);
		LatLng parking = new LatLng(22.540500, 114.055500);
		tap(map, map.getMap().getProjection().toScreenLocation(parking));
		// The test waits for a dialog whose title is the parking lot's name, so an earlier dialog
		// such as the sharing offer does not count.
		TestSupport.waitFor("the navigation offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "福田中心区停车场".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the navigator", () -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(BaiduNavigatorActivity.class.getName());
		});
		// The navigator receives the parking lot's street address as its destination name.
		assertEquals("深圳市福田区益田路5033号", shadowOf(a).getNextStartedActivity().getStringExtra("end_name"));

		a.findViewById(R.id.locate).performClick();
		// A position fix exists by now, so recentring the map must not give the cannot-move toast.
		assertTrue(!ShadowToast.showedToast("不能移动到目标，请稍候再试！"));
	}

	@Test
	public void friendCardSharesPositionNavigatesAndChats() {
		// Clearing this conversation first lets the test expect exactly one sent message.
		EMChatManager.getInstance().clearConversation("13900000001");
		ActivityGoodFriends a = Robolectric.buildActivity(ActivityGoodFriends.class, new Intent(ctx, ActivityGoodFriends.class)).setup().get();
		TestSupport.waitFor("the friends' positions", () -> s.requests().toString().contains("/appFCLoadingFriendsLoaction.do {latitude=22.543099, userId=10001"));
		MapView map = a.findViewById(R.id.bmapView);
		// The friend's marker must exist before its point is projected and tapped. Otherwise the
		// tap would hit empty map.
		TestSupport.waitFor("the friend's marker", () -> markerAt(map, new LatLng(22.5450, 114.0620)));
		TestSupport.settle(500);
		tap(map, map.getMap().getProjection().toScreenLocation(new LatLng(22.5450, 114.0620)));
		View card = a.findViewById(R.id.ll);
		TestSupport.waitFor("the friend card", () -> card.getVisibility() == View.VISIBLE);
		assertEquals("姓名:李明", ((TextView) a.findViewById(R.id.carname)).getText().toString());
		assertEquals("电话:13900000001", ((TextView) a.findViewById(R.id.cartelephone)).getText().toString());
		assertEquals("车牌:云A22222", ((TextView) a.findViewById(R.id.carchepai)).getText().toString());
		assertEquals("速度:36", ((TextView) a.findViewById(R.id.carspeed)).getText().toString());
		assertEquals("状态:行驶", ((TextView) a.findViewById(R.id.carstatus)).getText().toString());

		// share my position: a chat message to the friend with my address, name and avatar
		a.findViewById(R.id.sharelocation).performClick();
		// Sharing gives its toast synchronously on the click.
		assertEquals("分享位置成功！", ShadowToast.getTextOfLatestToast());
		java.util.List<EMMessage> sent = EMChatManager.getInstance().getConversation("13900000001").getAllMessages();
		assertEquals(1, sent.size());
		// The shared message text starts with the current address, and it carries the nickName and
		// head_path saved by signIn as message attributes.
		assertTrue(((TextMessageBody) sent.get(0).getBody()).getMessage().startsWith("我现在位置是：深圳市"));
		assertEquals("演示车主", sent.get(0).getStringAttribute("nickname", null));
		assertEquals("upload/head/10001.png", sent.get(0).getStringAttribute("head_path", null));

		// navigate to the friend
		a.findViewById(R.id.navigation).performClick();
		TestSupport.waitFor("the navigator", () -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(BaiduNavigatorActivity.class.getName());
		});
		// The navigation destination name is a fixed prefix followed by the friend's name.
		assertEquals("到我的好友李明", shadowOf(a).getNextStartedActivity().getStringExtra("end_name"));

		// chat with the friend
		a.findViewById(R.id.chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
		// The chat screen receives the friend's chat username in its "userId" extra.
		assertEquals("13900000001", chat.getStringExtra("userId"));
	}

	@Test
	public void oneFriendsPositionFromTheChatAndNavigation() {
		Activity chat = Robolectric.buildActivity(ActivityChat.class, new Intent(ctx, ActivityChat.class).putExtra("userId", "13900000001")).setup().get();
		chat.findViewById(R.id.btn_location).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		// The chat passes its partner to the map screen as toChatUsername.
		assertEquals("13900000001", open.getStringExtra("toChatUsername"));
		Activity a = Robolectric.buildActivity(ActivityBaiduMap.class, open).setup().get();
		MapView map = a.findViewById(R.id.bmapView);
		LatLng friend = new LatLng(22.5450, 114.0620);
		// The map is centred on the friend once its target latitude equals the friend's within
		// 1e-6.
		TestSupport.waitFor("the friend's marker", () -> Math.abs(map.getMap().getMapStatus().target.latitude - friend.latitude) < 1e-6);
		TestSupport.settle(300);
		tap(map, map.getMap().getProjection().toScreenLocation(friend));
		TestSupport.waitFor("the navigation offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the navigation offer starts the navigator, whose class is checked below.
		TestSupport.waitFor("the navigator", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(BaiduNavigatorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// someone who does not share a position
		Activity other = Robolectric.buildActivity(ActivityBaiduMap.class, new Intent(ctx, ActivityBaiduMap.class).putExtra("toChatUsername", "13900000002")).setup().get();
		// A partner who does not share a position gets a refusal toast, and the map screen
		// finishes.
		TestSupport.waitFor("the refusal", () -> "对方未共享位置".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(other.isFinishing());
	}

	@Test
	public void placeSearchReturnsPlaceKeywordOrNearbyType() {
		ActivityNavAddress a = Robolectric.buildActivity(ActivityNavAddress.class).setup().get();
		a.findViewById(R.id.tv_search).performClick();
		// Searching with an empty keyword is refused synchronously with a toast.
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		AutoCompleteTextView key = a.findViewById(R.id.searchkey);
		key.setText("市民中心");
		ListView list = a.findViewById(R.id.listview);
		// Suggestions arrive asynchronously after the text changes, so the test waits for at least
		// one.
		TestSupport.waitFor("the suggestions", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		TestSupport.waitFor("the place", () -> a.isFinishing());
		assertEquals(200, shadowOf(a).getResultCode());
		Intent place = shadowOf(a).getResultIntent();
		// Picking a suggestion returns addressType 1 with a SuggestionSearchVO whose latitude
		// string parses to about 22.543, checked within 0.01.
		assertEquals(1, place.getIntExtra("addressType", 0));
		SuggestionSearchVO vo = (SuggestionSearchVO) place.getSerializableExtra("suggestionSearchVO");
		assertEquals(22.543, Double.parseDouble(vo.getLat()), 0.01);

		ActivityNavAddress b = Robolectric.buildActivity(ActivityNavAddress.class).setup().get();
		((AutoCompleteTextView) b.findViewById(R.id.searchkey)).setText("加油站");
		b.findViewById(R.id.tv_search).performClick();
		// Pressing search with a typed keyword returns at once with addressType 2 and the keyword
		// in searchKey.
		assertEquals(2, shadowOf(b).getResultIntent().getIntExtra("addressType", 0));
		assertEquals("加油站", shadowOf(b).getResultIntent().getStringExtra("searchKey"));
	}
}
