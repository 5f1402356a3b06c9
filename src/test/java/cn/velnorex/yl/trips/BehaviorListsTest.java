/*
 * Opens FragmentBehavior in ActivityFragmentHost and checks its two views: the per-day list of
 * trip reports and the per-month grouped statistics. The member, car and device are stored as
 * preferences before the host is built. The day view starts on today with no data, and a date
 * picked in the DatePickerDialog loads that day's reports. The month view is stepped back until it
 * shows the target month, whose groups hold nested value lists. Searching views and reading row
 * texts go through CarTraceTest's helpers.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.owner.activity.ActivityFragmentHost;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewEachBehavior;
import cn.velnorex.mobile.owner.widget.ViewMonthBehavior;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/**
 * The behaviour lists of FragmentBehavior. Only the side menu ViewSubMenu hosts it, and nothing builds
 * that menu, so it is opened in the app's fragment host through its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorListsTest {

	@Test
	public void tripReportsByDayAndTheMonthsGroups() {
		TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "carId", "501");
		UtilPreference.saveString(ctx, "deviceNo", "860000000000001");
		Intent open = new Intent(ctx, ActivityFragmentHost.class).putExtra("title", "驾驶行为")
				.putExtra("fragment", FragmentBehavior.class.getName());
		ActivityFragmentHost home = Robolectric.buildActivity(ActivityFragmentHost.class, open).setup().get();
		// Idling the main looper runs posted work, so the fragment's views exist before the tree
		// is searched.
		ShadowLooper.idleMainLooper();
		View root = home.findViewById(R.id.ll_content);
		List<ViewEachBehavior> each = new ArrayList<ViewEachBehavior>();
		CarTraceTest.find(root, ViewEachBehavior.class, each);
		// The first ViewEachBehavior found in the tree is the day view.
		View e = each.get(0);
		TestSupport.waitFor("no trips today", () -> e.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);

		e.findViewById(R.id.tv_current_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so 5 here is the same month the month view is
		// stepped to below.
		d.updateDate(2025, 5, 18);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView trips = (ListView) e.findViewById(R.id.lvBehavior);
		TestSupport.waitFor("the 18th's 2 trip reports", () -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2);
		String first = CarTraceTest.rowText(trips, 0);
		assertTrue(first, first.contains("行驶里程 12.5公里") && first.contains("耗油量 1.1升") && first.contains("油费金额 8.3元"));

		// The month view is searched for only after its tab is clicked.
		home.findViewById(R.id.tv_month).performClick();
		List<ViewMonthBehavior> months = new ArrayList<ViewMonthBehavior>();
		CarTraceTest.find(root, ViewMonthBehavior.class, months);
		View m = months.get(0);
		// Steps back one month per click until the header shows the target. The cap of 200 ends a
		// header that never matches with a failed wait instead of an endless loop.
		for (int i = 0; i < 200 && !CarTraceTest.text(m.findViewById(R.id.tv_current_date), "").equals("2025-06"); i++) {
			m.findViewById(R.id.ib_pre_date).performClick();
		}
		ListView groups = (ListView) m.findViewById(R.id.lvBehavior);
		TestSupport.waitFor("June's 3 groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
		View drive = groups.getAdapter().getView(0, null, groups);
		List<ListView> values = new ArrayList<ListView>();
		// Each group row nests its own ListViews of values, and the first one's first row is the
		// mileage.
		CarTraceTest.find(drive, ListView.class, values);
		assertTrue(CarTraceTest.text(drive, ""), CarTraceTest.text(drive, "").contains("行程统计"));
		// rowText joins a row's texts with |, which gives label|value.
		assertEquals("行驶里程|30.5km", CarTraceTest.rowText(values.get(0), 0));
	}
}
