/*
 * Checks the coupon list screen in three roles against the test backend. It is the current list,
 * the history list opened from its overdue link, and the picker that the order screen starts for
 * result. Picking the first coupon for a 25.00 order and submitting the order leads to a pay
 * screen showing 15.00, and marks coupon C1 used in the backend. A last case overrides the list
 * route so the reply carries null rows, and expects the empty hint rather than a crash.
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
import android.content.*;
import android.view.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Current and past coupons (through the manifest entry), and picking one for an order. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/**
	 * Reads one view's text from a freshly inflated row view, so the list need not be laid out.
	 */
	static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void currentHistoryAndPickForOrder() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityCouponsList a = Robolectric.buildActivity(ActivityCouponsList.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_new);
		TestSupport.waitFor("current coupons", () -> lv.getAdapter().getCount() == 2);
		assertEquals("10元代金券", row(lv, 0, R.id.tv_title));
		assertEquals("代金券", row(lv, 0, R.id.tv_coupons_type));
		assertEquals("2026-01-01 至 2099-12-31", row(lv, 0, R.id.tv_time));
		click(a.findViewById(R.id.tv_overdue));
		// The history list is the same activity, built from the intent the current list fired; its
		// header tells the two apart.
		ActivityCouponsList h = Robolectric.buildActivity(ActivityCouponsList.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("历史优惠券", text(h, R.id.tv_header));
		ListView hv = h.findViewById(R.id.lv_new);
		TestSupport.waitFor("past coupons", () -> hv.getAdapter().getCount() == 2);
		assertEquals("九折券", row(hv, 0, R.id.tv_title));
		// The second past coupon shows the overdue marker.
		assertEquals(View.VISIBLE, hv.getAdapter().getView(1, null, hv).findViewById(R.id.iv_overdue).getVisibility());

		// the order screen picks a coupon valid for its goods; the order is then 10 yuan cheaper
		ActivityOrder o = Robolectric.buildActivity(ActivityOrder.class, new Intent().putExtra("goodsId", "709")
				.putExtra("name", "精致洗车").putExtra("price", "25.00")).setup().get();
		click(o.findViewById(R.id.tv_coupon));
		// The picker is started for result, so the test builds it from that intent and hands its
		// result back to the order screen by hand.
		Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
		ActivityCouponsList p = Robolectric.buildActivity(ActivityCouponsList.class, pick).setup().get();
		ListView pv = p.findViewById(R.id.lv_new);
		TestSupport.waitFor("coupons for the goods", () -> pv.getAdapter().getCount() == 2);
		// Clicking row 0, the 10-yuan voucher, sets the picker's result intent.
		pv.performItemClick(pv.getAdapter().getView(0, null, pv), 0, 0);
		shadowOf(o).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("10元代金券", text(o, R.id.tv_coupon));
		click(o.findViewById(R.id.btn_submit));
		TestSupport.waitFor("order", o::isFinishing);
		ActivityPay pay = Robolectric.buildActivity(ActivityPay.class, shadowOf(o).getNextStartedActivity()).setup().get();
		// 25.00 minus the 10-yuan voucher gives the 15.00 shown on the pay screen.
		assertEquals("￥15.00", text(pay, R.id.tv_price));
		assertEquals(1, s.find("coupons", "id", "C1").get("isUsed").getAsInt());

		// a member without coupons whose reply carries null rows sees the empty hint (no crash)
		s.route("/shopapp/coupon/getCouponList.json", req -> "{\"status\":\"success\",\"obj\":{\"rows\":null}}");
		ActivityCouponsList n = Robolectric.buildActivity(ActivityCouponsList.class).setup().get();
		TestSupport.waitFor("no coupons", () -> n.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
	}
}
