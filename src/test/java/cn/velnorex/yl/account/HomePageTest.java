/*
 * Checks the home screen's car picker and its shortcut row in Robolectric. signedIn stores a user
 * but no car, so ActivityHome loads the member's cars from the backend and takes the first. The
 * test switches cars through the popup list, then clicks each shortcut. The open helper pairs a
 * click with the activity it started, and the second car, which has no device, shows a shortcut
 * declining to start anything.
 */
package cn.velnorex.yl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.iflytek.ActivityIatVoice;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The home page's car picker and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	private Context ctx;

	/**
	 * No car is saved here. The first car and its device number are stored by ActivityHome after
	 * it loads them.
	 */
	@Before
	public void signedIn() {
		TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
	}

	@Test
	public void pickerSwitchesCarAndShortcutsNeedADevice() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		TextView car = home.findViewById(R.id.tv_car_s);
		TestSupport.waitFor("the first car", () -> "云A12345".equals(car.getText().toString()));
		assertEquals("860000000000001", UtilPreference.getStringValue(ctx, "deviceNo"));

		// Clicking the plate opens the popup. Its list holds three cars, and position 1 is
		// 云A67890, which is car 502.
		car.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.lv_car);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// Runs the pending main-looper work so the toast and preference writes from the item click
		// are visible.
		ShadowLooper.idleMainLooper();
		assertEquals("当前车辆：云A67890", ShadowToast.getTextOfLatestToast());
		assertEquals("502", UtilPreference.getStringValue(ctx, "carId"));
		assertEquals("云A67890", car.getText().toString());

		// the second car has no device: car monitor asks to add one
		home.findViewById(R.id.tv_1).performClick();
		assertEquals("您还没有添加车辆或绑定设备，是否现在添加？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A dialog is shown instead of a screen, so no intent was recorded.
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// The popup reopens and the earlier list reference is reused to pick item 0. That switches
		// back to the first car, which has a device, so tv_1 now opens the car manager.
		car.performClick();
		list.performItemClick(null, 0, 0);
		open(home, R.id.tv_1, ActivityCarManager.class);

		open(home, R.id.tv_2, ActivityCarDetection.class);
		open(home, R.id.tv_3, ActivityRegulationWeb.class);
		open(home, R.id.tv_4, ActivityNavigator.class);
		// The search field and the voice icon open the same activity; they differ only in the
		// boolean "voice" extra.
		assertFalse(open(home, R.id.et_search, ActivityIatVoice.class).hasExtra("voice"));
		assertTrue(open(home, R.id.iv_voice, ActivityIatVoice.class).getBooleanExtra("voice", false));
		assertEquals("惠美保险", open(home, R.id.iv_home_menu2, ActivityPublicWeb.class).getStringExtra("title"));
		assertEquals("惠车理财", open(home, R.id.iv_home_menu3, ActivityPublicWeb.class).getStringExtra("title"));
		open(home, R.id.iv_home_menu4, ActivityOilCardRecharge.class);
	}

	/**
	 * Clicks the view and asserts the class of the activity it started. That intent is consumed,
	 * so the next call sees only its own start.
	 */
	private static Intent open(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
