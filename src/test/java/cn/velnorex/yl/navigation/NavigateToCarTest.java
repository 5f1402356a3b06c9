/*
 * Walks from the home screen to the car manager and on to turn-by-turn navigation toward the car,
 * under Robolectric. NavigationTest.signIn seeds the preferences and the test backend, and
 * NavigationTest.follow opens each activity the previous one started. The final check ties the
 * navigator's destination line to the address the car manager displayed.
 */
package cn.velnorex.yl.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

import com.baidu.navisdk.BaiduNaviManager;

/** Navigating from here to the car (NavigationUtil), from the car manager. */
@RunWith(RobolectricTestRunner.class)
public class NavigateToCarTest {

	@Test
	public void navigateFromHereToTheCar() {
		Context ctx = NavigationTest.signIn();
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.tv_1).performClick();
		ActivityCarManager car = NavigationTest.follow(home, ActivityCarManager.class);
		// The address is filled in asynchronously, so the test waits for it; otherwise the final
		// comparison would be against an empty string.
		TestSupport.waitFor("car address", () -> NavigationTest.text(car, R.id.tv_address).length() > 0);
		car.findViewById(R.id.iv_car_navi).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("当前位置："));
		// The dialog is confirmed only after checkEngineStatus reports the Baidu navigation engine
		// ready.
		TestSupport.waitFor("navigation engine", () -> BaiduNaviManager.getInstance().checkEngineStatus(ctx));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent in place, so follow can still take it; if
		// follow ran before the start, its assertNotNull would fail.
		TestSupport.waitFor("navigator", () -> shadowOf(car).peekNextStartedActivity() != null);
		BaiduNavigatorActivity navi = NavigationTest.follow(car, BaiduNavigatorActivity.class);
		assertEquals("终点：" + NavigationTest.text(car, R.id.tv_address), NavigationTest.text(navi, R.id.tv_end));
	}

}
