/*
 * Builds the road-report popup from a JSON string in its road extra and follows its three buttons.
 * Show starts the report activity, which is then built from that same intent. Chat starts the chat
 * activity with the author's channel id. Cancel finishes the popup. A report holding only a time
 * gets a fallback author in its label and refuses the chat with a toast.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import cn.velnorex.mobile.chat.activity.ActivityChat;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceRoad;
import cn.velnorex.mobile.owner.activity.ActivityDialog;
import cn.velnorex.yl.R;

/** The road-report popup (nothing starts it: through its manifest entry with the "road" it reads). */
@RunWith(RobolectricTestRunner.class)
public class RoadDialogTest {

	/**
	 * fchannelId is the value the chat button passes on as userId; time and author form the
	 * popup's date label.
	 */
	private static final String ROAD = "{\"time\":\"2025-06-18 08:40\",\"author\":\"演示车主\",\"content\":\"福华路拥堵\","
			+ "\"imgs\":\"\",\"fchannelId\":\"13800000001\",\"friendId\":\"10002\"}";

	@Test
	public void thePopupOpensTheReportAndTheChat() {
		ActivityDialog a = Robolectric.buildActivity(ActivityDialog.class, new Intent().putExtra("road", ROAD)).setup().get();
		// The label joins the report's time and author with one space.
		assertEquals("2025-06-18 08:40 演示车主", CarTraceTest.text(a.findViewById(R.id.date), ""));

		a.findViewById(R.id.btn_show).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		// flag is read with a default of true, so false proves the popup set it explicitly.
		assertFalse(show.getBooleanExtra("flag", true));
		// The started intent is replayed into the report activity, which must show the same author
		// and content.
		ActivityCarTraceRoad road = Robolectric.buildActivity(ActivityCarTraceRoad.class, show).setup().get();
		assertEquals("上传者:演示车主", CarTraceTest.text(road.findViewById(R.id.tv_author), ""));
		assertEquals("福华路拥堵", CarTraceTest.text(road.findViewById(R.id.tv_content), ""));

		a.findViewById(R.id.btn_chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000001", chat.getStringExtra("userId"));

		a.findViewById(R.id.btn_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aReportWithoutItsAuthorsChannelRefusesTheChat() {
		ActivityDialog a = Robolectric.buildActivity(ActivityDialog.class,
				new Intent().putExtra("road", "{\"time\":\"2025-06-18 08:40\"}")).setup().get();
		// Without an author the label falls back to 上传者:Empty.
		assertEquals("2025-06-18 08:40 上传者:Empty", CarTraceTest.text(a.findViewById(R.id.date), ""));
		a.findViewById(R.id.btn_chat).performClick();
		// Idling runs anything the chat click posted before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("请求聊天失败！", ShadowToast.getTextOfLatestToast());
	}
}
