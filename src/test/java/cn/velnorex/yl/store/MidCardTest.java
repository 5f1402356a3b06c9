/*
 * Builds a card value from JSON with Gson and opens the card screen with it as the MidCardVO
 * extra. It checks the fields shown straight from the card and the package list the screen loads
 * from the backend. Confirming opens the pay screen with the card's name and continuePrice. Once
 * the screen has asked for its pay keys, paying shows a failure toast.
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
import android.widget.*;

import com.google.gson.Gson;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.model.MidCardVO;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** ActivityMidCard (nothing starts the screen: through its manifest entry with the "MidCardVO" it reads): card details, then the renewal is paid on the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class MidCardTest {

	@Test
	public void detailsThenRenewalReachesPayScreen() {
		BackendServer s = TestSupport.backend();
		signedIn();
		// continuePrice 680.0 is shown as it is on the card screen and as ￥680.00 on the pay
		// screen; the two servicelist entries fill the first list.
		MidCardVO card = new Gson().fromJson("{\"id\":\"MC1\",\"name\":\"车尊卡(金卡)\",\"imgPath\":\"/upload/card/1.png\",\"gsId\":\"G801\","
				+ "\"serviceYears\":1,\"serviceCount\":14,\"continuePrice\":680.0,\"isContinuePay\":1,"
				+ "\"servicelist\":[{\"id\":\"1\",\"name\":\"道路救援\"},{\"id\":\"2\",\"name\":\"免费洗车\"}]}", MidCardVO.class);
		ActivityMidCard m = Robolectric.buildActivity(ActivityMidCard.class, new Intent().putExtra("MidCardVO", card)).setup().get();
		assertEquals("车尊卡(金卡)", text(m, R.id.tv_1));
		assertEquals("680.0", text(m, R.id.tv_4));
		assertEquals(2, ((ListView) m.findViewById(R.id.lv_1)).getAdapter().getCount());
		ListView lv2 = m.findViewById(R.id.lv_2);
		// The second list is filled from a backend reply, so its adapter may still be null at
		// first.
		TestSupport.waitFor("packages", () -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 2);
		assertEquals("x12", ((TextView) lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.tv_count)).getText().toString());

		click(m.findViewById(R.id.btn_ok));
		ActivityPay p = Robolectric.buildActivity(ActivityPay.class, shadowOf(m).getNextStartedActivity()).setup().get();
		assertFalse(p.isFinishing());
		assertEquals("车尊卡(金卡)", text(p, R.id.tv_name));
		assertEquals("￥680.00", text(p, R.id.tv_price));
		// The pay click waits until the backend has seen the getPayAccount request, so the screen
		// has already asked for its pay keys.
		TestSupport.waitFor("pay keys", () -> s.requests().toString().contains("getPayAccount"));
		click(p.findViewById(R.id.btn_ok));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
