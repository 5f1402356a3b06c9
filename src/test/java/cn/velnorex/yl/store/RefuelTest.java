/*
 * Exercises the fill-up log. ActivityRefuel lists a month's fill-ups with totals,
 * ActivityRefuelInfo validates and saves a new one, and a litres dialog edits an existing one. The
 * new fill-up goes through the form, an address picked through ActivitySelectAddress, and a save
 * that the backend stores; the log screen then reloads on resume. The test then steps back to a
 * fixed month from the backend's seed data, edits one fill-up there, and checks both the month
 * total and the stored value.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** ActivityRefuel (nothing starts the screen: through its manifest entry): add a fill-up by hand, then edit a fill-up's litres in an earlier month. */
@RunWith(RobolectricTestRunner.class)
public class RefuelTest {

	@Test
	public void addFillUpThenEditLitres() {
		BackendServer s = TestSupport.backend();
		signedIn();
		// The controller is kept so the log screen can later be paused and resumed, which reloads
		// its list.
		ActivityController<ActivityRefuel> c = Robolectric.buildActivity(ActivityRefuel.class).setup();
		ActivityRefuel a = c.get();
		ListView lv = a.findViewById(R.id.lv_refuel);
		TestSupport.waitFor("month", () -> text(a, R.id.tv_month_refuel).startsWith("本月加油"));
		// The current month's count is recorded first, since the backend may already hold fill-ups
		// for it; a null adapter counts as none.
		int before = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();

		click(a.findViewById(R.id.btn_new_refuel));
		Intent add = shadowOf(a).getNextStartedActivity();
		ActivityRefuelInfo info = Robolectric.buildActivity(ActivityRefuelInfo.class, add).setup().get();
		click(info.findViewById(R.id.btn_save));
		// Saving with no oil type sets an error on that field instead of showing a toast.
		assertEquals("油品不能为空", ((EditText) info.findViewById(R.id.tv_oil_type)).getError().toString());
		click(info.findViewById(R.id.tv_oil_type));
		// Item 1 of the oil-type dialog is 汽油95#, which is stored as oilType 2.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("汽油95#", text(info, R.id.tv_oil_type));
		click(info.findViewById(R.id.tv_address));
		// The address field opens the picker for a result, with returnType 1. The result is
		// delivered by hand with lon, lat and address extras.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySelectAddress.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("returnType", 0));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("lon", "102.70").putExtra("lat", "25.04").putExtra("address", "昆明市盘龙区北京路加油站"));
		((EditText) info.findViewById(R.id.et_oil)).setText("42");
		click(info.findViewById(R.id.btn_save));
		// The save is asynchronous, and the info screen finishes once the backend answers.
		TestSupport.waitFor("saved", info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The stored record is looked up by the picked address.
		assertEquals("2", s.find("refuels", "address", "昆明市盘龙区北京路加油站").get("oilType").getAsString());

		// Pausing and resuming the log screen makes it reload the month, which now includes the
		// new fill-up.
		c.pause().resume();
		TestSupport.waitFor("new fill-up listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == before + 1);

		// back to November 2026, where two fill-ups were recorded
		long back = ChronoUnit.MONTHS.between(YearMonth.of(2026, 11), YearMonth.now());
		for (long i = 0; i < back; i++) {
			click(a.findViewById(R.id.ib_pre_date));
			// Each click starts a load. Waiting for the loading view to hide keeps the next click
			// from overlapping the pending request.
			TestSupport.waitFor("the month's reply", () -> a.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		}
		// In the seed month, the two fill-ups total 75 litres.
		TestSupport.waitFor("November", () -> text(a, R.id.tv_month_refuel).equals("本月加油\n75.00L") && lv.getAdapter().getCount() == 2);
		assertEquals("行驶里程\n970.00km", text(a, R.id.tv_drive_mileage));
		assertEquals("平均油耗\n8.00L/100km", text(a, R.id.tv_avg_oil));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("92#汽油", ((TextView) row.findViewById(R.id.tv_oil_quality_value)).getText().toString());
		// Clicking the litres value in the first row opens an edit dialog whose view is a single
		// EditText.
		click(row.findViewById(R.id.tv_oil_value));
		AlertDialog edit = dialog();
		EditText litres = (EditText) shadowOf(edit).getView();
		litres.setText("45");
		click(edit.getButton(AlertDialog.BUTTON_POSITIVE));
		// Raising this fill-up to 45 lifts the month from 75 to 80 litres, so it held 40 before.
		TestSupport.waitFor("litres changed", () -> text(a, R.id.tv_month_refuel).equals("本月加油\n80.00L"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the new litres on record 1201.
		assertEquals("45", s.find("refuels", "oilId", "1201").get("oil").getAsString());
	}
}
