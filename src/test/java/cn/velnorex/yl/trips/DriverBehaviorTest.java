/*
 * Opens the driving-behaviour activity and collects its day and month pages from the view pager.
 * It checks the figures each page shows for dates picked through CarTraceTest.pick. The day page
 * is checked for 18 June, then stepped one day on with its right arrow. The month page starts with
 * no data and shows June's totals once the month is picked. Figures are matched by label prefix
 * through CarTraceTest.text, and each check first waits for the backend's answer.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.velnorex.mobile.owner.activity.ActivityDriverBehavior;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewDayBehavior;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Driving behaviour by day and month (nothing starts the screen: through its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class DriverBehaviorTest {

	@Before
	public void signedIn() {
		// Only the backend is started; nothing is read from it directly, so its handle is not
		// kept.
		TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "carId", "501");
		UtilPreference.saveString(ctx, "deviceNo", "860000000000001");
	}

	@Test
	public void aDayAndAMonthShowTheirFigures() {
		ActivityDriverBehavior a = Robolectric.buildActivity(ActivityDriverBehavior.class, new Intent()).setup().get();
		List<ViewDayBehavior> pages = new ArrayList<ViewDayBehavior>();
		// find collects the ViewDayBehavior pages under the pager in order; the test uses index 0
		// as the day page and 1 as the month page.
		CarTraceTest.find(a.findViewById(R.id.viewpager), ViewDayBehavior.class, pages);
		View day = pages.get(0);
		day.findViewById(R.id.select_data).performClick();
		CarTraceTest.pick(2025, 6, 18);
		TestSupport.waitFor("the 18th's figures", () -> CarTraceTest.text(day, "行驶里程").equals("行驶里程:21.5km"));
		assertEquals("启动次数:2次", CarTraceTest.text(day, "启动次数"));
		assertEquals("在途时长:53min", CarTraceTest.text(day, "在途时长"));
		assertEquals("急刹车:3次", CarTraceTest.text(day, "急刹车"));
		assertEquals("平均油耗:9.3L/100km", CarTraceTest.text(day, "平均油耗"));
		// The right arrow steps the page to the next day, 2025-06-19, and reloads its figures.
		day.findViewById(R.id.select_right).performClick();
		TestSupport.waitFor("the 19th's figures", () -> CarTraceTest.text(day, "行驶里程").equals("行驶里程:9km"));
		assertEquals("2025-06-19", CarTraceTest.text(day.findViewById(R.id.select_data), ""));

		a.findViewById(R.id.tv_month).performClick();
		View month = pages.get(1);
		TestSupport.waitFor("no trips this month", () -> month.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		month.findViewById(R.id.select_data).performClick();
		// The day is passed as 0 for the month pick; the page's label then shows only 2025-06.
		CarTraceTest.pick(2025, 6, 0);
		// June's 30.5km equals the 18th's 21.5km plus the 19th's 9km checked above.
		TestSupport.waitFor("June's figures", () -> CarTraceTest.text(month, "行驶里程").equals("行驶里程:30.5km"));
		assertEquals("2025-06", CarTraceTest.text(month.findViewById(R.id.select_data), ""));
		assertEquals("启动次数:3次", CarTraceTest.text(month, "启动次数"));
		assertEquals(View.GONE, month.findViewById(R.id.tv_nodata).getVisibility());
	}
}
