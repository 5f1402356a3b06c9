/*
 * Drives the home screen's social tab under Robolectric against the test backend. It checks the
 * information list's paging, likes and reload, then one article's read count, like and share. Each
 * test builds a new home activity after signedIn stores a signed-in user in preferences.
 * socialList opens the tab and finds the list by its adapter type, pull fakes the drags that page
 * or reload it, and rows and row read the list's adapter. The life-feed tests import these static
 * helpers and call socialList with their own adapter and tab.
 */
package cn.velnorex.yl.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityInformationDetail;
import cn.velnorex.mobile.owner.adapter.AdapterInformation;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The social tab's information page and an article. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		// The backend whose routes a test swaps and whose records it reads back.
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "channelId", "13800000000");
	}

	/** Opens the social tab and its information page; returns its list. */
	static PullToRefreshListView socialList(Activity home, Class<?> adapterType, int tab) {
		home.findViewById(R.id.rl_home_4).performClick();
		TestSupport.waitFor("the social tab", () -> home.findViewById(R.id.tv_behavior) != null);
		home.findViewById(tab).performClick();
		// A one-slot array lets the wait lambda hand out the list it finds, since a lambda can
		// only capture effectively final locals.
		PullToRefreshListView[] found = new PullToRefreshListView[1];
		TestSupport.waitFor("the page's list", () -> (found[0] = find(home.getWindow().getDecorView(), adapterType)) != null);
		return found[0];
	}

	/**
	 * Depth-first search from v for the first pull-to-refresh list whose wrapped adapter is an
	 * instance of adapterType. It returns null while no such list is attached, which makes
	 * socialList's wait poll again. It casts the inner list's adapter to HeaderViewListAdapter, so
	 * it relies on the header and footer wrapping.
	 */
	static PullToRefreshListView find(View v, Class<?> adapterType) {
		if (v instanceof PullToRefreshListView) {
			ListView lv = ((PullToRefreshListView) v).getRefreshableView();
			if (lv.getAdapter() != null && adapterType.isInstance(((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())) {
				return (PullToRefreshListView) v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PullToRefreshListView r = find(((ViewGroup) v).getChildAt(i), adapterType);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** A finger drag on the list: dy < 0 pulls up (next page), dy > 0 pulls down (reload). */
	static void pull(PullToRefreshListView list, float dy) {
		// first scroll to the end of the list that is pulled
		ListView lv = list.getRefreshableView();
		// Pulling up selects lv.getCount() - 2, near the bottom of an adapter that also counts the
		// header and footer. Measure and layout then apply the selection, so the list sits at that
		// end before the touches start.
		lv.setSelection(dy < 0 ? lv.getCount() - 2 : 0);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// Down at y 400, a short move, the full move, then up. For dy = -300 the finger goes 400,
		// 370, 100 and lifts at 100.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** The rows the page's adapter holds (the list adds a header and a footer). */
	static int rows(ListView lv) {
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Asks the wrapping adapter for a new view, so position 0 is the header and position 1 is the
	 * first article. The view is not attached, so a test must call row again to see later changes.
	 */
	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void pagesLoadAndALikeIsCountedOnce() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		PullToRefreshListView list = socialList(home, AdapterInformation.class, R.id.tv_behavior);
		ListView lv = list.getRefreshableView();
		// The first page holds 10 articles. The successful pull adds 2 more, giving the 12 awaited
		// below.
		TestSupport.waitFor("the first page", () -> rows(lv) == 10);
		View first = row(lv, 1);
		assertEquals("用车资讯第1期", ((TextView) first.findViewById(R.id.s_title)).getText().toString());
		assertEquals("2026-12-12", ((TextView) first.findViewById(R.id.s_time)).getText().toString());
		assertEquals("10", ((TextView) first.findViewById(R.id.s_eye)).getText().toString());

		// pull up while the server can't be reached: the retry still brings the second page
		BackendServer.Route listPage = s.routeOf("/socialApp/information/listPage.json");
		s.route("/socialApp/information/listPage.json", null);
		pull(list, -300);
		TestSupport.waitFor("the failure", () -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		s.route("/socialApp/information/listPage.json", listPage);

		// pull up: the second (last) page; once more: nothing more to load
		pull(list, -300);
		TestSupport.waitFor("the second page", () -> rows(lv) == 12);
		pull(list, -300);
		// Runs the main looper a second ahead, so delayed work from the last pull completes before
		// the end-of-list toast is awaited.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		TestSupport.waitFor("the end of the list", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		// like the first article: the server's count is shown, and a second tap sends nothing
		TextView good = first.findViewById(R.id.s_good);
		good.performClick();
		TestSupport.waitFor("the like", () -> s.find("information", "id", "901").get("likeNum").getAsInt() == 2);
		// Besides the server count, the like is recorded in preferences under the article id 901.
		assertTrue(UtilPreference.isGood(ctx, "901"));
		good.performClick();
		assertEquals("已赞", ((TextView) first.findViewById(R.id.tv_one)).getText().toString());
		// Gives any request from the second tap 300 ms to reach the server, so an unchanged count
		// of 2 shows that none was sent.
		TestSupport.settle(300);
		assertEquals(2, s.find("information", "id", "901").get("likeNum").getAsInt());

		// pull down: page 1 again, with the new count
		pull(list, 300);
		// Reads a new row view, since first was built before the reload. Both the row count of 10
		// and the like count of 2 must hold at the same time.
		TestSupport.waitFor("the reload", () -> rows(lv) == 10
				&& "2".equals(((TextView) row(lv, 1).findViewById(R.id.s_good)).getText().toString()));
	}

	@Test
	public void anArticleCountsTheReadAndIsShared() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		PullToRefreshListView list = socialList(home, AdapterInformation.class, R.id.tv_behavior);
		ListView lv = list.getRefreshableView();
		TestSupport.waitFor("the first page", () -> rows(lv) > 2);
		// Position 2 is the second article, because position 0 is the header. That is why the
		// detail title below is the second issue's.
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityInformationDetail.class.getName(), open.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(ActivityInformationDetail.class, open).setup().get();
		assertEquals("用车资讯第2期", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
		TextView eye = detail.findViewById(R.id.s_eye);
		TestSupport.waitFor("the read count", () -> "21".equals(eye.getText().toString()));

		TextView good = detail.findViewById(R.id.s_good);
		good.performClick();
		// The +1 mark appears at once on the tap, before the server's like count of 3 arrives.
		assertEquals("+1", ((TextView) detail.findViewById(R.id.tv_one)).getText().toString());
		TestSupport.waitFor("the like count", () -> "3".equals(good.getText().toString()));
		good.performClick();
		assertEquals("已赞", ((TextView) detail.findViewById(R.id.tv_one)).getText().toString());

		detail.findViewById(R.id.btn_more).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		// The share is wrapped in a chooser. The actual send intent sits in EXTRA_INTENT, and its
		// text must carry both the title and the article's link.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("用车资讯第2期") && text.contains("http://a.service.example/info/902.html"));
	}
}
