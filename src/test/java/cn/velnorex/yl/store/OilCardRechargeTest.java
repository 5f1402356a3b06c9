/*
 * Holds the static helpers that the other store tests import, plus one test that follows the whole
 * top-up path. The test signs in through the login screen, opens the top-up from the home screen's
 * fifth tab, chooses a package and pays. The pay screen is given time to fetch its pay keys before
 * paying. The payment fails, the pay screen stays open, and exactly one order with status 0 is
 * left for card 902.
 */
package cn.velnorex.yl.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Sign in, open the oil card top-up from the "more" tab, pick a package and pay: the payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OilCardRechargeTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs queued main-looper work after the click, so anything the click posted has run before
	 * the caller checks the result.
	 */
	static void click(android.view.View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles the looper first, so a dialog shown by posted work already exists when the latest one
	 * is read. The cast fails if that dialog is not an AlertDialog.
	 */
	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The preference keys ActivityLogin and StoreUtil save for the demo user. */
	static void signedIn() {
		// Writes directly to the test application's preferences, so screens built afterwards start
		// signed in without going through the login screen.
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		UtilPreference.saveString(c, "userId", "10001");
		UtilPreference.saveString(c, "userName", "13800000000");
		UtilPreference.saveString(c, "custId", "20001");
		UtilPreference.saveString(c, "memberId", "70001");
		UtilPreference.saveCarInfo(c, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	@Test
	public void topUpPicksPackageAndPaymentStaysUnpaid() {
		BackendServer s = TestSupport.backend();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The store member id is saved during login, so its arrival shows that sign-in has
		// finished.
		TestSupport.waitFor("store member id", () -> "70001".equals(UtilPreference.getStringValue(login, "memberId")));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());

		ActivityHome h = Robolectric.buildActivity(ActivityHome.class, home).setup().get();
		h.findViewById(R.id.rl_home_5).performClick();
		// Gives the fifth tab time to show its views before its oil card entry is clicked.
		TestSupport.settle(200);
		h.findViewById(R.id.rl_myoilcard).performClick();
		Intent open = shadowOf(h).getNextStartedActivity();
		assertEquals(ActivityOilCardRecharge.class.getName(), open.getComponent().getClassName());

		ActivityOilCardRecharge r = Robolectric.buildActivity(ActivityOilCardRecharge.class, open).setup().get();
		GridView grid = r.findViewById(R.id.gridview);
		TestSupport.waitFor("packages", () -> grid.getAdapter().getCount() == 2);
		assertEquals("演示车主", text(r, R.id.tv_vo_name));
		assertEquals("卡号 9030****7890", text(r, R.id.tv_vo_num));

		// OK only shows a toast, first because the agreement box is unchecked and then because no
		// package has been picked.
		click(r.findViewById(R.id.btn_ok));
		assertEquals("您不同意油卡充值服务协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) r.findViewById(R.id.cb_agreement)).setChecked(true);
		click(r.findViewById(R.id.btn_ok));
		assertEquals("您还没有选择油卡充值套餐", ShadowToast.getTextOfLatestToast());

		// Package 1 costs 500 yuan at a 9.6 discount rate, that is 96 percent: 500 × 0.96 = 480.0.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("500.0元", text(r, R.id.oldmoney));
		assertEquals("9.6折", text(r, R.id.discount));
		assertEquals("480.0元", text(r, R.id.money));
		r.findViewById(R.id.btn_ok).performClick();
		Intent pay = shadowOf(r).getNextStartedActivity();
		assertEquals(ActivityOilCardPay.class.getName(), pay.getComponent().getClassName());

		ActivityOilCardPay p = Robolectric.buildActivity(ActivityOilCardPay.class, pay).setup().get();
		assertEquals("中国石油", text(p, R.id.oil_pay_3));
		TestSupport.waitFor("pay keys", () -> s.requests().toString().contains("getPayAccount"));
		TestSupport.settle(100);
		p.findViewById(R.id.btn_ok).performClick();
		// String.valueOf keeps the check from failing on a null message while the pay reply is
		// still outstanding.
		TestSupport.waitFor("pay answer", () -> "支付失败！".equals(String.valueOf(shadowOf(dialog()).getMessage())));
		assertFalse(p.isFinishing());
		// The failed payment leaves exactly one order with status 0, for card 902.
		assertEquals("902", s.filter("oilOrders", "status", "0").get(0).getAsJsonObject().get("oilcardId").getAsString());
		assertTrue(s.filter("oilOrders", "status", "0").size() == 1);
	}
}
