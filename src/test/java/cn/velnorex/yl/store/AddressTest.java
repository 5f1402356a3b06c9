/*
 * Drives the address list screen against the test backend. It signs in the demo user and checks
 * the single seeded address. It then adds a second address through the add screen and the
 * province, city and district picker. Finally it uses the row menu to make the seeded address the
 * default, edit it and delete it, checking the backend record after each step. Child screens are
 * never really started: each one is built from the intent its parent fired, and its result is
 * handed back with receiveResult. The list is paused and resumed after each child screen closes,
 * so that it reloads.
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

/** Delivery addresses from the "more" tab: add one (province, city, district), make another default, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "zh-rCN") // phone numbers are formatted as on a phone in China
public class AddressTest {

	/**
	 * Waits until the named entry is listed, because each pick in the area picker loads the next
	 * level in the background. The position is then looked up again, since the list has been
	 * refilled.
	 */
	static void pickRow(ListView lv, String name) {
		TestSupport.waitFor(name, () -> row(lv, name) >= 0);
		lv.performItemClick(null, row(lv, name), 0);
	}

	/**
	 * Returns the first position whose name view shows exactly this text, or -1 when none does. It
	 * inflates a fresh row view for each position, so the list does not need to be laid out.
	 */
	static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Chooses the menu entry (ActivityDialog2's "index") for the address row. */
	static void menu(ActivityAddress a, ListView lv, int row, int index) {
		// The row click starts the menu for result. The test answers it directly with the chosen
		// index: below, 0 makes the row the default, 1 opens the edit screen and 2 deletes the
		// row.
		lv.performItemClick(null, row, row);
		ShadowActivity.IntentForResult m = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(m.intent, Activity.RESULT_OK, new Intent().putExtra("index", index));
	}

	@Test
	public void addDefaultEditDelete() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityController<ActivityAddress> ac = Robolectric.buildActivity(ActivityAddress.class).setup();
		ActivityAddress a = ac.get();
		ListView lv = a.findViewById(R.id.lv_address);
		// The seeded backend holds one address for this member.
		TestSupport.waitFor("addresses", () -> lv.getAdapter().getCount() == 1);
		assertEquals("云南省昆明市五华区人民中路1号", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_addresslist_address)).getText().toString());

		click(a.findViewById(R.id.rl_address_add));
		ActivityAddAddress add = Robolectric.buildActivity(ActivityAddAddress.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_address_name)).setText("李四");
		((EditText) add.findViewById(R.id.et_address_phone)).setText("1390000");
		// A seven-digit phone number gets an error on the phone field, and the add screen stays
		// open.
		click(add.findViewById(R.id.btn_address_save));
		assertEquals("手机号码格式不对", ((EditText) add.findViewById(R.id.et_address_phone)).getError().toString());
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13900001111");
		click(add.findViewById(R.id.tv_address_ssq));
		ShadowActivity.IntentForResult area = shadowOf(add).getNextStartedActivityForResult();
		ActivityAddressSelect sel = Robolectric.buildActivity(ActivityAddressSelect.class, area.intent).setup().get();
		ListView places = sel.findViewById(R.id.lv_list);
		pickRow(places, "云南省");
		pickRow(places, "昆明市");
		pickRow(places, "盘龙区");
		// The picker's result intent is passed back to the add screen as if the picker had
		// finished.
		shadowOf(add).receiveResult(area.intent, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals("云南省 昆明市 盘龙区", text(add, R.id.tv_address_ssq));
		((EditText) add.findViewById(R.id.et_address_detail)).setText("北京路100号");
		click(add.findViewById(R.id.btn_address_save));
		TestSupport.waitFor("saved", add::isFinishing);
		// The seeded address A1 still has isDef 0, so adding a second address does not change the
		// default.
		assertEquals(0, s.find("addresses", "id", "A1").get("isDef").getAsInt());

		// Pausing and resuming the list makes it fetch the addresses again; there are now two, so
		// the count is awaited rather than asserted at once.
		ac.pause().resume();
		TestSupport.waitFor("two addresses", () -> lv.getAdapter().getCount() == 2);
		// Row 0 is the seeded address A1. Menu index 0 makes it the default, which shows up in the
		// backend once the request completes.
		menu(a, lv, 0, 0);
		TestSupport.waitFor("default", () -> s.find("addresses", "id", "A1").get("isDef").getAsInt() == 1);

		menu(a, lv, 0, 1);
		ActivityAddAddress edit = Robolectric.buildActivity(ActivityAddAddress.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The edit screen is the same activity as the add screen, told apart here by its header.
		assertEquals("修改收件地址", text(edit, R.id.tv_header));
		((EditText) edit.findViewById(R.id.et_address_detail)).setText("人民中路2号");
		click(edit.findViewById(R.id.btn_address_save));
		TestSupport.waitFor("edited", edit::isFinishing);
		assertEquals("人民中路2号", s.find("addresses", "id", "A1").get("address").getAsString());

		ac.pause().resume();
		TestSupport.waitFor("edit listed", () -> ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_addresslist_address))
				.getText().toString().endsWith("人民中路2号"));
		// Index 2 deletes row 0. The list drops back to one row, the added address, and A1 is gone
		// from the backend.
		menu(a, lv, 0, 2);
		TestSupport.waitFor("deleted", () -> lv.getAdapter().getCount() == 1);
		assertNull(s.find("addresses", "id", "A1"));
	}
}
