/*
 * Walks the car check against the test backend: from the home screen through a scan to its
 * readings, then each system's result screen, the fault code list, a code's detail and clearing
 * the codes. Setup signs the user in only by storing the user, customer and agent ids as
 * preferences. The scannedCheck helper opens the check screen from home and waits until the scan
 * shows its fault count, so later steps start from a finished scan. Each result, list or detail
 * screen is built from the intent the screen before it started.
 */
package cn.velnorex.yl.diagnostics;

import static cn.velnorex.backend.BackendServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarDetection;
import cn.velnorex.mobile.owner.activity.ActivityCheckResult;
import cn.velnorex.mobile.owner.activity.ActivityFaultClear;
import cn.velnorex.mobile.owner.activity.ActivityFaultCode;
import cn.velnorex.mobile.owner.activity.ActivityFaultDetail;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The quick car check from the home page, one system's result, and the fault codes. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

	private Context ctx;
	/**
	 * Backend whose lists can be seeded before a screen loads, and whose request log and records
	 * are searched after.
	 */
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		// Signing in here is only these stored ids, written before any screen is built.
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "agentId", "30001");
	}

	/** Home tv_2 → the check screen; the scan runs after the confirmation. */
	private ActivityCarDetection scannedCheck() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Waits until deviceNo holds the car's device number before tapping tv_2, so the check
		// screen opens for that car.
		TestSupport.waitFor("the current car", () -> "860000000000001".equals(UtilPreference.getStringValue(ctx, "deviceNo")));
		home.findViewById(R.id.tv_2).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityCarDetection check = Robolectric.buildActivity(ActivityCarDetection.class, open).setup().get();
		check.findViewById(R.id.btn_scan).performClick();
		// The scan starts only on the confirmation's positive button; idling the main looper runs
		// the work that press posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The fault count showing two codes marks the scan's readings as shown.
		TestSupport.waitFor("the readings", () -> "2个".equals(text(check, R.id.tv_fault)));
		return check;
	}

	/**
	 * Reads a private field by reflection. getDeclaredField searches only the object's own class,
	 * not its superclasses, and any reflective failure becomes an AssertionError so the test fails
	 * instead of throwing a checked exception.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void quickCheckShowsTheReadingsAfterTheAnimation() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		TestSupport.waitFor("the current car", () -> "860000000000001".equals(UtilPreference.getStringValue(ctx, "deviceNo")));
		home.findViewById(R.id.tv_2).performClick();
		ActivityCarDetection check = Robolectric.buildActivity(ActivityCarDetection.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// before a scan there are no codes to list
		check.findViewById(R.id.ll_fault).performClick();
		ShadowLooper.idleMainLooper();
		// With no scan yet there are no fault codes, and tapping the fault row only shows this
		// toast.
		assertEquals("没有故障码", ShadowToast.getTextOfLatestToast());

		check.findViewById(R.id.btn_scan).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Right after confirmation the scan button shows its scanning text.
		assertEquals("正在扫描", text(check, R.id.btn_scan));
		TestSupport.waitFor("the readings", () -> "2个".equals(text(check, R.id.tv_fault)));
		assertEquals("800.0R/MIN", text(check, R.id.tv_idle));
		assertEquals("12.5V", text(check, R.id.tv_power));
		assertEquals("96.0℃", text(check, R.id.tv_cooling));
		assertEquals("15.60%", text(check, R.id.tv_air));
		// The readings arrive before the result panel appears; idling five seconds of main-looper
		// time lets the animation end, which shows the panel and hides the scan button.
		assertEquals(View.INVISIBLE, check.findViewById(R.id.ll_result_left).getVisibility());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, check.findViewById(R.id.ll_result_left).getVisibility());
		assertEquals(View.INVISIBLE, check.findViewById(R.id.btn_scan).getVisibility());
	}

	@Test
	public void powerResultShowsStatusAdviceAndTheMonthChart() {
		// this month's reading on the 31st, and one of another month that the chart must not show
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		// The chart covers the current month only, so one reading is dated day 31 of this month
		// and another in a long-past month.
		s.list("diagBvHistory").add(obj("deviceId", "860000000000001", "time", month + "-31 08:00:00", "odbBV", 12.9));
		s.list("diagBvHistory").add(obj("deviceId", "860000000000001", "time", "2000-01-07 08:00:00", "odbBV", 13.1));
		ActivityCarDetection check = scannedCheck();
		check.findViewById(R.id.ll_power).performClick();
		ActivityCheckResult power = Robolectric.buildActivity(ActivityCheckResult.class, shadowOf(check).getNextStartedActivity()).setup().get();
		assertEquals("电源系统", text(power, R.id.tv_header));
		// Uses the scan's 12.5 V reading, shown here with two decimals.
		assertEquals("12.50V 正常", text(power, R.id.tv_title));
		LinearLayout chart = power.findViewById(R.id.ll_content);
		TestSupport.waitFor("the voltage chart", () -> chart.getChildCount() == 1);
		assertTrue(s.requests().stream().anyMatch(r -> r.contains("getMonthObdBvHistory") && r.contains("deviceId=860000000000001")));
		// YValues is indexed by day of month: index 31 holds this month's 12.9, and index 7 stays
		// 0 because the other month's day-7 reading is left out.
		double[] days = (double[]) field(power, "YValues");
		assertEquals(12.9, days[31], 0.001);
		assertEquals(0, days[7], 0.001);

		// idle 800 rpm of the 0..993 normal band; coolant 96 ℃; throttle 15.6 %: slightly carbonised
		check.findViewById(R.id.ll_idle).performClick();
		ActivityCheckResult idle = Robolectric.buildActivity(ActivityCheckResult.class, shadowOf(check).getNextStartedActivity()).setup().get();
		// The result title gives the idle value with two decimals, where the check screen showed
		// one.
		assertEquals("800.00R/MIN 正常", text(idle, R.id.tv_title));
		assertEquals(ctx.getString(R.string.cj_ds), text(idle, R.id.tv_bjzs));
		check.findViewById(R.id.ll_air).performClick();
		ActivityCheckResult air = Robolectric.buildActivity(ActivityCheckResult.class, shadowOf(check).getNextStartedActivity()).setup().get();
		assertEquals("15.60% 节气门开度轻微积碳", text(air, R.id.tv_title));
		// an idle above the scale's top (1193 rpm) is high, not normal
		CarDeviceStatusVO fast = new com.google.gson.Gson().fromJson("{\"obdRmp\":1300}", CarDeviceStatusVO.class);
		ActivityCheckResult high = Robolectric.buildActivity(ActivityCheckResult.class, new Intent(ctx, ActivityCheckResult.class).putExtra("Type", 2).putExtra("CarDeviceStatusVO", fast)).setup().get();
		assertEquals("1300.00R/MIN 偏高", text(high, R.id.tv_title));
	}

	@Test
	public void faultCodesListDetailAndClear() {
		ActivityCarDetection check = scannedCheck();
		check.findViewById(R.id.ll_fault).performClick();
		Intent codes = shadowOf(check).getNextStartedActivity();
		assertEquals(ActivityFaultCode.class.getName(), codes.getComponent().getClassName());
		ActivityFaultCode list = Robolectric.buildActivity(ActivityFaultCode.class, codes).setup().get();
		ListView lv = list.findViewById(R.id.listView1);
		// Two rows, matching the count the scan showed.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("2026-12-16 08:30:00", text(list, R.id.tv_date));

		shadowOf(lv).performItemClick(1);
		// Item 1 is code P0200. The header shows the code at once, while the names and category
		// come from a later request, hence the wait.
		ActivityFaultDetail detail = Robolectric.buildActivity(ActivityFaultDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("P0200", text(detail, R.id.tv_header));
		TestSupport.waitFor("the code's detail", () -> "喷油器电路故障".equals(text(detail, R.id.tv_chinese_name)));
		assertEquals("Injector Circuit Malfunction", text(detail, R.id.tv_english_name));
		assertEquals("动力系统", text(detail, R.id.tv_category));
		// a code the server has no description for leaves the detail blank
		ActivityFaultDetail none = Robolectric.buildActivity(ActivityFaultDetail.class, new Intent(ctx, ActivityFaultDetail.class).putExtra("code", "P0300")).setup().get();
		TestSupport.waitFor("the empty detail", () -> s.requests().stream().anyMatch(r -> r.contains("dtcCode=P0300")));
		TestSupport.settle(300);
		assertEquals("", text(none, R.id.tv_chinese_name));

		list.findViewById(R.id.btn_common).performClick();
		ActivityFaultClear clear = Robolectric.buildActivity(ActivityFaultClear.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Kept so the wait can tell the clear reply's new dialog from the one already showing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		clear.findViewById(R.id.btn_clear).performClick();
		TestSupport.waitFor("the clear reply", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& "清除故障码成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Clearing sets the device's stored fault count to 0 in the backend.
		assertEquals(0, s.find("diagStatus", "deviceId", "860000000000001").get("dtcCount").getAsInt());
		// Confirming the reply dialog starts the check screen again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityCarDetection.class.getName(), shadowOf(clear).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearingForAnUnknownDeviceShowsTheServerMessage() {
		// A device number the backend does not know; clearing for it shows the server's refusal
		// text as a toast.
		UtilPreference.saveString(ctx, "deviceNo", "860000000000099");
		ActivityFaultClear clear = Robolectric.buildActivity(ActivityFaultClear.class,
				new Intent(ctx, ActivityFaultClear.class)).setup().get();
		clear.findViewById(R.id.btn_clear).performClick();
		TestSupport.waitFor("the refusal", () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
