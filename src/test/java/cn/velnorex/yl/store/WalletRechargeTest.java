/*
 * Checks the wallet top-up screen's amount checks and its hand-off to the pay screen. For a
 * top-up, the pay screen offers Alipay but not WeChat pay. An empty amount and one under a cent
 * are refused with toasts, while 50 passes and starts ActivityPay, which is built here from that
 * intent. The payment does not complete, so the pay screen reports failure and stays open.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import android.content.*;
import android.view.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The wallet top-up (opened by the "more" tab with no extras) hands its amount to the pay screen, where Alipay answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

	@Test
	public void amountIsCheckedThenAlipayAnswersUnpaid() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityRecharge r = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
		click(r.findViewById(R.id.btn_save));
		assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_money)).setText("0.001");
		click(r.findViewById(R.id.btn_save));
		assertEquals("充值金额不得少于1分钱哦", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_money)).setText("50");
		click(r.findViewById(R.id.btn_save));
		Intent pay = shadowOf(r).getNextStartedActivity();

		ActivityPay p = Robolectric.buildActivity(ActivityPay.class, pay).setup().get();
		assertEquals("我的钱包充值", text(p, R.id.tv_name));
		// The amount is shown with two decimals, so 50 becomes ￥50.00.
		assertEquals("￥50.00", text(p, R.id.tv_price));
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pop_zhifubao).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.ll_pop_weixin).getVisibility());
		TestSupport.waitFor("pay keys", () -> s.requests().toString().contains("getPayAccount"));
		// A short settle after the pay-account request lets its reply be handled before pay is
		// pressed.
		TestSupport.settle(100);
		click(p.findViewById(R.id.btn_ok));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// A failed payment leaves the pay screen open.
		assertFalse(p.isFinishing());
	}
}
