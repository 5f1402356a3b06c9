/*
 * Drives the voice assistant with typed requests: one opens the violations page, one opens a place
 * search that leads to navigation, and a greeting is only answered. The replies are stored per
 * car. Engine singletons are reset first, so navigation works only if the app itself starts the
 * engine. say sends one request and waits for exactly one new reply row; count reads the reply
 * list's size, which the per-car history checks use.
 */
package cn.velnorex.yl.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.iflytek.ActivityIatVoice;
import cn.velnorex.iflytek.VocieVO;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.activity.ActivityRegulationWeb;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

import com.baidu.navisdk.BaiduNaviManager;

/** The voice assistant, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

	private Context ctx;

	@Before
	public void signedIn() {
		ctx = NavigationTest.signIn();
	}

	@Test
	public void typedRequestsAreRoutedAndKeptPerCar() throws Exception {
		// a fresh process: no navigation engine yet (an earlier test's statics would hide a missing start)
		for (Class<?> c : new Class<?>[] { BaiduNaviManager.class, NavigationUtil.class }) {
			// Nulls the static field named instance in each class. If the field is missing,
			// getDeclaredField throws and the test fails, through its throws clause.
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.et_search).performClick();
		ActivityIatVoice voice = NavigationTest.follow(home, ActivityIatVoice.class);
		// The header shows the plate of the car signIn saved.
		assertEquals("云A12345", NavigationTest.text(voice, R.id.tv_header));

		// speech: no speech service here
		voice.findViewById(R.id.iv_xf_voice).performClick();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice).getVisibility());
		// Five simulated seconds pass with no speech input available, and the screen reports that
		// nothing was said.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("您没有说话", ShadowToast.getTextOfLatestToast());

		// Switches to keyboard input, which say relies on.
		voice.findViewById(R.id.iv_keyboard_or_voice).performClick();
		say(voice, "有没有违章");
		assertEquals(ActivityRegulationWeb.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
		say(voice, "导航到华强北停车场");
		Intent place = shadowOf(voice).getNextStartedActivity();
		assertEquals(ActivityReadyNav.class.getName(), place.getComponent().getClassName());
		assertEquals("华强北停车场", place.getStringExtra("searchKey"));
		// the place's 开始导航 works from here: the app started the navigation engine
		ActivityReadyNav ready = Robolectric.buildActivity(ActivityReadyNav.class, place).setup().get();
		TestSupport.waitFor("the place", () -> ready.findViewById(R.id.ll_navigation).getVisibility() == View.VISIBLE);
		ready.findViewById(R.id.ll_navi_start).performClick();
		TestSupport.waitFor("navigator", () -> shadowOf(ready).peekNextStartedActivity() != null);
		assertEquals("终点：深圳市福田区华强北路1019号", NavigationTest.text(NavigationTest.follow(ready, BaiduNavigatorActivity.class), R.id.tv_end));
		// The greeting's reply is the third row (index 2), and it starts no activity.
		say(voice, "你好");
		assertNull(shadowOf(voice).getNextStartedActivity());
		ListView list = (ListView) voice.findViewById(R.id.listview);
		assertEquals("您好，很高兴为你服务。", ((VocieVO) list.getAdapter().getItem(2)).getResult());

		// tapping a past reply repeats it
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("正在为你查询违章信息。 >>", ((TextView) row.findViewById(R.id.tv_voice_result)).getText().toString());
		row.findViewById(R.id.tv_voice_result).performClick();
		assertEquals(ActivityRegulationWeb.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());

		// the history is kept for this car only
		assertEquals(3, count(Robolectric.buildActivity(ActivityIatVoice.class).setup().get()));
		UtilPreference.saveCarInfo(ctx, "502", "云A67890", "", "", "V-OBD", "2", "211");
		assertEquals(0, count(Robolectric.buildActivity(ActivityIatVoice.class).setup().get()));
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "", "V-OBD", "1", "111");
		ActivityIatVoice again = Robolectric.buildActivity(ActivityIatVoice.class).setup().get();
		assertEquals(3, count(again));

		again.findViewById(R.id.tv_common).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否清除云A12345的相关记录", shadowOf(dialog).getTitle().toString());
		// Confirming clears both the open screen's list and what is stored, as the newly built
		// screen shows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
		assertEquals(0, count(again));
		assertEquals(0, count(Robolectric.buildActivity(ActivityIatVoice.class).setup().get()));
	}

	/**
	 * Counts the rows first, then types, sends and waits until the list has grown by exactly one.
	 * A request that adds no row or two rows would never satisfy the wait.
	 */
	private static void say(ActivityIatVoice voice, String text) {
		ListView list = (ListView) voice.findViewById(R.id.listview);
		int before = list.getAdapter().getCount();
		((EditText) voice.findViewById(R.id.et_xf)).setText(text);
		voice.findViewById(R.id.tv_send).performClick();
		TestSupport.waitFor("reply to " + text, () -> list.getAdapter().getCount() == before + 1);
	}

	private static int count(ActivityIatVoice voice) {
		return ((ListView) voice.findViewById(R.id.listview)).getAdapter().getCount();
	}
}
