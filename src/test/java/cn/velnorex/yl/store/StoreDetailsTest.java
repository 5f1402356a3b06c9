/*
 * Covers ActivityBusiWeb, which, given the service-provider title, finishes itself and opens
 * either the member's provider page or the store list. With the default signed-in member it goes
 * to ActivityStoreDetails, where the details, address, paged product list, call dialog and product
 * rows are checked. With memberId 70009 it goes to ActivityStoreList instead. Each test builds the
 * next screen from the intent the previous one started.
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
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** "my service provider" (opened with the title ActivityDatasDetail sends) leads to the merchant's page. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsTest {

	@Test
	public void myProviderOpensMerchantPage() {
		TestSupport.backend();
		signedIn();
		ActivityBusiWeb w = Robolectric.buildActivity(ActivityBusiWeb.class, new Intent().putExtra("title", "服务商店面")).setup().get();
		// The redirect happens after a backend reply, so the finishing is polled.
		TestSupport.waitFor("redirect", w::isFinishing);
		Intent open = shadowOf(w).getNextStartedActivity();
		assertEquals(ActivityStoreDetails.class.getName(), open.getComponent().getClassName());

		ActivityStoreDetails d = Robolectric.buildActivity(ActivityStoreDetails.class, open).setup().get();
		assertEquals("详情", text(d, R.id.tv_header));
		TestSupport.waitFor("merchant", () -> text(d, R.id.tv_name).equals("车尊汽车服务中心(福田店)"));
		assertEquals("4.5分", text(d, R.id.tv_score));
		// The address first shows a placeholder until it is resolved, so the wait is on that
		// placeholder going away.
		TestSupport.waitFor("address", () -> !text(d, R.id.tv_address).equals("定位中..."));
		assertEquals("深圳市福田区泰然九路12号", text(d, R.id.tv_address));
		ListView lv = d.findViewById(R.id.listview);
		// The first page of products, counting the trailing load-more row, gives 4 list entries.
		TestSupport.waitFor("products", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		TextView more = lv.getAdapter().getView(3, null, lv).findViewById(R.id.textview);
		assertEquals("加载更多...", more.getText().toString());
		click(more);
		// Tapping the load-more row fetches another page, and the entry count grows from 4 to 7.
		TestSupport.waitFor("more products", () -> lv.getAdapter().getCount() == 7);

		click(d.findViewById(R.id.ib_call));
		AlertDialog call = dialog();
		// The call dialog's title carries the store's number. Confirming it starts a dial intent,
		// not a direct call.
		assertEquals("拨打 0755-83100001", shadowOf(call).getTitle().toString());
		click(call.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Intent.ACTION_DIAL, shadowOf(d).getNextStartedActivity().getAction());
		// Position 0 is the first product, goods 701.
		lv.performItemClick(null, 0, 0);
		Intent product = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityProductDetails.class.getName(), product.getComponent().getClassName());
		assertEquals("701", product.getStringExtra("goodsId"));
	}

	@Test
	public void withoutProviderOpensTheStoreList() {
		TestSupport.backend();
		signedIn();
		// Overriding memberId after signedIn switches to the member for whom the redirect opens
		// the store list.
		UtilPreference.saveString(org.robolectric.RuntimeEnvironment.getApplication(), "memberId", "70009");
		ActivityBusiWeb w = Robolectric.buildActivity(ActivityBusiWeb.class, new Intent().putExtra("title", "服务商店面")).setup().get();
		TestSupport.waitFor("redirect", w::isFinishing);
		Intent open = shadowOf(w).getNextStartedActivity();
		assertEquals(ActivityStoreList.class.getName(), open.getComponent().getClassName());
		ActivityStoreList l = Robolectric.buildActivity(ActivityStoreList.class, open).setup().get();
		ListView lv = l.findViewById(R.id.lv_store);
		TestSupport.waitFor("stores", () -> lv.getAdapter().getCount() == 2);
		// Position 1 is the second store, 602, and its name becomes the next screen's title.
		lv.performItemClick(null, 1, 1);
		Intent store = shadowOf(l).getNextStartedActivity();
		assertEquals("602", store.getStringExtra("storeId"));
		assertTrue(store.getStringExtra("title").startsWith("车尊汽车美容"));
		// While stores are listed, the empty-list text stays hidden.
		assertEquals(View.GONE, l.findViewById(R.id.tv_not_data).getVisibility());
	}
}
