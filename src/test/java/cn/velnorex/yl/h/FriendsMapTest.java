package cn.velnorex.yl.h;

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

/** H-J20 the friends map. */
@RunWith(RobolectricTestRunner.class)
public class FriendsMapTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		H.signIn(ctx);
	}

	private static void tap(android.view.View v, android.graphics.Point p) {
		long t = android.os.SystemClock.uptimeMillis();
		// just above the marker's anchor (its bottom centre)
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 2, p.y - 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 2, p.y - 10, 0));
	}

	@Test
	public void mapRefreshesFriendsShareSwitchAndSearch() {
		ActivityGoodFriends a = Robolectric.buildActivity(ActivityGoodFriends.class, new Intent(ctx, ActivityGoodFriends.class)).setup().get();
		// the first fix starts the refresh: my position and my friends who share theirs
		TestSupport.waitFor("the friends' positions", () -> s.requests().toString().contains("/appFCLoadingFriendsLoaction.do {userId=10001"));

		// sharing is off: the screen offers to share
		TestSupport.waitFor("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("shared", () -> ShadowToast.showedToast("位置共享开启成功"));
		assertEquals("1", s.find("chatLocationShare", "userId", "10001").get("status").getAsString());
		a.findViewById(R.id.locationshare).performClick();
		TestSupport.waitFor("not shared", () -> ShadowToast.showedToast("位置共享关闭成功"));
		assertEquals("0", s.find("chatLocationShare", "userId", "10001").get("status").getAsString());

		// search nearby parking and navigate to one
		a.findViewById(R.id.searchkey).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityNavAddress.class.getName(), search.getComponent().getClassName());
		shadowOf(a).receiveResult(search, 200, new Intent().putExtra("addressType", 3).putExtra("searchKey", "停车场"));
		MapView map = a.findViewById(R.id.bmapView);
		TestSupport.settle(500);
		LatLng parking = new LatLng(22.540500, 114.055500);
		tap(map, map.getMap().getProjection().toScreenLocation(parking));
		TestSupport.waitFor("the navigation offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "福田中心区停车场".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the navigator", () -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(BaiduNavigatorActivity.class.getName());
		});
		assertEquals("深圳市福田区益田路5033号", shadowOf(a).getNextStartedActivity().getStringExtra("end_name"));

		a.findViewById(R.id.locate).performClick();
		assertTrue(!ShadowToast.showedToast("不能移动到目标，请稍候再试！"));
	}

	@Test
	public void oneFriendsPositionFromTheChatAndNavigation() {
		Activity chat = Robolectric.buildActivity(ActivityChat.class, new Intent(ctx, ActivityChat.class).putExtra("userId", "13900000001")).setup().get();
		chat.findViewById(R.id.btn_location).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals("13900000001", open.getStringExtra("toChatUsername"));
		Activity a = Robolectric.buildActivity(ActivityBaiduMap.class, open).setup().get();
		MapView map = a.findViewById(R.id.bmapView);
		LatLng friend = new LatLng(22.5450, 114.0620);
		TestSupport.waitFor("the friend's marker", () -> Math.abs(map.getMap().getMapStatus().target.latitude - friend.latitude) < 1e-6);
		TestSupport.settle(300);
		tap(map, map.getMap().getProjection().toScreenLocation(friend));
		TestSupport.waitFor("the navigation offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the navigator", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(BaiduNavigatorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// someone who does not share a position
		Activity other = Robolectric.buildActivity(ActivityBaiduMap.class, new Intent(ctx, ActivityBaiduMap.class).putExtra("toChatUsername", "13900000002")).setup().get();
		TestSupport.waitFor("the refusal", () -> "对方未共享位置".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(other.isFinishing());
	}

	@Test
	public void placeSearchReturnsPlaceKeywordOrNearbyType() {
		ActivityNavAddress a = Robolectric.buildActivity(ActivityNavAddress.class).setup().get();
		a.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		AutoCompleteTextView key = a.findViewById(R.id.searchkey);
		key.setText("市民中心");
		ListView list = a.findViewById(R.id.listview);
		TestSupport.waitFor("the suggestions", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		TestSupport.waitFor("the place", () -> a.isFinishing());
		assertEquals(200, shadowOf(a).getResultCode());
		Intent place = shadowOf(a).getResultIntent();
		assertEquals(1, place.getIntExtra("addressType", 0));
		SuggestionSearchVO vo = (SuggestionSearchVO) place.getSerializableExtra("suggestionSearchVO");
		assertEquals(22.543, Double.parseDouble(vo.getLat()), 0.01);

		ActivityNavAddress b = Robolectric.buildActivity(ActivityNavAddress.class).setup().get();
		((AutoCompleteTextView) b.findViewById(R.id.searchkey)).setText("加油站");
		b.findViewById(R.id.tv_search).performClick();
		assertEquals(2, shadowOf(b).getResultIntent().getIntExtra("addressType", 0));
		assertEquals("加油站", shadowOf(b).getResultIntent().getStringExtra("searchKey"));
	}
}
