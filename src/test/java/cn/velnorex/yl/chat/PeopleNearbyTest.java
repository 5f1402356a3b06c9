/*
 * Tests the nearby-people list and the voice-match screen against the test backend, each after
 * signing in a chat member. The list measures distances from the car's stored position. Moving
 * that position in the backend and opening a fresh screen changes the distances, and a stored flag
 * saying no box is bound closes the screen instead. The voice match runs with a shadowed
 * microphone that always reports the loudest level.
 */
package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityFriendsNearby;
import cn.velnorex.mobile.chat.activity.ActivityWaveDating;
import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Nearby people, the voice match. */
@RunWith(RobolectricTestRunner.class)
public class PeopleNearbyTest {

	/** The microphone hears someone calling loudly. */
	@Implements(MediaRecorder.class)
	public static class LoudMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected int getMaxAmplitude() {
			// 32767 is the largest value getMaxAmplitude can report, so any loudness threshold the
			// screen uses is met.
			return 32767;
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
	 * Builds the row with no recycled view and reads its nickname text, which carries the name and
	 * the distance on two lines.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nickname)).getText().toString();
	}

	@Test
	public void nearbyPeopleWithoutMyselfAndAdd() {
		Activity a = Robolectric.buildActivity(ActivityFriendsNearby.class, new Intent(ctx, ActivityFriendsNearby.class)).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Waiting for exactly two rows is what checks that the signed-in member is left out.
		TestSupport.waitFor("the people", () -> list.getAdapter().getCount() == 2);
		assertEquals("李明\n830米", row(list, 0));
		list.getAdapter().getView(1, null, list).findViewById(R.id.add).performClick();
		TestSupport.waitFor("the application", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

		// the car moves: distances are measured from where it now stands
		s.find("carStatus", "deviceId", "860000000000001").addProperty("lat", 22.5431);
		s.find("carStatus", "deviceId", "860000000000001").addProperty("lon", 114.0596);
		ListView moved = Robolectric.buildActivity(ActivityFriendsNearby.class).setup().get().findViewById(R.id.listview);
		TestSupport.waitFor("the people", () -> moved.getAdapter().getCount() == 2);
		assertEquals("李明\n320米", row(moved, 0));
		// The farther row shows its distance in kilometres with two decimals instead of metres.
		assertEquals("芳芳\n1.14公里", row(moved, 1));

		// without a box in the car the screen closes
		UtilPreference.saveString(ctx, "isBandObd", "0");
		Activity closed = Robolectric.buildActivity(ActivityFriendsNearby.class).setup().get();
		assertEquals("没有绑定OBD设备，无法使用！", ShadowToast.getTextOfLatestToast());
		assertTrue(closed.isFinishing());
	}

	@Test
	@Config(shadows = LoudMicrophone.class)
	public void loudCallFindsThePeopleCallingNow() {
		Activity a = Robolectric.buildActivity(ActivityWaveDating.class, new Intent(ctx, ActivityWaveDating.class)).setup().get();
		View heiche = a.findViewById(R.id.iv_heiche);
		long t = SystemClock.uptimeMillis();
		// A touch-down on the black-car image starts listening, and the shadowed microphone makes
		// the call loud enough to search for people.
		heiche.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ListView list = a.findViewById(R.id.listview);
		TestSupport.waitFor("the people calling", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(row(list, 0).startsWith("李明"));
		ImageView avatar = list.getAdapter().getView(0, null, list).findViewById(R.id.avatar);
		// ImageLoader keys a view by its URL followed by an underscore and size, so only the
		// prefix is compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith(ConfigApp.SERVER_API + "/upload/head/10002.png_"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.add).performClick();
		TestSupport.waitFor("the application", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
	}
}
