/*
 * Tests of account flows against the BackendServer: switching accounts after the session is
 * cleared, the three-step forgot-password screen, and the change-password screen. signIn is
 * package-visible and also used by CarSetupTest. It signs in with password 123456, waits for the
 * login screen to finish and returns the intent that was started. s.find reads what the server
 * stored, and UtilPreference reads what the app saved.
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityBindDevice;
import cn.velnorex.mobile.owner.activity.ActivityForgotPwd;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackendServer s;
	private Context ctx;

	@Before
	public void setUp() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets an EditText's text directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Signs in on the launcher; returns the screen it goes on to. */
	static Intent signIn(String account) {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// If the sign-in is refused and the login screen never finishes, waitFor fails the test
		// after its timeout.
		TestSupport.waitFor("signed in", () -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void anotherAccountAfterSessionExpiryGetsNoKeyOfThePrevious() {
		// After the first account signs in, its car id 501 is in preferences.
		assertEquals(ActivityHome.class.getName(), signIn("13800000000").getComponent().getClassName());
		assertEquals("501", UtilPreference.getStringValue(ctx, "carId"));
		TestSupport.waitFor("store member", () -> "70001".equals(UtilPreference.getStringValue(ctx, "memberId")));
		// Clears the saved session, as on expiry, before a second account signs in.
		UtilPreference.clearAppSid(ctx);
		// this account's only car has no box (and here no model object): it goes on to bind one
		s.find("cars", "id", "510").remove("carModel");
		assertEquals(ActivityBindDevice.class.getName(), signIn("13700000000").getComponent().getClassName());
		// Waits for the second account's store request to be logged, then settles so that its
		// reply is applied before the checks.
		TestSupport.waitFor("store reply", () -> s.requests().toString().contains("axwy13700000000"));
		TestSupport.settle(200);
		// The second account has no store member, so the first account's memberId and memberName
		// must have been cleared, not kept.
		assertEquals("", UtilPreference.getStringValue(ctx, "memberId"));
		assertEquals("", UtilPreference.getStringValue(ctx, "memberName"));
		assertEquals("510", UtilPreference.getStringValue(ctx, "carId"));
		assertEquals("10010", UtilPreference.getStringValue(ctx, "userId"));
	}

	@Test
	public void forgotPasswordChecksAccountCodeAndNewPassword() {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The forgot-password link starts ActivityForgotPwd. Robolectric only records that intent,
		// so the test builds the activity from it.
		login.findViewById(R.id.tv_forgot_pwd).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(ActivityForgotPwd.class, next).setup().get();

		// A seven-digit number gets the format-error toast.
		type(a, R.id.et_tel, "1380000");
		a.findViewById(R.id.btn_phone).performClick();
		TestSupport.waitFor("format toast", () -> "手机格式错误".equals(ShadowToast.getTextOfLatestToast()));
		// A well-formed number with no account gets the not-registered toast.
		type(a, R.id.et_tel, "13900000000");
		a.findViewById(R.id.btn_phone).performClick();
		TestSupport.waitFor("not registered", () -> "该帐号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.et_tel, "13800000000");
		a.findViewById(R.id.btn_phone).performClick();
		// The code step becomes visible only after the backend accepts the number.
		TestSupport.waitFor("code step", () -> a.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
		// The retry button stays disabled while the countdown runs.
		assertFalse(a.findViewById(R.id.btn_retry).isEnabled());
		// The real code is read from the backend's record. The wrong code is any six digits that
		// differ from it, for example 111111 when the code is 000000.
		String code = s.find("accountSmsCodes", "phone", "13800000000").get("code").getAsString();
		type(a, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
		a.findViewById(R.id.btn_code).performClick();
		// A wrong code is refused at once with a field error, without any waiting.
		assertEquals("验证码有误!", ((EditText) a.findViewById(R.id.et_code)).getError().toString());
		// Advances the main looper's clock by 61 seconds, so the 60-second countdown ends and
		// retry is enabled again.
		ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue("retry after 60 s", a.findViewById(R.id.btn_retry).isEnabled());
		type(a, R.id.et_code, code);
		a.findViewById(R.id.btn_code).performClick();
		// The password step shows straight after the right code, with no request awaited.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwd).getVisibility());

		// An empty password is refused first, then a mismatch; both errors are set on the first
		// password field.
		a.findViewById(R.id.btn_pwd).performClick();
		assertEquals("密码不能为空，请输入密码", ((EditText) a.findViewById(R.id.et_pwd)).getError().toString());
		type(a, R.id.et_pwd, "654321");
		type(a, R.id.et_pwd_repeat, "654322");
		a.findViewById(R.id.btn_pwd).performClick();
		assertEquals("两次输入密码不一致，请重新输入", ((EditText) a.findViewById(R.id.et_pwd)).getError().toString());
		type(a, R.id.et_pwd, "654321");
		type(a, R.id.et_pwd_repeat, "654321");
		a.findViewById(R.id.btn_pwd).performClick();
		TestSupport.waitFor("done alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改密码成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Confirming the success alert is what finishes the screen; the looper is then run so that
		// the click's effects show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Both the backend and the app's saved password now hold the new one.
		assertEquals("654321", s.find("members", "account", "13800000000").get("password").getAsString());
		assertEquals("654321", UtilPreference.getStringValue(ctx, "password"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordChecksCurrentThenLogsOut() {
		// Simulates a signed-in user whose saved password is 123456. The wrong current password
		// below gets its alert at once, without a wait.
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
		Activity a = Robolectric.buildActivity(ActivityPassword.class).setup().get();
		type(a, R.id.et_user_current_pwd, "111111");
		a.findViewById(R.id.btn_user_pwd).performClick();
		assertEquals("原密码不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(a, R.id.et_user_current_pwd, "123456");
		// A three-letter new password is below the six-character minimum.
		type(a, R.id.et_user_new_pwd, "abc");
		a.findViewById(R.id.btn_user_pwd).performClick();
		assertEquals("新密码不能少于6位", ((EditText) a.findViewById(R.id.et_user_new_pwd)).getError().toString());
		type(a, R.id.et_user_new_pwd, "abcdef");
		type(a, R.id.et_user_cfg_pwd, "abcdeg");
		a.findViewById(R.id.btn_user_pwd).performClick();
		assertEquals("新密码和确认密码不一样", ((EditText) a.findViewById(R.id.et_user_cfg_pwd)).getError().toString());
		type(a, R.id.et_user_cfg_pwd, "abcdef");
		a.findViewById(R.id.btn_user_pwd).performClick();
		// On success the screen finishes and a toast confirms. The server then holds the new
		// password, the login screen is next, and the saved password is cleared.
		TestSupport.waitFor("logout", () -> a.isFinishing());
		TestSupport.waitFor("toast", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abcdef", s.find("members", "account", "13800000000").get("password").getAsString());
		assertEquals(ActivityLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", UtilPreference.getStringValue(ctx, "password"));
	}
}
