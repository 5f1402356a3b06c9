/*
 * Drives the maintenance data-report activity against the backend from TestSupport. Each test
 * saves a signed-in user in preferences, then opens the activity through open(). That builds it
 * with a maintainItems record as its NoticeVO and a driver mileage of 12000. The tests then click
 * its buttons and confirm the dialogs they open. Replies arrive asynchronously, so results are
 * awaited with TestSupport.waitFor. They are checked on screen, in the backend's stored records
 * and in its request log.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityDatasDetail;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** A maintenance item's data report, opened as the smart-maintenance list's data button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatasDetailTest {

	/**
	 * Backend handle, kept so tests can read seed records and check what the activity wrote or
	 * requested.
	 */
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		// The activity reads these ids from preferences, so they are saved before open() builds
		// it; carId 501 is also the key the oil-type check looks up later.
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "carId", "501");
	}

	private ActivityDatasDetail open(String mId) {
		// Maps the first maintainItems record with the given mId to the NoticeVO the activity
		// reads from its NoticeVO extra; an mId with no record fails here before any activity is
		// built.
		NoticeVO vo = new Gson().fromJson(s.filter("maintainItems", "mId", mId).get(0), NoticeVO.class);
		// The driverMileage extra of 12000 is the value the report shows in tv_mile and records as
		// the last value after a clear.
		return Robolectric.buildActivity(ActivityDatasDetail.class,
				new Intent().putExtra("NoticeVO", vo).putExtra("driverMileage", 12000f)).setup().get();
	}

	@Test
	public void theReportFollowsSettingAndClearingTheItem() {
		ActivityDatasDetail a = open("1");
		// The header and percentage come from the passed item and are already set after setup, so
		// only the mileage fields further down need a wait.
		assertEquals("换机油", CarTraceTest.text(a.findViewById(R.id.tv_header), ""));
		assertEquals("90%", CarTraceTest.text(a.findViewById(R.id.tv_center), ""));
		TestSupport.waitFor("the report", () -> CarTraceTest.text(a.findViewById(R.id.tv_mile), "").equals("12000km"));
		assertEquals("4500km", CarTraceTest.text(a.findViewById(R.id.tv_mileage), ""));
		assertEquals("5000当量里程", CarTraceTest.text(a.findViewById(R.id.tv_change), ""));

		// Setting opens an input dialog; confirming 6000 must change the shown interval from 5000
		// to 6000 and show the success toast.
		a.findViewById(R.id.btn_setting).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_alert)).setText("6000");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the new interval", () -> CarTraceTest.text(a.findViewById(R.id.tv_change), "").equals("6000当量里程"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_clear).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the clear opens a second, list-style dialog, which oilTypes() finds among the
		// shown dialogs instead of trusting the latest one.
		TestSupport.waitFor("the oil types", () -> oilTypes() != null);
		AlertDialog types = oilTypes();
		assertEquals("矿物机油", types.getListView().getAdapter().getItem(1));
		// Picking list index 1 is stored as oilType 2 for car 501, one more than the index, as the
		// wait below checks.
		shadowClick(types, 1);
		TestSupport.waitFor("the oil type saved", () -> s.find("maintainOilType", "carId", "501").get("oilType").getAsInt() == 2);
		TestSupport.waitFor("the cleared item", () -> CarTraceTest.text(a.findViewById(R.id.tv_mileage), "").equals("0km"));
		assertTrue(CarTraceTest.text(a.findViewById(R.id.tv_lastvalue), "").startsWith("12000"));
	}

	/** A care item (one with a note) lists its days per air quality; clearing it reloads the same rows. */
	@Test
	public void aCareItemsRowsStayOnceAfterClearing() {
		ActivityDatasDetail a = open("20");
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_data_item);
		TestSupport.waitFor("the care report", () -> rows.getChildCount() == 3);
		assertEquals("空气质量（天）", CarTraceTest.text(a.findViewById(R.id.tv_title2), ""));
		assertEquals("良|15", CarTraceTest.text(rows.getChildAt(1), ""));

		a.findViewById(R.id.btn_clear).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the reload", () -> s.requests().stream().filter(r -> r.contains("appMaintAierReport")).count() == 2);
		// Waiting past the reload shows the rows were replaced rather than appended: the count
		// must still be 3, not 6.
		TestSupport.settle(300);
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows.getChildCount());
	}

	/** The shown dialog that lists items. */
	private static AlertDialog oilTypes() {
		// Skips progress dialogs, which are AlertDialogs too, and dismissed ones, and returns the
		// first shown dialog with a list view; returns null when there is none, which the wait
		// polls on.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() && ((AlertDialog) d).getListView() != null) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static void shadowClick(AlertDialog d, int item) {
		// clickOnItem fires the item click, and idling the main looper runs anything the click
		// posted.
		org.robolectric.Shadows.shadowOf(d).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}
}
