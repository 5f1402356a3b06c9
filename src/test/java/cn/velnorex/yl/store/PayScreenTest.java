/*
 * Follows a store purchase from product details through order submission to the pay screen, then
 * on to the WeChat pay result screen. Prices and backend records are checked at each step. Product
 * details is opened with goodsId 702, and each later screen is built from the intent the previous
 * one started. No payment is completed, so the result screen reports failure and the order stays
 * at status 1.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.*;
import android.view.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.carplus.wxapi.WXPayEntryActivity;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** A product bought from the store reaches the pay screen; WeChat pay goes out and its result screen shows it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

	@Test
	public void weChatPayOfAnOrderShowsUnpaid() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityProductDetails d = Robolectric.buildActivity(ActivityProductDetails.class,
				new Intent().putExtra("goodsId", "702")).setup().get();
		// Details load asynchronously, so the price is checked only after the name has arrived.
		TestSupport.waitFor("goods", () -> text(d, R.id.tv_goods_name).equals("汽车香薰"));
		assertEquals("￥19.90", text(d, R.id.tv_goods_price));
		click(d.findViewById(R.id.btn_buy));
		ActivityOrder o = Robolectric.buildActivity(ActivityOrder.class, shadowOf(d).getNextStartedActivity()).setup().get();
		click(o.findViewById(R.id.btn_submit));
		// Submitting creates the order on the backend, then finishes the order screen, which has
		// already started the pay screen.
		TestSupport.waitFor("order", o::isFinishing);
		Intent pay = shadowOf(o).getNextStartedActivity();

		ActivityPay p = Robolectric.buildActivity(ActivityPay.class, pay).setup().get();
		assertEquals("汽车香薰", text(p, R.id.tv_name));
		assertEquals("￥19.90", text(p, R.id.tv_price));
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pop_weixin).getVisibility());
		// The pay button is pressed only after the pay-account request has gone out to the
		// backend.
		TestSupport.waitFor("pay keys", () -> s.requests().toString().contains("getPayAccount"));
		click(p.findViewById(R.id.ll_pop_weixin));
		click(p.findViewById(R.id.btn_ok));
		// The unifiedorder request goes to the backend before WeChat is started, so the started
		// intent is polled for.
		TestSupport.waitFor("WeChat answer", () -> shadowOf(p).peekNextStartedActivity() != null);
		Intent answer = shadowOf(p).getNextStartedActivity();
		assertEquals("cn.velnorex.yl.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
		// The unifiedorder request carries the amount in hundredths: ￥19.90 becomes 1990. The
		// regex pulls it out of the money parameter in the request text.
		assertEquals("1990", s.requests().stream().filter(r -> r.contains("unifiedorder")).findFirst().get().replaceAll(".*money=(\\d+).*", "$1"));

		// The answer names the entry activity under another package, so setClass points it at the
		// WXPayEntryActivity class on the test classpath before it is built.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer.setClass(p, WXPayEntryActivity.class)).setup().get();
		assertEquals("支付失败", text(result, R.id.tv_pay_status));
		// With no payment made, the order found by its realPay of 19.9 remains at status 1.
		assertEquals("1", s.find("storeOrders", "realPay", "19.9").get("orderStatus").getAsString());
	}
}
