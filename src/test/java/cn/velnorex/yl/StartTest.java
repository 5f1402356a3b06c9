/*
 * Tests of the sign-in screen and the home shell against the BackendServer. setUp gives each test
 * a started backend and the application context. signIn fills the account and password fields and
 * taps login. home() saves userId and userName to simulate a signed-in user before building
 * ActivityHome. Replies arrive asynchronously, so tests use TestSupport.waitFor or settle rather
 * than asserting straight after a click.
 */
package cn.velnorex.yl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.util.UtilPreference;

/** The start (sign-in) and the home shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BackendServer server;
	private Context context;

	@Before
	public void setUp() {
		// TestSupport.backend also resets recorded toasts and started activities, so each test
		// sees only its own.
		server = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	private ActivityLogin signIn(String account, String password) {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void demoAccountSignsInAndLandsOnHome() {
		ActivityLogin login = signIn("13800000000", "123456");
		// The login screen finishing marks a completed sign-in; the started intent is read only
		// after that.
		TestSupport.waitFor("home", () -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		assertEquals("10001", UtilPreference.getStringValue(context, "userId"));
		assertEquals("13800000000", UtilPreference.getStringValue(context, "userName"));
		assertEquals("20001", UtilPreference.getStringValue(context, "custId"));
		// memberId is saved by a later, separate request, hence its own wait.
		TestSupport.waitFor("store member", () -> "70001".equals(UtilPreference.getStringValue(context, "memberId")));
		// signed in, the launcher goes straight on to home
		ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// A fresh login screen built while userId is saved goes on to home without any input.
		assertEquals(ActivityHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordStaysOnTheFormWithTheServersMessage() {
		ActivityLogin login = signIn("13800000000", "654321");
		// A refusal shows the server's message as a toast, and the test waits for that exact text.
		TestSupport.waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// An empty userId shows that nothing was saved on refusal.
		assertEquals("", UtilPreference.getStringValue(context, "userId"));
	}

	@Test
	public void emptyAccountIsRefusedBeforeAnyRequest() {
		ActivityLogin login = signIn("", "123456");
		// Settles for a fixed time instead of waiting for a condition, because the point is that
		// no request appears; 300 ms gives a stray one time to show up.
		TestSupport.settle(300);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(server.requests().toString().contains("/sysapp/applogin/member.json"));
	}

	private ActivityHome home() {
		UtilPreference.saveString(context, "userId", "10001");
		UtilPreference.saveString(context, "userName", "13800000000");
		return Robolectric.buildActivity(ActivityHome.class).setup().get();
	}

	@Test
	public void theFourTabsSwitch() {
		ActivityHome home = home();
		String[] tags = { "carManager", "guard", "things", "more" };
		int[] tabs = { R.id.rl_home_1, R.id.rl_home_2, R.id.rl_home_4, R.id.rl_home_5 };
		// Clicks the tabs in reverse order. After each click, the fragment whose tag matches that
		// tab must be visible, and every other tag must be missing or hidden.
		for (int i = tabs.length - 1; i >= 0; i--) {
			home.findViewById(tabs[i]).performClick();
			TestSupport.settle(100);
			for (int k = 0; k < tags.length; k++) {
				Fragment f = home.getSupportFragmentManager().findFragmentByTag(tags[k]);
				// The tag is the assertion message, naming the fragment that broke the rule.
				assertEquals(tags[k], k == i, f != null && f.isVisible());
			}
		}
	}

	@Test
	public void backTwiceWithinThreeSecondsSendsTheAppToTheBackground() {
		ActivityHome home = home();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only shows the "press again to exit" toast.
		TestSupport.settle(50);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second Back within three seconds moves the task to the background rather than
		// finishing the activity.
		assertTrue(shadowOf(home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
	}

	@Test
	public void aNonJsonSessionCheckLogsOutToTheLoginScreen() {
		// Answering the car-info query with HTML instead of JSON is what drives the home screen to
		// log out.
		server.route("/carapp/carInf/queryCarInf", req -> "<html>请登录</html>");
		ActivityHome home = home();
		TestSupport.waitFor("logout", () -> home.isFinishing());
		// Other intents may be recorded on the application before the login one, so the loop
		// drains them until one names ActivityLogin.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && !ActivityLogin.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals("", UtilPreference.getStringValue(context, "userId"));
	}
}
