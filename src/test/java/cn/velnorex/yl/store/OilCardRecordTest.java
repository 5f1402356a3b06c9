/*
 * Checks the top-up history screen's month picker and totals. The test adds one paid order of its
 * own, opens the history from the top-up screen and picks a month from a two-wheel dialog. It then
 * steps back one month at a time with the left arrow. Each month change sends a monthTime request
 * and refreshes the list, the discount total and the top-up total, or shows the no-data view when
 * nothing matches.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.*;
import android.view.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The top-up screen's history button: pick a month, see its top-ups and totals; an empty month says so. */
@RunWith(RobolectricTestRunner.class)
public class OilCardRecordTest {

	@Test
	public void monthPickerShowsTopUpsAndTotals() {
		BackendServer s = TestSupport.backend();
		signedIn();
		// An extra paid order of 100.0 paid as 97.35, giving a discount of 2.65, in the month the
		// test reaches last.
		s.list("oilOrders").add(BackendServer.obj("memberId", "70001", "status", "1", "rechargeAmount", 100.0, "paymentAmount", 97.35, "createTime", "2026-09-08 10:00:00"));
		ActivityOilCardRecharge r = Robolectric.buildActivity(ActivityOilCardRecharge.class).setup().get();
		click(r.findViewById(R.id.btn_more));
		ActivityOilCardRecord a = Robolectric.buildActivity(ActivityOilCardRecord.class, shadowOf(r).getNextStartedActivity()).setup().get();
		// A filled total shows that the first load has finished before the picker is used.
		TestSupport.waitFor("this month", () -> text(a, R.id.tv_total_money).length() > 0);

		click(a.findViewById(R.id.tv_oil_date));
		AlertDialog picker = dialog();
		// The dialog's view holds the wheels as children: the first is the year and the second the
		// month.
		ViewGroup wheels = (ViewGroup) shadowOf(picker).getView();
		((NumberPicker) wheels.getChildAt(0)).setValue(2026);
		((NumberPicker) wheels.getChildAt(1)).setValue(11);
		click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("2026年11月", text(a, R.id.tv_oil_date));
		ListView lv = a.findViewById(R.id.lv_address);
		TestSupport.waitFor("records", () -> lv.getAdapter().getCount() == 2);
		assertTrue(s.requests().toString().contains("monthTime=2026-11"));
		// The two seeded records for the picked month add up to 600.0 topped up, with 22.0 of
		// discount.
		assertEquals("合计优惠\n22.0元", text(a, R.id.tv_total_discount));
		assertEquals("充值\n600.0元", text(a, R.id.tv_total_money));

		click(a.findViewById(R.id.iv_oil_left));
		assertEquals("2026年10月", text(a, R.id.tv_oil_date));
		// A month without orders shows the no-data view and resets the top-up total to 0.0.
		TestSupport.waitFor("empty month", () -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("充值\n0.0元", text(a, R.id.tv_total_money));
		click(a.findViewById(R.id.iv_oil_left)); // a fractional discount shows without float noise
		TestSupport.waitFor("2026-09", () -> text(a, R.id.tv_total_money).equals("充值\n100.0元"));
		// 100.0 − 97.35 = 2.65, shown exactly.
		assertEquals("合计优惠\n2.65元", text(a, R.id.tv_total_discount));
	}
}
