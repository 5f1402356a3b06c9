/*
 * Takes a new card through the card list that the top-up screen opens, against the test backend.
 * The card is bound with its number checked, made the default, given a new number and unbound. The
 * list's controller is kept so the list can be paused and resumed to reload after each child
 * screen. The add screen serves three roles, depending on the intent the list fires: binding,
 * showing a card's details, and unbinding. Each step is checked against the backend's oilCards
 * table, using the new card's id read back after binding.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** From the top-up screen's card list: bind a card, make it the default, change its number, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class OilCardManageTest {

	@Test
	public void bindDefaultChangeAndUnbind() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityOilCardRecharge r = Robolectric.buildActivity(ActivityOilCardRecharge.class).setup().get();
		click(r.findViewById(R.id.tv_oilcard_list));
		Intent toList = shadowOf(r).getNextStartedActivity();
		ActivityController<ActivityOilCard> lc = Robolectric.buildActivity(ActivityOilCard.class, toList).setup();
		ListView lv = lc.get().findViewById(R.id.lv_oilcard);
		TestSupport.waitFor("cards", () -> lv.getAdapter().getCount() == 2);

		click(lc.get().findViewById(R.id.btn_add_oilcard));
		ActivityAddOilCard add = Robolectric.buildActivity(ActivityAddOilCard.class, shadowOf(lc.get()).getNextStartedActivity()).setup().get();
		click(add.findViewById(R.id.tv_select_type));
		// The dialog's second card type needs a 19-digit number, so the 16-digit number below is
		// refused with a toast.
		shadowOf(dialog()).clickOnItem(1);
		((EditText) add.findViewById(R.id.et_oil_num)).setText("1000222233334444");
		click(add.findViewById(R.id.btn_ok));
		assertEquals("中石化油卡号为19位", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_oil_num)).setText("1000222233334444555");
		// The number field groups the digits in fours as they are entered, while the backend
		// stores the number ungrouped.
		assertEquals("1000 2222 3333 4444 555", ((EditText) add.findViewById(R.id.et_oil_num)).getText().toString());
		((EditText) add.findViewById(R.id.et_oil_num2)).setText("1000222233334444555");
		((EditText) add.findViewById(R.id.et_oil_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_oil_phone)).setText("13900001111");
		click(add.findViewById(R.id.btn_ok));
		TestSupport.waitFor("bound", add::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		lc.pause().resume();
		TestSupport.waitFor("new card listed", () -> lv.getAdapter().getCount() == 3);
		// Clicking the select area of the new third row makes that card the default and closes the
		// list. The old default, card 801, drops to isdefault 0.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_oil_select).performClick();
		TestSupport.waitFor("default set", lc.get()::isFinishing);
		String id = s.find("oilCards", "oilcardNumber", "1000222233334444555").get("id").getAsString();
		assertEquals(1, s.find("oilCards", "id", id).get("isdefault").getAsInt());
		assertEquals(0, s.find("oilCards", "id", "801").get("isdefault").getAsInt());

		// the row's edit icon opens the card's details; "油卡变更" opens the change screen
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_oil_edit).performClick();
		ActivityAddOilCard detail = Robolectric.buildActivity(ActivityAddOilCard.class, shadowOf(lc.get()).getNextStartedActivity()).setup().get();
		click(detail.findViewById(R.id.tv_common));
		ActivityEditOilCard edit = Robolectric.buildActivity(ActivityEditOilCard.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.et_oil_num2)).setText("1000222233334444555");
		click(edit.findViewById(R.id.btn_ok));
		// A change that keeps the same number is refused with a toast. A new number goes through
		// only after a confirmation dialog.
		assertEquals("油卡号,手机号一致,无需变更", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_oil_num2)).setText("1000222233334444666");
		click(edit.findViewById(R.id.btn_ok));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("changed", edit::isFinishing);
		assertEquals("1000222233334444666", s.find("oilCards", "id", id).get("oilcardNumber").getAsString());

		lc.pause().resume();
		TestSupport.waitFor("changed number listed", () -> lv.getAdapter().getCount() == 3
				&& ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_oil_num)).getText().toString().equals("卡号 1000****4666"));
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_oil_edit).performClick();
		ActivityAddOilCard unbind = Robolectric.buildActivity(ActivityAddOilCard.class, shadowOf(lc.get()).getNextStartedActivity()).setup().get();
		// On the details screen the OK button unbinds the card, after a confirmation dialog.
		click(unbind.findViewById(R.id.btn_ok));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("unbound", unbind::isFinishing);
		assertNull(s.find("oilCards", "id", id));
	}
}
