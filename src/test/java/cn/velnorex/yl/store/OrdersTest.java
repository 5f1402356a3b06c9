/*
 * Drives the order list screen against the test backend. ordersByTab checks each tab's list and an
 * empty tab. reviewItemByItemThenShare follows the one order awaiting review through the comment
 * screen, one goods item per submit, until the backend marks it reviewed and a share chooser
 * opens. Both tests start the backend and sign in before building the activity, because the screen
 * asks the server for its lists as soon as it is set up. The tab helper reads the page views the
 * screen keeps in a private list, so each tab's list can be reached without swiping a pager.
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

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** My orders by status tab; an order awaiting review is reviewed item by item, then shared. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/** The list of the tab's page (the screen's pages, in tab order). */
	static ListView tab(ActivityMyOrderList a, int i) {
		// The screen has no accessor for its pages, so the private viewsList field is read by
		// reflection. Index i follows tab order, so the first tab is index 0 and tab_5 is index 4.
		// A renamed or missing field surfaces as an AssertionError.
		try {
			java.lang.reflect.Field f = ActivityMyOrderList.class.getDeclaredField("viewsList");
			f.setAccessible(true);
			return (ListView) ((View) ((java.util.List<?>) f.get(a)).get(i)).findViewById(R.id.lv_order);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void ordersByTab() {
		TestSupport.backend();
		signedIn();
		ActivityMyOrderList a = Robolectric.buildActivity(ActivityMyOrderList.class).setup().get();
		// The adapter is set only when the reply arrives, so it is null-checked before its count.
		// The all-orders tab holds all 4 of the backend's orders.
		TestSupport.waitFor("all orders", () -> tab(a, 0).getAdapter() != null && tab(a, 0).getAdapter().getCount() == 4);
		click(a.findViewById(R.id.tab_5));
		// tab_5 maps to page index 4; of the four orders only one is a refund.
		TestSupport.waitFor("refunds", () -> tab(a, 4).getAdapter() != null && tab(a, 4).getAdapter().getCount() == 1);
		View row = tab(a, 4).getAdapter().getView(0, null, tab(a, 4));
		assertEquals("退款", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("车尊汽车美容(罗湖店)", ((TextView) row.findViewById(R.id.tv_store)).getText().toString());
		// A refund row keeps its review button hidden.
		assertEquals(View.GONE, row.findViewById(R.id.btn_comment).getVisibility());
		click(a.findViewById(R.id.tab_2));
		// The unpaid tab has no orders, so the screen's tv_not_data view is waited on instead of
		// an adapter count.
		TestSupport.waitFor("nothing unpaid", () -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void reviewItemByItemThenShare() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityMyOrderList a = Robolectric.buildActivity(ActivityMyOrderList.class).setup().get();
		click(a.findViewById(R.id.tab_4));
		// tab_4 maps to page index 3, the awaiting-review tab, which holds one order of two goods
		// items.
		TestSupport.waitFor("to review", () -> tab(a, 3).getAdapter() != null && tab(a, 3).getAdapter().getCount() == 1);
		View row = tab(a, 3).getAdapter().getView(0, null, tab(a, 3));
		assertEquals("精致洗车、车载手机支架", ((TextView) row.findViewById(R.id.tv_goods)).getText().toString());
		click(row.findViewById(R.id.btn_comment));
		// The click only records the started intent, so the comment screen is built from it by
		// hand.
		Intent open = shadowOf(a).getNextStartedActivity();
		ActivityOrderComment c = Robolectric.buildActivity(ActivityOrderComment.class, open).setup().get();
		// The comment screen shows one goods item at a time, starting with the first one named in
		// the row.
		assertEquals("精致洗车", text(c, R.id.tv_evaluate));

		click(c.findViewById(R.id.btn_save));
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// After the rejected empty submit, a dialog that is still showing maps to a failing
		// message; no dialog or a hidden one maps to null.
		assertNull(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null : "progress still shown");
		EditText et = c.findViewById(R.id.et_comment);
		et.setText("洗得很干净");
		// The counter shows the typed length against 140, so the 5 characters typed give (5/140).
		assertEquals("(5/140)", text(c, R.id.tv_comment_content));
		((RatingBar) c.findViewById(R.id.rb_level)).setRating(5);
		click(c.findViewById(R.id.btn_save));
		// A successful submit moves on to the second item, and the button then counts the items
		// done out of 2.
		TestSupport.waitFor("second item", () -> text(c, R.id.tv_evaluate).equals("车载手机支架"));
		assertEquals("提交（1/2）", text(c, R.id.btn_save));
		et.setText("好用");
		click(c.findViewById(R.id.btn_save));
		// After the last item the button reads 2/2 and the input is disabled.
		TestSupport.waitFor("all reviewed", () -> text(c, R.id.btn_save).equals("已评价（2/2）"));
		assertFalse(et.isEnabled());
		// The order's status is polled rather than asserted at once; it reaches 5 after both
		// reviews are stored.
		TestSupport.waitFor("order reviewed", () -> "5".equals(s.find("storeOrders", "orderId", "SO20261101001").get("orderStatus").getAsString()));
		assertEquals(2, s.list("storeReviews").size());
		// The first item's 5-star rating is stored as score 5.0 under its selId.
		assertEquals("5.0", s.find("storeReviews", "selId", "709").get("score").getAsString());

		// Finishing the review offers a share dialog, and accepting it starts a system chooser.
		AlertDialog share = dialog();
		click(share.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent chooser = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}
}
