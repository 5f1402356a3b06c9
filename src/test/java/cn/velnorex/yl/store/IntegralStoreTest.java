/*
 * Exercises two product lists, each built on a pull-to-refresh list, against the test backend. The
 * first is on the home screen's second tab, the second is an older store screen. The first test
 * pages through results with drag gestures and changes the sort from a dialog. It filters by
 * category tiles and by the full category picker, searches, and checks the intent a product click
 * starts. The second test reaches the older screen's sort popup through reflection, because the
 * popup is held in a private field. Helpers unwrap the header adapter, so counts and positions
 * refer to product rows only.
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
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The home tab "惠购商城": pages, sort, category tiles (and the "more" list), search, open a product. */
@RunWith(RobolectricTestRunner.class)
public class IntegralStoreTest {

	/**
	 * The refreshable view's adapter is a HeaderViewListAdapter. The wrapped adapter holds only
	 * the products, so its count is the product count.
	 */
	static ListAdapter rows(PullToRefreshListView lv) {
		return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/**
	 * Inflates the product row at position i of the wrapped adapter and reads one view's text.
	 */
	static String row(PullToRefreshListView lv, int i, int id) {
		return ((TextView) rows(lv).getView(i, null, lv.getRefreshableView()).findViewById(id)).getText().toString();
	}

	/** Drags the list down (pull to refresh) or up (next page) and lets go. */
	static void pull(PullToRefreshListView v, boolean up) {
		// a screen tall enough to show every row: the list is then at its start and at its end
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 8000);
		long t = SystemClock.uptimeMillis();
		// Pulling up moves the finger from 400 to 0, and pulling down from 400 to 800. Either way
		// it passes through the midpoint, 200 or 600, before the finger is released at the end
		// point.
		float from = 400, to = up ? 0 : 800;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { from, (from + to) / 2, to, to };
		for (int i = 0; i < actions.length; i++) {
			// The events go to the pull-to-refresh view itself, all at x 10 and with the same
			// timestamps.
			v.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string, starting with the
	 * view itself. Returns null when nothing matches.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pagesSortCategorySearchAndOpen() {
		BackendServer s = TestSupport.backend();
		signedIn();
		ActivityHome h = Robolectric.buildActivity(ActivityHome.class).setup().get();
		click(h.findViewById(R.id.rl_home_2));
		PullToRefreshListView lv = h.findViewById(R.id.listview);
		// The first page holds ten products. One pull up loads two more, for 12, and a further
		// pull finds nothing and shows a toast.
		TestSupport.waitFor("first page", () -> rows(lv).getCount() == 10);
		assertEquals("车载手机支架", row(lv, 0, R.id.tv_name));
		assertEquals("8人评价", row(lv, 0, R.id.tv_evaluate));
		assertEquals("深圳", row(lv, 0, R.id.tv_location));
		pull(lv, true);
		TestSupport.waitFor("second page", () -> rows(lv).getCount() == 12);
		pull(lv, true);
		// Advances the main looper by one second, so delayed work posted by the third pull runs
		// before the toast is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		TestSupport.waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		click(h.findViewById(R.id.tv_orderby3));
		// The sort dialog's second item sorts by price, highest first, and the sort label changes
		// to match.
		shadowOf(dialog()).clickOnItem(1);
		TestSupport.waitFor("by price, highest first", () -> rows(lv).getCount() == 10 && row(lv, 0, R.id.tv_name).equals("镀晶护理"));
		assertEquals("价格↓", ((TextView) h.findViewById(R.id.tv_orderby3)).getText().toString());

		View category = h.findViewById(R.id.ll_category);
		TestSupport.waitFor("category tiles", () -> withText(category, "洗车美容") != null);
		// A tile's label sits inside the clickable view, so the click goes to the label's parent.
		click((View) withText(category, "洗车美容").getParent());
		TestSupport.waitFor("category goods", () -> rows(lv).getCount() == 4 && row(lv, 3, R.id.tv_name).equals("精致洗车"));

		// the last tile opens the full category list; the category picked there filters the store
		click((View) withText(category, "更多").getParent());
		Intent more = shadowOf(h).getNextStartedActivityForResult().intent;
		ActivityGoodsCategoryList pick = Robolectric.buildActivity(ActivityGoodsCategoryList.class, more).setup().get();
		ListView cats = pick.findViewById(R.id.lv_goods_category);
		TestSupport.waitFor("categories", () -> cats.getAdapter().getCount() == 3);
		// Clicking the second category's row sets the picker's result, which is handed back to the
		// home screen as if the picker had finished.
		cats.getAdapter().getView(1, null, cats).findViewById(R.id.ll_goods).performClick();
		shadowOf(h).receiveResult(more, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		TestSupport.waitFor("picked category", () -> rows(lv).getCount() == 4 && row(lv, 0, R.id.tv_name).equals("机油机滤套餐"));

		click((View) withText(category, "全部").getParent());
		TestSupport.waitFor("all goods", () -> rows(lv).getCount() == 10);
		((EditText) h.findViewById(R.id.query)).setText("香薰");
		click(h.findViewById(R.id.btn_search));
		TestSupport.waitFor("search", () -> rows(lv).getCount() == 1);
		// Position 1 is the first product, since the refreshable list puts its header at position
		// 0.
		lv.getRefreshableView().performItemClick(null, 1, 0);
		Intent open = shadowOf(h).getNextStartedActivity();
		assertEquals(ActivityProductDetails.class.getName(), open.getComponent().getClassName());
		assertEquals("702", open.getStringExtra("goodsId"));
	}

	/** The older store screen, which nothing starts (through its manifest entry): sort by price from its popup, search. */
	@Test
	public void olderStoreScreenSortsAndSearches() throws Exception {
		TestSupport.backend();
		signedIn();
		ActivityIntegralStore a = Robolectric.buildActivity(ActivityIntegralStore.class).setup().get();
		PullToRefreshListView lv = a.findViewById(R.id.listview);
		TestSupport.waitFor("first page", () -> rows(lv).getCount() == 10);
		click(a.findViewById(R.id.orderby3));
		// The sort popup is kept in the private field popup_Sort, so reflection is the only way to
		// reach its list.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("popup_Sort");
		f.setAccessible(true);
		ListView items = ((PopupWindow) f.get(a)).getContentView().findViewById(R.id.listview);
		assertEquals("从高到低", items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		TestSupport.waitFor("by price, highest first", () -> rows(lv).getCount() == 10 && row(lv, 0, R.id.tv_name).equals("镀晶护理"));
		((EditText) a.findViewById(R.id.query)).setText("香薰");
		click(a.findViewById(R.id.btn_search));
		TestSupport.waitFor("search", () -> rows(lv).getCount() == 1);
		lv.getRefreshableView().performItemClick(null, 1, 0);
		assertEquals("702", shadowOf(a).getNextStartedActivity().getStringExtra("goodsId"));
	}
}
