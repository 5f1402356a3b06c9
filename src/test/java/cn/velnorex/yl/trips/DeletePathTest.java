/*
 * Checks trip deletion against the backend, whose trips list starts with three records. The first
 * test covers a date range on the delete screen. The second covers the refusal when no dates are
 * picked. The third covers a single row in the trip list opened with the permission extra. Each
 * test reads the result from the latest toast and from the trips left in the backend.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityDeletePath;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Deleting trace records for a date range (nothing starts that screen: through its manifest entry), and one by one in the permission mode of the trip lists. */
@RunWith(RobolectricTestRunner.class)
public class DeletePathTest {

	/**
	 * Backend handle, used to count and look up the remaining trips.
	 */
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "carId", "501");
		UtilPreference.saveString(ctx, "deviceNo", "860000000000001");
	}

	@Test
	public void theRangesTripsAreDeleted() {
		ActivityDeletePath a = Robolectric.buildActivity(ActivityDeletePath.class, new Intent()).setup().get();
		// Months are passed in calendar form, 6 meaning June; the label then shows the picked day
		// at 00:00:00.
		pickDate(a, R.id.tv_start_time, 2025, 6, 18);
		pickDate(a, R.id.tv_end_time, 2025, 6, 19);
		assertEquals("2025-06-18 00:00:00", CarTraceTest.text(a.findViewById(R.id.tv_start_time), ""));
		a.findViewById(R.id.btn_ok).performClick();
		// The screen finishes itself once the backend answers; settle gives the toast posted with
		// that answer time to appear.
		TestSupport.waitFor("the reply", () -> a.isFinishing());
		TestSupport.settle(100);
		assertEquals("已删除2条轨迹记录", ShadowToast.getTextOfLatestToast());
		// Deleting 18 to 19 June removes two of the three trips, leaving only 9003.
		assertEquals(1, s.list("trips").size());
		assertEquals("9003", s.list("trips").get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void withoutDatesNothingIsDeleted() {
		ActivityDeletePath a = Robolectric.buildActivity(ActivityDeletePath.class, new Intent()).setup().get();
		a.findViewById(R.id.btn_ok).performClick();
		// With no dates the screen only toasts, and the backend still holds all three trips.
		TestSupport.waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请选择开始和结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(3, s.list("trips").size());
	}

	@Test
	public void withThePermissionFlagATripRowIsDeleted() {
		// ActivityPrivate's 轨迹 entry opens the trip lists with permission=true
		ActivityCarTrace a = Robolectric.buildActivity(ActivityCarTrace.class, new Intent().putExtra("permission", true)).setup().get();
		// No trips today means the mileage reads --KM and the first list page is hidden; the
		// permission toast appears on opening.
		TestSupport.waitFor("no trips today", () -> CarTraceTest.text(a.findViewById(R.id.viewpager), "里程").contains("--KM")
				&& CarTraceTest.list(a, 0).getVisibility() == View.GONE);
		assertEquals("您已获取最高权限，可以删除车辆轨迹！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.selectDate).performClick();
		CarTraceTest.pick(2025, 6, 18);
		ListView day = CarTraceTest.list(a, 0);
		TestSupport.waitFor("the day's trips", () -> day.getAdapter().getCount() == 2);
		// getView builds a fresh row, whose trash icon must be visible in permission mode.
		View row = day.getAdapter().getView(0, null, day);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_trash).getVisibility());
		// Trashing row 0 deletes trip 9001, so the day list drops to one row and the backend to
		// two trips.
		row.findViewById(R.id.iv_trash).performClick();
		TestSupport.waitFor("the row removed", () -> day.getAdapter().getCount() == 1);
		TestSupport.settle(100);
		assertEquals("已删除1条轨迹记录", ShadowToast.getTextOfLatestToast());
		assertEquals(2, s.list("trips").size());
		assertTrue(s.find("trips", "id", "9001") == null);
	}

	private static void pickDate(ActivityDeletePath a, int label, int year, int month, int day) {
		a.findViewById(label).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the calendar month is shifted down by one; idling the
		// looper runs the dialog's date listener.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
