/*
 * Drives the club detail and club members screens, the purchase request form and the used-car list
 * and detail, and checks what they show and what the backend stores. Every test starts from
 * signedIn. store() walks from the home screen through the social tab and the friends page to the
 * car trade page and returns its host. Robolectric only records the activity a click starts, so
 * each step reads that intent with getNextStartedActivity and builds the next activity from it.
 */
package cn.velnorex.yl.chat;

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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityClubDetail;
import cn.velnorex.mobile.chat.activity.ActivityClubMembers;
import cn.velnorex.mobile.chat.activity.ActivityNewDetail;
import cn.velnorex.mobile.chat.activity.Activity_BuyList_Launch;
import cn.velnorex.mobile.chat.fragment.FragmentStore;
import cn.velnorex.mobile.owner.activity.ActivityFragmentHost;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

/** Club detail and members, purchase request, used cars (the car trade page FragmentStore). */
@RunWith(RobolectricTestRunner.class)
public class ClubAndStoreTest {

	private Context ctx;
	private BackendServer s;

	/**
	 * Runs before every test, so each one gets the backend from TestSupport, freshly written
	 * member preferences and a cleared listener singleton.
	 */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	/**
	 * Casts the found view to TextView, so an id that is missing or belongs to another kind of
	 * view fails with an exception instead of returning text.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void clubDetailWithStarsAndMembers() {
		Activity a = Robolectric.buildActivity(ActivityClubDetail.class, new Intent(ctx, ActivityClubDetail.class).putExtra("clubId", "601"))
				.setup().get();
		// The club arrives asynchronously, so the test polls for the loaded name before reading
		// the other fields, which would still be empty before that.
		TestSupport.waitFor("the club", () -> "昆明大众车友会".equals(text(a, R.id.tv_name)));
		assertEquals("管理员:李明", text(a, R.id.tv_contact));
		assertEquals("俱乐部成员(2人)", text(a, R.id.tv_focus));
		int[] stars = { R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5 };
		for (int i = 0; i < 5; i++) {
			// Reads which drawable resource each star ImageView was created from, so a filled star
			// can be told apart from an empty one.
			int res = shadowOf(((ImageView) a.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
			// For club level 4, i < 4 is true for stars 0 to 3, which must be star_yes, and false
			// for star 4, which must not be.
			assertEquals("star " + i, i < 4, res == R.drawable.star_yes); // level 4
		}
		a.findViewById(R.id.ll_members).performClick();
		// getNextStartedActivity removes the recorded intent, and the members screen is built from
		// that same intent so it receives the clubId extra.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("601", open.getStringExtra("clubId"));
		Activity m = Robolectric.buildActivity(ActivityClubMembers.class, open).setup().get();
		ListView list = m.findViewById(R.id.lv_list);
		// The count of 2 matches the member total shown in the header text checked above.
		TestSupport.waitFor("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("李明", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
	}

	/** The car trade page (FragmentStore), opened from the social tab's friends page. */
	private FragmentActivity store() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Each step waits for the view the next click needs, because the tab and page content
		// appear only after the previous click has been handled.
		home.findViewById(cn.velnorex.yl.R.id.rl_home_4).performClick();
		TestSupport.waitFor("the social tab", () -> home.findViewById(cn.velnorex.yl.R.id.tv_refuel) != null);
		home.findViewById(cn.velnorex.yl.R.id.tv_refuel).performClick();
		TestSupport.waitFor("the friends page", () -> home.findViewById(cn.velnorex.yl.R.id.tv_car_trade) != null);
		home.findViewById(cn.velnorex.yl.R.id.tv_car_trade).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// The car trade page is not an activity of its own: ActivityFragmentHost receives the
		// fragment's class name in the "fragment" extra and is built from that intent.
		assertEquals(FragmentStore.class.getName(), open.getStringExtra("fragment"));
		FragmentActivity host = Robolectric.buildActivity(ActivityFragmentHost.class, open).setup().get();
		// Gives the hosted fragment a settling step before the host is returned, because the
		// callers look up its views straight away.
		TestSupport.settle(100);
		return host;
	}

	@Test
	public void purchaseRequestNeedsNameAndNumber() {
		FragmentActivity host = store();
		// The buy-list entry on the store page opens Activity_BuyList_Launch, which is then built
		// from the recorded intent.
		host.findViewById(R.id.rl_buylist).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Activity_BuyList_Launch.class, open).setup().get();
		EditText name = a.findViewById(R.id.et_buy_shopname), number = a.findViewById(R.id.et_buy_number);
		// The first submit has every field empty and reports only the name error, so the name is
		// checked before the number.
		a.findViewById(R.id.submit).performClick();
		assertEquals("商品名称不能为空！", name.getError().toString());
		name.setText("轮胎");
		// With a name set, the number is the next field the form refuses.
		a.findViewById(R.id.submit).performClick();
		assertEquals("商品数量不能为空！", number.getError().toString());
		number.setText("4");
		((EditText) a.findViewById(R.id.et_buy_phone)).setText("13800000000");
		a.findViewById(R.id.submit).performClick();
		// Submission is asynchronous, so the test waits for the success toast before checking that
		// the form closed itself.
		TestSupport.waitFor("sent", () -> "发布求购成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The stored purchase is looked up by its purName and keeps the quantity as the string
		// "4".
		assertEquals("4", s.find("chatPurchases", "purName", "轮胎").get("purNumber").getAsString());
	}

	@Test
	public void usedCarsListAndDetail() {
		FragmentActivity host = store();
		ListView list = host.findViewById(R.id.lv_new);
		// Exactly one used car must be listed. The row is built from the adapter so
		// performItemClick receives a real view.
		TestSupport.waitFor("the used cars", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityNewDetail.class.getName(), open.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(ActivityNewDetail.class, open).setup().get();
		assertEquals("二手卡罗拉转让", text(d, R.id.tv_title));
		assertEquals("品牌:丰田", text(d, R.id.tv_brand));
		// The sale section must be visible and its WebView must have loaded the sale page URL
		// carried by this used car.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_new_sale).getVisibility());
		assertEquals("http://a.service.example/sale/12.html", shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_new_sale)).getLastLoadedUrl());
	}
}
