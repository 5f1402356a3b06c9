/*
 * Checks the news screen's tabs and the designated-driver web page, both reached from the social
 * tab's friends page through a fragment host activity. open drives the home screen to that page
 * and builds the host from the intent it started. lists and titles gather the row titles of every
 * news list in the window, and requests counts the backend's logged calls, so a test can tell
 * whether a tab loaded again.
 */
package cn.velnorex.yl.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityFragmentHost;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The news tabs and the designated-driver page, opened from the social tab's friends page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		// Customer and agent ids are stored alongside the user; the channelId is the phone that
		// the driver page's address ends with.
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "agentId", "30001");
		UtilPreference.saveString(ctx, "channelId", "13800000000");
	}

	private Activity open(int entry) {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.rl_home_4).performClick();
		// tv_refuel opens the friends page, where entry is the button that starts the fragment
		// host.
		TestSupport.waitFor("the social tab", () -> home.findViewById(R.id.tv_refuel) != null);
		home.findViewById(R.id.tv_refuel).performClick();
		TestSupport.waitFor("the friends page", () -> home.findViewById(entry) != null);
		home.findViewById(entry).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityFragmentHost.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityFragmentHost.class, intent).setup().get();
	}

	/** The news lists that hold rows. */
	private static void lists(View v, List<ListView> out) {
		if (v instanceof ListView && v.getId() == R.id.lv_new && ((ListView) v).getAdapter() != null) {
			out.add((ListView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static String titles(Activity a) {
		List<ListView> found = new ArrayList<ListView>();
		lists(a.getWindow().getDecorView(), found);
		// Each title is followed by ';', so a contains check on a title plus its ';' matches a
		// whole row title across all lists.
		StringBuilder sb = new StringBuilder();
		for (ListView lv : found) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				sb.append(((TextView) row.findViewById(R.id.tv_title)).getText()).append(';');
			}
		}
		return sb.toString();
	}

	private int requests(String path) {
		int n = 0;
		// A request counts when its logged text contains path anywhere.
		for (String r : s.requests()) {
			n += r.contains(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newsTabsLoadOnceAndOpenTheirDetail() {
		Activity news = open(R.id.tv_news);
		assertEquals("汽车资讯", ((TextView) news.findViewById(R.id.tv_header)).getText().toString());
		TestSupport.waitFor("the brand tab", () -> titles(news).contains("冬季用车保养指南;"));
		// The brand tab loads first, with typeId=2 in its request.
		assertTrue(s.requests().toString().contains("typeId=2"));

		news.findViewById(R.id.rl_sale).performClick();
		TestSupport.waitFor("the sale tab", () -> titles(news).contains("年末保养八折;"));
		// Only the selected tab's sub_menu_selected marker is visible.
		assertEquals(View.VISIBLE, news.findViewById(R.id.rl_sale).findViewWithTag("sub_menu_selected").getVisibility());
		assertEquals(View.INVISIBLE, news.findViewById(R.id.rl_brand).findViewWithTag("sub_menu_selected").getVisibility());
		news.findViewById(R.id.rl_brand).performClick();
		TestSupport.settle(300);
		// Back on the brand tab, after 300 ms, each list endpoint has been called once, so
		// switching tabs reuses loaded data.
		assertEquals(1, requests("/appQBandMarket.do"));
		assertEquals(1, requests("/appQBusiness.do"));

		// the sale row opens its detail
		List<ListView> found = new ArrayList<ListView>();
		lists(news.getWindow().getDecorView(), found);
		// Clicks position 0 of whichever list shows the sale title. The detail intent then marks
		// it as type 1.
		for (ListView lv : found) {
			View row = lv.getAdapter().getView(0, null, lv);
			if ("年末保养八折".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
				lv.performItemClick(row, 0, 0);
			}
		}
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(ActivityNewDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("new_type", -1));
		Activity d = Robolectric.buildActivity(ActivityNewDetail.class, detail).setup().get();
		assertEquals("年末保养八折", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("品牌:大众", ((TextView) d.findViewById(R.id.tv_brand)).getText().toString());
	}

	@Test
	public void designatedDriverPageOpensWithPositionAndPhone() {
		Activity drive = open(R.id.tv_drive);
		WebView web = drive.findViewById(R.id.webview);
		TestSupport.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page address must start with the driver service's fixed prefix and end with the from
		// and phone parameters, the phone being the stored channelId.
		assertTrue(url, url.startsWith("http://h5.edaijia.cn/newapp/index.html?os=android&lng="));
		assertTrue(url, url.endsWith("&from=test&phone=13800000000"));
	}
}
