/*
 * Exercises the navigation screens end to end under Robolectric: the saved-places home, address
 * search, editing common addresses, picking on the map, paging through POI results, route search
 * and the address picker behind the refuel form. Each test starts from the preferences that signIn
 * writes in @Before. It opens screens by clicking real views and uses follow to turn the recorded
 * start intent into a built activity, so every step must launch the expected class. Persistence is
 * checked by building a fresh ActivityNavAddressHome, which re-reads what NavigationDataUtil
 * stored. signIn, follow, text and clickText are package-visible, and the other navigation tests
 * reuse them.
 */
package cn.velnorex.yl.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityAddressSearch;
import cn.velnorex.mobile.owner.activity.ActivityCommonAddress;
import cn.velnorex.mobile.owner.activity.ActivityMapSelect;
import cn.velnorex.mobile.owner.activity.ActivityNavAddress;
import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.activity.ActivityRefuelInfo;
import cn.velnorex.mobile.owner.activity.ActivitySelectAddress;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityNavAddressHome;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.BaiduNaviManager;

/** Navigation (navigating to the car: NavigateToCarTest). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Application context returned by signIn. Used for NavigationDataUtil writes, engine status
	 * checks and building intents.
	 */
	private Context ctx;

	/**
	 * Runs before every test, so each test starts with the same user, the same current car and the
	 * same cached location.
	 */
	@Before
	public void signedIn() {
		ctx = signIn();
	}

	/** The keys a signed-in user has (ActivityLogin, the current car) and the fix ActivityHome's location leaves. */
	static Context signIn() {
		// The returned server is ignored here. Tests in this class check only the UI, the started
		// intents and the preferences, never the server's records.
		TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		// The current car. VoiceAssistantTest expects this plate in the voice header and in the
		// record-clearing dialog, and re-saves these exact values to switch back to this car.
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "", "V-OBD", "1", "111");
		// The city saved below comes back as the city extra of the city-wide search in the
		// route-search test. The address becomes the home when the current location is chosen in
		// the address-search test.
		UtilPreference.saveString(ctx, "locationLat", "22.543099");
		UtilPreference.saveString(ctx, "locationLon", "114.05956");
		UtilPreference.saveString(ctx, "locationAddress", "深圳市福田区福中三路市民中心");
		UtilPreference.saveString(ctx, "locationCity", "深圳市");
		return ctx;
	}

	@Test
	public void navigationHomeShowsSavedPlacesAndClearsHistoryForGood() {
		// Home and one history entry are written before the screen is built, so the screen finds
		// them when it is created. The company is left unset on purpose, to drive the "set it"
		// path.
		PoiInfo poi = poi("深圳北站", "深圳市龙华区民治街道致远中路", 22.6094, 114.0292);
		NavigationDataUtil.instance().saveHomeAddress(ctx, "深圳北站", poi);
		NavigationDataUtil.instance().saveSearchHistory(ctx, "北站", poi);

		ActivityNavAddressHome home = openNavigationHome();
		// The engine must be ready before ll_home is clicked, because that click is expected to
		// end in the navigator.
		TestSupport.waitFor("navigation engine", () -> BaiduNaviManager.getInstance().checkEngineStatus(ctx));
		assertEquals("深圳市龙华区民治街道致远中路", text(home, R.id.tv_home));
		assertEquals("", text(home, R.id.tv_company));
		ListView history = (ListView) home.findViewById(R.id.lv_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getAdapter().getCount()); // one entry and the footer

		// company not set: opens the address search to set it
		home.findViewById(R.id.ll_company).performClick();
		// getNextStartedActivity removes the intent it returns. The follow after the ll_home click
		// therefore sees only the navigator start, not this search start.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityAddressSearch.class.getName(), next.getComponent().getClassName());
		assertEquals("company", next.getStringExtra("value"));

		// home set and a start point cached: navigates there
		home.findViewById(R.id.ll_home).performClick();
		// peek rather than get, so the intent stays for follow to consume.
		TestSupport.waitFor("navigator", () -> shadowOf(home).peekNextStartedActivity() != null);
		BaiduNavigatorActivity navi = follow(home, BaiduNavigatorActivity.class);
		assertEquals("终点：深圳市龙华区民治街道致远中路", text(navi, R.id.tv_end));

		// the footer clears the history, also after the screen comes back
		clickText(home, "清除搜索记录");
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_data).getVisibility());
		// A newly built screen reads storage again. This shows the clearing was saved, not just
		// removed from the first screen's adapter.
		ActivityNavAddressHome again = Robolectric.buildActivity(ActivityNavAddressHome.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void addressSearchSuggestsPlacesAndSetsHomeToTheCurrentLocation() {
		ActivityNavAddressHome navHome = openNavigationHome();
		navHome.findViewById(R.id.searchkey).performClick();
		ActivityAddressSearch search = follow(navHome, ActivityAddressSearch.class);
		// Opened from the search box, the current-location row is hidden. The home-mode search
		// below is expected to use that same row.
		assertEquals(View.GONE, search.findViewById(R.id.ll_current_location).getVisibility());
		search.findViewById(R.id.tv_search).performClick();
		// An empty search must answer with a toast rather than start a screen.
		TestSupport.settle(100);
		assertEquals("您要搜什么？", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.searchkey)).setText("停车");
		// The suggestions appear in a popup window tracked by the application's shadow, not among
		// the activity's own views, so the popup is fetched from there.
		TestSupport.waitFor("suggestions", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
		assertEquals(3, popup.getAdapter().getCount());
		assertEquals("福田中心区停车场", ((TextView) popup.getAdapter().getView(0, null, popup).findViewById(R.id.tv_name)).getText().toString());
		popup.performItemClick(null, 0, 0);
		Intent readyNav = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityReadyNav.class.getName(), readyNav.getComponent().getClassName());
		// addressType tells ActivityReadyNav how it was reached: 3 for a picked suggestion here, 1
		// for a geocoded route-search suggestion, and 2 for a city-wide keyword search.
		assertEquals(3, readyNav.getIntExtra("addressType", 0));
		assertEquals("福田中心区停车场", readyNav.getStringExtra("searchKey"));

		// home not set yet: 家 opens the search in home mode, where the current location can be used
		navHome.findViewById(R.id.ll_home).performClick();
		ActivityAddressSearch setHome = follow(navHome, ActivityAddressSearch.class);
		setHome.findViewById(R.id.ll_current_location).performClick();
		// Choosing the current location saves it as home and starts ActivityNavAddressHome, which
		// is the start awaited here.
		TestSupport.waitFor("home saved", () -> shadowOf(setHome).peekNextStartedActivity() != null);
		ActivityNavAddressHome after = follow(setHome, ActivityNavAddressHome.class);
		// The expected text is the locationAddress that signIn cached.
		assertEquals("深圳市福田区福中三路市民中心", text(after, R.id.tv_home));
	}

	@Test
	public void commonAddressesListAndDeleteSavedPlaces() {
		// Four saves: home, company and two favourites. One favourite is the same place as home,
		// and lv_collect still counts both favourites.
		NavigationDataUtil.instance().saveHomeAddress(ctx, "深圳北站", poi("深圳北站", "深圳市龙华区民治街道致远中路", 22.6094, 114.0292));
		NavigationDataUtil.instance().saveCompanyAddress(ctx, "深圳大学", poi("深圳大学", "深圳市南山区南海大道3688号", 22.5333, 113.9304));
		NavigationDataUtil.instance().saveCollectList(ctx, "广州塔", poi("广州塔", "广州市海珠区阅江西路222号", 23.1064, 113.3245));
		NavigationDataUtil.instance().saveCollectList(ctx, "深圳北站", poi("深圳北站", "深圳市龙华区民治街道致远中路", 22.6094, 114.0292));
		ActivityNavAddressHome navHome = openNavigationHome();
		assertEquals(2, ((ListView) navHome.findViewById(R.id.lv_collect)).getAdapter().getCount());
		navHome.findViewById(R.id.tv_edit).performClick();
		ActivityCommonAddress common = follow(navHome, ActivityCommonAddress.class);
		assertEquals("深圳市龙华区民治街道致远中路", text(common, R.id.tv_home));
		assertEquals("深圳市南山区南海大道3688号", text(common, R.id.tv_company));
		ListView list = (ListView) common.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());

		// Deleting the company empties its text and hides its own delete icon, so it cannot be
		// deleted twice.
		common.findViewById(R.id.iv_del_company).performClick();
		assertEquals("", text(common, R.id.tv_company));
		assertEquals(View.GONE, common.findViewById(R.id.iv_del_company).getVisibility());
		// The row view built by the adapter carries the delete listener. Deleting row 0 leaves the
		// favourite saved first, so row 0 held the one saved second.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("广州塔", ((SuggestionSearchVO) list.getAdapter().getItem(0)).getAddress());

		// A rebuilt home screen confirms that both deletions reached storage.
		ActivityNavAddressHome back = Robolectric.buildActivity(ActivityNavAddressHome.class).setup().get();
		assertEquals("", text(back, R.id.tv_company));
		assertEquals(1, ((ListView) back.findViewById(R.id.lv_collect)).getAdapter().getCount());
	}

	@Test
	public void mapSelectShowsThePlaceUnderTheCentreAndSavesIt() {
		ActivityNavAddressHome navHome = openNavigationHome();
		navHome.findViewById(R.id.ll_company).performClick();
		ActivityAddressSearch search = follow(navHome, ActivityAddressSearch.class);
		search.findViewById(R.id.ll_map_location).performClick();
		ActivityMapSelect map = follow(search, ActivityMapSelect.class);
		// ll_navigation appears once the place under the map centre has been resolved; before
		// that, tv_name would still be empty.
		TestSupport.waitFor("place", () -> map.findViewById(R.id.ll_navigation).getVisibility() == View.VISIBLE);
		assertEquals("深圳市民中心", text(map, R.id.tv_name));

		// drag the map so that 福田中心区停车场 comes under the centre
		MapView mapView = (MapView) map.findViewById(R.id.map);
		BaiduMap baiduMap = mapView.getMap();
		// The target's screen position comes from the map's own projection. Dragging that point to
		// the view centre brings the coordinate under the centre, which triggers a new lookup.
		Point from = baiduMap.getProjection().toScreenLocation(new LatLng(22.5405, 114.0555));
		Point to = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
		drag(mapView, from, to);
		TestSupport.waitFor("new place", () -> "福田中心区停车场".equals(text(map, R.id.tv_name)));
		assertEquals("深圳市福田区益田路5033号", text(map, R.id.tv_address));

		// The screen was reached from ll_company, so collecting here saves the place as the
		// company and goes back to the navigation home.
		map.findViewById(R.id.tv_collect).performClick();
		ActivityNavAddressHome after = follow(map, ActivityNavAddressHome.class);
		assertEquals("深圳市福田区益田路5033号", text(after, R.id.tv_company));
	}

	@Test
	public void poiResultsStepThroughAndNavigateSavingTheHistory() {
		ActivityNavAddress route = openRouteSearch();
		// A preset category label, clicked through its nearest clickable ancestor.
		clickText(route, "停车场");
		ActivityReadyNav ready = follow(route, ActivityReadyNav.class);
		TestSupport.waitFor("results", () -> ready.findViewById(R.id.ll_navigation).getVisibility() == View.VISIBLE);
		assertEquals("1.福田中心区停车场", text(ready, R.id.tv_name));
		// Search results offer no collect button.
		assertEquals(View.GONE, ready.findViewById(R.id.tv_collect).getVisibility());
		// Paging wraps around. Start at 1, next goes to 2, last goes back to 1, and last again
		// wraps to 3, the final one of the three results.
		ready.findViewById(R.id.iv_next).performClick();
		assertEquals("2.会展中心地下停车场", text(ready, R.id.tv_name));
		ready.findViewById(R.id.iv_last).performClick();
		ready.findViewById(R.id.iv_last).performClick();
		assertEquals("3.华强北停车场", text(ready, R.id.tv_name));
		assertEquals("深圳市福田区华强北路1019号", text(ready, R.id.tv_address));
		// The distance is shown in kilometres; only the unit is checked, because the value depends
		// on the cached location.
		assertTrue(text(ready, R.id.tv_distance).endsWith("公里"));

		ready.findViewById(R.id.ll_navi_start).performClick();
		TestSupport.waitFor("navigator", () -> shadowOf(ready).peekNextStartedActivity() != null);
		BaiduNavigatorActivity navi = follow(ready, BaiduNavigatorActivity.class);
		assertEquals("终点：深圳市福田区华强北路1019号", text(navi, R.id.tv_end));
		// Starting navigation from a result also stored the search keyword as the newest history
		// entry.
		ActivityNavAddressHome navHome = Robolectric.buildActivity(ActivityNavAddressHome.class).setup().get();
		ListView history = (ListView) navHome.findViewById(R.id.lv_history);
		assertEquals("停车场", ((SuggestionSearchVO) history.getAdapter().getItem(0)).getAddress());

		// nothing within 5 km
		Intent none = new Intent(ctx, ActivityReadyNav.class).putExtra("addressType", 3).putExtra("searchKey", "广州塔");
		Robolectric.buildActivity(ActivityReadyNav.class, none).setup();
		TestSupport.waitFor("not found", () -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void routeSearchSuggestsGeocodesAndSearchesNearby() {
		ActivityNavAddress route = openRouteSearch();
		// An empty keyword is refused with a toast and starts nothing.
		route.findViewById(R.id.tv_search).performClick();
		TestSupport.settle(100);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		((EditText) route.findViewById(R.id.searchkey)).setText("深圳北");
		ListView list = (ListView) route.findViewById(R.id.listview);
		TestSupport.waitFor("suggestions", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		// The search-type row is hidden while suggestions are shown.
		assertEquals(View.GONE, route.findViewById(R.id.ll_search_type).getVisibility());
		list.performItemClick(null, 0, 0);
		// Picking a suggestion geocodes it first, so the start arrives later. The
		// SuggestionSearchVO extra carries its latitude as a string, checked to within 1e-4.
		TestSupport.waitFor("geocode", () -> shadowOf(route).peekNextStartedActivity() != null);
		Intent picked = shadowOf(route).getNextStartedActivity();
		assertEquals(1, picked.getIntExtra("addressType", 0));
		SuggestionSearchVO vo = (SuggestionSearchVO) picked.getSerializableExtra("suggestionSearchVO");
		assertEquals("深圳北站", vo.getAddress());
		assertEquals(22.6094, Double.parseDouble(vo.getLat()), 1e-4);
		// there, the marker offers navigation from here
		ActivityReadyNav ready = Robolectric.buildActivity(ActivityReadyNav.class, picked).setup().get();
		MapView mapView = (MapView) ready.findViewById(R.id.map);
		Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(22.6094, 114.0292));
		// Equal start and end points make drag send only DOWN and UP, a tap four pixels above the
		// place's projected point.
		drag(mapView, new Point(p.x, p.y - 4), new Point(p.x, p.y - 4));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("从当前位置导航到深圳北站", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("navigator", () -> shadowOf(ready).peekNextStartedActivity() != null);
		assertEquals("终点：深圳北站", text(follow(ready, BaiduNavigatorActivity.class), R.id.tv_end));

		// The keyword field still holds the earlier text, so this search starts a city-wide
		// search: type 2, with the city cached by signIn.
		route.findViewById(R.id.tv_search).performClick();
		Intent city = shadowOf(route).getNextStartedActivity();
		assertEquals(2, city.getIntExtra("addressType", 0));
		assertEquals("深圳市", city.getStringExtra("city"));
		assertEquals("深圳北", city.getStringExtra("searchKey"));
	}

	@Test
	public void selectAddressReturnsThePointToTheRefuelForm() {
		ActivityRefuelInfo refuel = Robolectric.buildActivity(ActivityRefuelInfo.class).setup().get();
		refuel.findViewById(R.id.tv_address).performClick();
		// The refuel form opens the picker for a result, and returnType 1 selects that mode.
		ShadowActivity.IntentForResult forResult = shadowOf(refuel).getNextStartedActivityForResult();
		assertEquals(1, forResult.intent.getIntExtra("returnType", 0));
		// The picker is built from the same intent the form sent, so its result can be handed back
		// against that request.
		ActivitySelectAddress select = Robolectric.buildActivity(ActivitySelectAddress.class, forResult.intent).setup().get();
		((EditText) select.findViewById(R.id.et_city)).setText("");
		select.findViewById(R.id.btn_search).performClick();
		TestSupport.settle(100);
		assertEquals("您必需输入城市名（例如：北京）！", ShadowToast.getTextOfLatestToast());

		((EditText) select.findViewById(R.id.et_city)).setText("深圳市");
		((EditText) select.findViewById(R.id.et_address)).setText("加油站");
		select.findViewById(R.id.btn_search).performClick();
		TestSupport.settle(300);
		// tap the result's marker
		MapView mapView = (MapView) select.findViewById(R.id.bmapView);
		Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(22.5372, 114.0642));
		drag(mapView, new Point(p.x, p.y - 4), new Point(p.x, p.y - 4));
		// Tapping the marker fills tv_address asynchronously with the matching place.
		TestSupport.waitFor("poi", () -> "深圳市福田区福华路288号".equals(text(select, R.id.tv_address)));
		select.findViewById(R.id.btn_OK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("22.5372", result.getStringExtra("lat"));
		// receiveResult delivers the picker's result to the form as if it had returned, and the
		// form shows the chosen address.
		shadowOf(refuel).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		assertEquals("深圳市福田区福华路288号", text(refuel, R.id.tv_address));
		// Confirming a pick also stores the city in the preferences.
		assertEquals("深圳市", UtilPreference.getStringValue(ctx, "city"));
	}

	/**
	 * Builds a PoiInfo for the save helpers. Its city is always Shenzhen's, whatever coordinates
	 * are passed.
	 */
	private static PoiInfo poi(String name, String address, double lat, double lon) {
		PoiInfo poi = new PoiInfo();
		poi.name = name;
		poi.address = address;
		poi.city = "深圳市";
		poi.location = new LatLng(lat, lon);
		return poi;
	}

	/**
	 * Sends one gesture with a shared down time t: DOWN at the start, then, only when the points
	 * differ, MOVE events at the midpoint (t+50) and at the target (t+100), then UP at the target
	 * (t+150). From (100,300) to (200,100), the midpoint is (150,200). Equal points give just DOWN
	 * and UP, which is a tap.
	 */
	private static void drag(View v, Point from, Point to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		if (!from.equals(to)) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2f, (from.y + to.y) / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to.x, to.y, 0));
	}

	/**
	 * Home's navigator tile, then its route search. The engine is awaited on the navigator screen
	 * before the search opens, because the searches in that screen can end in navigation.
	 */
	private ActivityNavAddress openRouteSearch() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.tv_4).performClick();
		ActivityNavigator navigator = follow(home, ActivityNavigator.class);
		TestSupport.waitFor("navigation engine", () -> BaiduNaviManager.getInstance().checkEngineStatus(ctx));
		navigator.findViewById(R.id.tv_nav_search).performClick();
		return follow(navigator, ActivityNavAddress.class);
	}

	/** Clicks the view showing this text (or the nearest ancestor that takes clicks). */
	static void clickText(Activity a, String text) {
		// Searched from the decor view, so dialogs or popups outside this window are not reached.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		// Climbs until a view with a click listener is found. If no ancestor has one, the loop
		// stops at the root, and that root gets the click.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Lets the click's effects run before the caller asserts on them.
		TestSupport.settle(50);
	}

	/**
	 * Depth-first and in child order, returning the first match. A match must equal the text
	 * exactly and be shown, so hidden copies of the same label are skipped.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** From the app's start: the home page's navigator tile, then its "常用地址导航". */
	private ActivityNavAddressHome openNavigationHome() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.tv_4).performClick();
		ActivityNavigator navigator = follow(home, ActivityNavigator.class);
		navigator.findViewById(R.id.tv_nav_home).performClick();
		return follow(navigator, ActivityNavAddressHome.class);
	}

	/**
	 * Takes and removes the next started intent, asserts it targets cls, then builds and sets up
	 * that activity from the intent. Because the intent is removed, each start can be followed
	 * only once.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Assumes the id belongs to a TextView in the activity; any other view type fails with a
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
