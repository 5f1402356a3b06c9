/*
 * Opens the service category list, picks the first subcategory of the first category, and checks
 * the service product list it opens against the backend's seed goods. A location is stored first,
 * and the list is expected nearest first. Row reading goes through helpers shared with
 * IntegralStoreTest.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.IntegralStoreTest.row;
import static cn.velnorex.yl.store.IntegralStoreTest.rows;
import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Service goods (the category list opened through its manifest entry): a service category's goods, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGoodsTest {

	@Test
	public void categoryGoodsNearestFirst() {
		TestSupport.backend();
		signedIn();
		// The coordinates are saved as strings before either screen is built, so they are in place
		// when the goods are requested.
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "locationLat", "22.5647");
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "locationLon", "114.1046");
		ActivityGoodsCategoryList c = Robolectric.buildActivity(ActivityGoodsCategoryList.class).setup().get();
		ListView cats = c.findViewById(R.id.lv_goods_category);
		TestSupport.waitFor("categories", () -> cats.getAdapter().getCount() == 2);
		// Each category row holds a grid of its subcategories, and the first category has two.
		GridView subs = cats.getAdapter().getView(0, null, cats).findViewById(R.id.gv_category);
		assertEquals(2, subs.getAdapter().getCount());
		subs.performItemClick(null, 0, 0);
		Intent open = shadowOf(c).getNextStartedActivity();
		// Picking a subcategory starts the product list and closes the category screen.
		assertTrue(c.isFinishing());

		ActivityServiceProductList l = Robolectric.buildActivity(ActivityServiceProductList.class, open).setup().get();
		assertEquals("小保养", text(l, R.id.tv_header));
		PullToRefreshListView lv = l.findViewById(R.id.listview);
		// The list fills only after the backend answers, so the row count is polled.
		TestSupport.waitFor("goods", () -> rows(lv).getCount() == 2);
		assertEquals("小保养(全合成)", row(lv, 0, R.id.tv_name));
		assertEquals("￥398.00", row(lv, 0, R.id.tv_price));
		// The pull-to-refresh list puts a header row ahead of the goods, so position 2 is the
		// second goods row; it opens details for goods 731.
		lv.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("731", shadowOf(l).getNextStartedActivity().getStringExtra("goodsId"));
	}
}
