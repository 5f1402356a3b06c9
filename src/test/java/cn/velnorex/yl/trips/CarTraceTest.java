/*
 * Drives the trip screens. ActivityCarTrace is opened from the voice screen and has a day page and
 * a month page in its pager. ActivityCarTrace1 has arrows that move the day, and
 * ActivityCarTraceDay lists one day's trips and opens map playback. Every test first runs
 * signedIn, which starts the test backend and stores the user, customer, car and device ids. The
 * static helpers find views by type in a tree, read a pager page's list, join a tree's texts, and
 * set the date picker's wheels; BehaviorListsTest reuses them.
 */
package cn.velnorex.yl.trips;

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

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.velnorex.iflytek.ActivityIatVoice;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace1;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceDay;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceMapPlayBack2;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Trips by day and by month, from the voice screen's 行车轨迹 button. */
@RunWith(RobolectricTestRunner.class)
public class CarTraceTest {

	@Before
	public void signedIn() {
		// JUnit runs this before every test, so each one starts with a fresh backend and these
		// preferences already saved.
		TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "carId", "501");
		UtilPreference.saveString(ctx, "deviceNo", "860000000000001");
	}

	@Test
	public void dayAndMonthTripsFollowThePickedDates() {
		ActivityIatVoice voice = Robolectric.buildActivity(ActivityIatVoice.class).setup().get();
		// bottom_2 on the voice screen starts the trip screen, which is built from the recorded
		// intent.
		voice.findViewById(R.id.bottom_2).performClick();
		Intent open = shadowOf(voice).getNextStartedActivity();
		ActivityCarTrace a = Robolectric.buildActivity(ActivityCarTrace.class, open).setup().get();
		// Today has no trips, so the mileage text reads --KM and the day list is hidden.
		TestSupport.waitFor("no trips today", () -> text(a.findViewById(R.id.viewpager), "里程").contains("--KM")
				&& list(a, 0).getVisibility() == View.GONE);

		a.findViewById(R.id.selectDate).performClick();
		// This picker's month wheel counts from 1, unlike the DatePickerDialog in
		// BehaviorListsTest.
		pick(2025, 6, 18);
		ListView day = list(a, 0);
		// Each row's addresses show 加载中 until they resolve after the list arrives. The wait
		// therefore covers the row count, the second row's addresses and the day's total.
		TestSupport.waitFor("both addresses of the 2 trips and the day's totals", () -> day.getAdapter().getCount() == 2
				&& !rowText(day, 1).contains("加载中") && text(day.getParent(), "里程").contains("21.5KM"));
		assertEquals("2025-06-18", ((TextView) a.findViewById(R.id.selectDate)).getText().toString());
		assertTrue(text(day.getParent(), "里程"), text(day.getParent(), "里程").contains("21.5KM"));
		// The duration total ends in minutes. This day's trips took 22 and 31 minutes, giving 53m.
		assertTrue(text(day.getParent(), "时长"), text(day.getParent(), "时长").endsWith("53m"));
		assertTrue(text(day.getParent(), "行程"), text(day.getParent(), "行程").contains("2次"));
		String first = rowText(day, 0);
		assertTrue(first, first.contains("12.5km") && first.contains("22min") && first.contains("急加速1") && first.contains("急刹车2")
				&& first.contains("08:30 深圳市福田区福中三路市民中心") && first.contains("08:52 深圳市福田区福华路288号"));

		// ll_date_2 switches the pager to the month page, and the current month has no trips.
		a.findViewById(R.id.ll_date_2).performClick();
		ListView month = list(a, 1);
		TestSupport.waitFor("no trips this month", () -> text(month.getParent(), "时长").contains("0h0m") && month.getVisibility() == View.GONE);
		a.findViewById(R.id.selectDate2).performClick();
		pick(2025, 6, 0);
		TestSupport.waitFor("the month's days and totals", () -> month.getAdapter().getCount() == 2
				&& text(month.getParent(), "时长").contains("1h23m"));
		// The month list has one row per day with trips, and its first row shows the picked day's
		// total mileage of 21.5km.
		assertTrue(rowText(month, 0), rowText(month, 0).contains("06月18日") && rowText(month, 0).contains("21.5km"));
		assertTrue(text(month.getParent(), "时长"), text(month.getParent(), "时长").contains("1h23m"));

		// Clicking the second day row starts ActivityCarTraceDay with that day in the rq extra.
		month.performItemClick(month.getAdapter().getView(1, null, month), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityCarTraceDay.class.getName(), next.getComponent().getClassName());
		assertEquals("2025-06-19", next.getStringExtra("rq"));
	}

	@Test
	public void arrowsMoveTheDayByOne() {
		// ActivityCarManager's 历史轨迹 opens it without extras
		ActivityCarTrace1 a = Robolectric.buildActivity(ActivityCarTrace1.class, new Intent()).setup().get();
		TestSupport.waitFor("no trips today", () -> text(a.findViewById(R.id.viewpager), "里程").contains("--KM")
				&& list(a, 0).getVisibility() == View.GONE);
		a.findViewById(R.id.selectDate).performClick();
		pick(2025, 6, 18);
		ListView day = list(a, 0);
		TestSupport.waitFor("the 18th's 2 trips", () -> day.getAdapter().getCount() == 2 && text(day.getParent(), "行程").contains("2次"));
		// iv_right moves forward one day, and each move reloads the list and the totals.
		a.findViewById(R.id.iv_right).performClick();
		TestSupport.waitFor("the 19th's trip", () -> day.getAdapter().getCount() == 1 && text(day.getParent(), "行程").contains("1次"));
		assertEquals("2025-06-19", ((TextView) a.findViewById(R.id.selectDate)).getText().toString());
		assertTrue(rowText(day, 0), rowText(day, 0).contains("07:50"));
		a.findViewById(R.id.iv_left).performClick();
		TestSupport.waitFor("the 18th's 2 trips again", () -> day.getAdapter().getCount() == 2 && text(day.getParent(), "行程").contains("2次"));
		a.findViewById(R.id.iv_left).performClick();
		// One more step back reaches a day with no trips: an empty adapter, --KM and a visible
		// no-data view.
		TestSupport.waitFor("no trips on the 17th", () -> day.getAdapter().getCount() == 0 && text(day.getParent(), "里程").contains("--KM"));
		assertEquals("2025-06-17", ((TextView) a.findViewById(R.id.selectDate)).getText().toString());
		assertEquals(View.VISIBLE, ((View) day.getParent()).findViewById(R.id.tv_nodata).getVisibility());
	}

	@Test
	public void aMonthRowsDayListsItsTripsAndOpensPlayback() {
		ActivityCarTraceDay a = Robolectric.buildActivity(ActivityCarTraceDay.class,
				new Intent().putExtra("rq", "2025-06-18").putExtra("permission", false)).setup().get();
		assertEquals("2025-06-18", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.lvTrace);
		TestSupport.waitFor("2 trips with addresses and the totals", () -> lv.getAdapter().getCount() == 2
				&& !rowText(lv, 1).contains("加载中") && text(a.getWindow().getDecorView(), "时长").endsWith("53m"));
		assertTrue(rowText(lv, 1), rowText(lv, 1).contains("18:10 深圳市福田区福华路288号") && rowText(lv, 1).contains("18:41 深圳市福田区华强北路1019号"));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		TestSupport.waitFor("the playback screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityCarTraceMapPlayBack2.class.getName(), next.getComponent().getClassName());
		// The first row's TraceVO is passed as a Serializable extra, along with a response string
		// that includes the trip's point times.
		assertEquals("9001", ((TraceVO) next.getSerializableExtra("vo")).getId());
		assertTrue(next.getStringExtra("response").contains("08:30:15"));
	}

	@Test
	public void aBlankDayIsRefusedWithoutAsking() {
		BackendServer s = TestSupport.backend();
		ActivityCarTraceDay a = Robolectric.buildActivity(ActivityCarTraceDay.class,
				new Intent().putExtra("rq", "").putExtra("permission", false)).setup().get();
		// An empty rq is rejected. The settle gives the screen time to show its toast and finish.
		TestSupport.settle(300);
		assertEquals("日期有误", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The absence of Travel in the request log shows that the refusal came before any trip
		// request reached the backend.
		assertFalse(s.requests().toString(), s.requests().toString().contains("Travel"));
	}

	/** Sets the picker's wheels (day 0: year and month only) and presses 确定. */
	static void pick(int year, int month, int day) {
		// The wheels are taken in depth-first view order as year, month, then day. A dialog with
		// fewer wheels than needed fails with IndexOutOfBoundsException.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		java.util.List<NumberPicker> wheels = new java.util.ArrayList<NumberPicker>();
		find(d.getWindow().getDecorView(), NumberPicker.class, wheels);
		wheels.get(0).setValue(year);
		wheels.get(1).setValue(month);
		if (day > 0) {
			wheels.get(2).setValue(day);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static ListView list(android.app.Activity a, int page) {
		// The pager's ListViews are listed in depth-first order, so 0 is the day page and 1 the
		// month page; both pages must already be built.
		java.util.List<ListView> lists = new java.util.ArrayList<ListView>();
		find(a.findViewById(R.id.viewpager), ListView.class, lists);
		return lists.get(page);
	}

	static String rowText(ListView lv, int i) {
		// A fresh row view is built from the adapter instead of reading an on-screen child, so the
		// row need not be laid out. The empty prefix keeps every text.
		return text(lv.getAdapter().getView(i, null, lv), "");
	}

	/** The texts of a view tree that start with the prefix, joined by "|". */
	static String text(Object root, String prefix) {
		// root is typed Object so that a ViewParent from getParent can be passed; anything that is
		// not a View throws ClassCastException.
		java.util.List<TextView> tvs = new java.util.ArrayList<TextView>();
		find((View) root, TextView.class, tvs);
		StringBuilder sb = new StringBuilder();
		for (TextView tv : tvs) {
			// Newlines become spaces so a multi-line label reads on one line. For example, 时长 over
			// a newline and 0h53m becomes 时长 0h53m.
			String t = tv.getText().toString().replace('\n', ' ');
			if (t.startsWith(prefix)) {
				sb.append(t).append('|');
			}
		}
		// The trailing | is stripped, and no match gives an empty string.
		return sb.toString().replaceAll("\\|$", "");
	}

	static <T> void find(View v, Class<T> type, java.util.List<T> out) {
		// The search is depth-first with a parent before its children, so list order follows the
		// tree. A matching ViewGroup is added and is still searched.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
