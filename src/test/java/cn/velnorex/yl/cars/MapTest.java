/*
 * Robolectric tests for the car-monitor map, location sharing, the geo-fence screens and the
 * nearby parking or repair list, run against the TestSupport backend. @Before signs in. carAt also
 * stores car 501 and a last known position under the latLng keys, which the fence centre and shop
 * distances are checked against. Status, addresses and lists arrive asynchronously, so checks poll
 * with TestSupport.waitFor. TestSupport.settle lets time pass so the test can confirm that no
 * requests were sent. CarsTest's helpers handle navigation, toasts and dialogs.
 */
package cn.velnorex.yl.cars;

import static cn.velnorex.yl.cars.CarsTest.open;
import static cn.velnorex.yl.cars.CarsTest.row;
import static cn.velnorex.yl.cars.CarsTest.text;
import static cn.velnorex.yl.cars.CarsTest.toast;
import static cn.velnorex.yl.cars.CarsTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityElecEnclosureAdd;
import cn.velnorex.mobile.owner.activity.ActivityElecFenceSetting;
import cn.velnorex.mobile.owner.activity.ActivityElectronicEnclosure;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityPark;
import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.activity.ActivityShareTimeSetting;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Car monitor map, location sharing, the fence, nearby parking or repair. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private BackendServer s;
	private Context ctx;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
	}

	/**
	 * Stores car 501 plus a position given as decimal latitude and longitude strings.
	 */
	private void carAt(double lat, double lon) {
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "/upload/logo/dazhong.png", "V-OBD", "1", "111");
		UtilPreference.saveString(ctx, "latLng.latitude", String.valueOf(lat));
		UtilPreference.saveString(ctx, "latLng.longitude", String.valueOf(lon));
	}

	@Test
	public void carMonitorShowsTheCarsStatusAndOpensItsTools() {
		// No car is stored beforehand, so home loads the account's first car itself.
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		TextView car = home.findViewById(R.id.tv_car_s);
		TestSupport.waitFor("the first car", () -> "云A12345".equals(car.getText().toString()));
		home.findViewById(R.id.tv_1).performClick();
		ActivityCarManager map = open(home, ActivityCarManager.class);
		// the first status comes a second after the screen shows
		TestSupport.waitFor("the car's status", () -> "启动".equals(text(map, R.id.tv_acc)));
		assertEquals("38.00km/h", text(map, R.id.tv_speed));
		TestSupport.waitFor("the car's address", () -> "深圳市福田区益田路5033号".equals(text(map, R.id.tv_address)));
		assertEquals("2026-12-17 10:20:00", text(map, R.id.tv_time));
		// A status update also stores the car's position in preferences.
		assertEquals("22.5405", UtilPreference.getStringValue(ctx, "latLng.latitude"));
		assertEquals("114.0555", UtilPreference.getStringValue(ctx, "latLng.longitude"));

		map.findViewById(R.id.iv_toggle).performClick();
		// The toggle hides the first tool group.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.car_common_group1).getVisibility());
		map.findViewById(R.id.iv_park).performClick();
		Intent park = shadowOf(map).getNextStartedActivity();
		assertEquals(ActivityPark.class.getName(), park.getComponent().getClassName());
		// Parking and repair both open ActivityPark, and the "value" extra selects which list it
		// shows.
		assertEquals("park", park.getStringExtra("value"));
		map.findViewById(R.id.iv_rescue).performClick();
		assertEquals("repair", shadowOf(map).getNextStartedActivity().getStringExtra("value"));
		map.findViewById(R.id.iv_fence).performClick();
		assertEquals(ActivityElectronicEnclosure.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		map.findViewById(R.id.iv_share_location).performClick();
		assertEquals(ActivityShareTimeSetting.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOfflineCarShowsOfflineAtItsCellPosition() {
		// Car 502 is stored so the map follows an offline car.
		UtilPreference.saveCarInfo(ctx, "502", "云A67890", "860000000000002", "", "V-OBD", "2", "211");
		ActivityController<ActivityCarManager> c = Robolectric.buildActivity(ActivityCarManager.class).setup();
		ActivityCarManager map = c.get();
		TestSupport.waitFor("the car's status", () -> "离线".equals(text(map, R.id.tv_acc)));
		assertEquals("--km/h", text(map, R.id.tv_speed));
		// Car 502's position differs from car 501's, so the stored latitude shows it was taken
		// from this car's status.
		assertEquals("22.5338", UtilPreference.getStringValue(ctx, "latLng.latitude"));
		c.pause();
		// Counts the car-502 requests, waits 1.5 seconds while paused, then counts again; for
		// example 3 before must still be 3 after.
		long asked = s.requests().stream().filter(r -> r.contains("carId=502")).count();
		TestSupport.settle(1500);
		assertEquals("no refresh while paused", asked, s.requests().stream().filter(r -> r.contains("carId=502")).count());
	}

	@Test
	public void shareTheLocationForSixHours() {
		carAt(22.5405, 114.0555);
		// the phone has WeChat and its share screen
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
		ActivityShareTimeSetting share = Robolectric.buildActivity(ActivityShareTimeSetting.class).setup().get();
		View dial = share.findViewById(R.id.cpv);
		// a touch at 3 o'clock: a quarter of 24 hours
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP at the right edge, halfway down, is 3 o'clock. A quarter of the 24-hour
		// dial is 6 hours, which is saved as "0:6:0:00".
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dial.getWidth() - 1, dial.getHeight() / 2f, 0));
		assertTrue(text(share, R.id.tv_stop_time).startsWith("停止时间：\n"));
		share.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat) != null);
		// The share record is created before the share dialog appears.
		JsonObject shared = s.list("carLocationShares").get(0).getAsJsonObject();
		assertEquals("0:6:0:00", shared.get("time").getAsString());
		assertEquals("860000000000001", shared.get("deviceId").getAsString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		// The share is sent to that package as text whose link ends with the new record's id.
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("http://service.example/carh5/carShareLocation/toShowShare?shareId=" + shared.get("id").getAsString(),
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void addAFenceThenViewAndDeleteIt() {
		carAt(22.5405, 114.0555);
		ActivityController<ActivityElectronicEnclosure> c = Robolectric.buildActivity(ActivityElectronicEnclosure.class).setup();
		ActivityElectronicEnclosure fence = c.get();
		// With no fence on the server, the screen asks whether to add one and keeps the info panel
		// hidden.
		CarsTest.waitDialog("是否添加电子围栏?");
		assertEquals(View.GONE, fence.findViewById(R.id.ll_info).getVisibility());
		yes();
		ActivityElecEnclosureAdd add = open(fence, ActivityElecEnclosureAdd.class);
		// The new fence is centred on the stored car position, shown here by its address.
		TestSupport.waitFor("the centre's address", () -> "深圳市福田区益田路5033号".equals(text(add, R.id.tv_address)));
		add.findViewById(R.id.iv_radius_add).performClick();
		add.findViewById(R.id.iv_radius_add).performClick();
		// After two presses the label shows 6.00km, and the radius is saved as 6000 metres.
		assertEquals("6.00km", text(add, R.id.tv_ok));
		add.findViewById(R.id.btn_common).performClick();
		// btn_common finishes the add screen and opens the settings screen, which open then picks
		// up.
		assertTrue(add.isFinishing());
		ActivityElecFenceSetting setting = open(add, ActivityElecFenceSetting.class);
		setting.findViewById(R.id.tv_ok).performClick();
		// Saving without a name shows the "必填" (required) error on the name field.
		assertEquals("必填", ((EditText) setting.findViewById(R.id.et_name)).getError().toString());
		((EditText) setting.findViewById(R.id.et_name)).setText("公司");
		setting.findViewById(R.id.switch_2).performClick();
		setting.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("the save", () -> setting.isFinishing());
		assertEquals("设置电子围栏成功", toast());
		JsonObject f = s.find("carFences", "deviceId", "860000000000001");
		assertEquals(6000, f.get("radius").getAsInt());
		// After switch_2 is toggled, both range_out and range_in are saved as 1.
		assertEquals(1, f.get("range_out").getAsInt());
		assertEquals(1, f.get("range_in").getAsInt());
		assertEquals(22.5405, f.get("lat").getAsDouble(), 1e-6);

		// back on the fence screen: the fence's name; delete after the confirmation
		ShadowAlertDialog.reset();
		// The fence screen loads again on resume and then shows the saved fence.
		c.pause().resume();
		TestSupport.waitFor("the fence", () -> "围栏名称:公司".equals(text(fence, R.id.tv_name)));
		assertEquals(View.VISIBLE, fence.findViewById(R.id.ll_info).getVisibility());
		fence.findViewById(R.id.iv_delete).performClick();
		CarsTest.waitDialog("是否删除该电子围栏");
		yes();
		TestSupport.waitFor("the delete", () -> "删除成功".equals(toast()));
		assertNull(s.find("carFences", "deviceId", "860000000000001"));
		// Once the fence is deleted, the screen asks again whether to add one.
		CarsTest.waitDialog("是否添加电子围栏?");
	}

	@Test
	public void nearbyRepairShopsWithDistancePhoneAndNavigation() {
		carAt(22.5431, 114.0596);
		// The "repair" value makes this screen show the nearby repair list.
		ActivityPark park = Robolectric.buildActivity(ActivityPark.class, new Intent(ctx, ActivityPark.class).putExtra("value", "repair")).setup().get();
		assertEquals("附近汽修", text(park, R.id.tv_header));
		ListView list = park.findViewById(R.id.listView1);
		TestSupport.waitFor("the shops", () -> list.getAdapter().getCount() > 0);
		// The list holds only one shop because the other is more than 5 km away.
		assertEquals(1, list.getAdapter().getCount()); // 安骅汽修厂 is beyond 5 km
		View shop = row(list, 0);
		assertEquals("车之家汽修中心", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
		// The distance is shown in whole metres between 3000 and 3999.
		assertTrue(((TextView) shop.findViewById(R.id.tv_distance)).getText().toString().matches("3\\d\\d\\dm"));
		// two numbers: a choice, then the dialler without dashes
		shop.findViewById(R.id.iv_phone).performClick();
		CarsTest.pickItem("0755-83000002");
		Intent call = shadowOf(park).getNextStartedActivity();
		// The shop has two numbers, so one is chosen from a dialog, and dashes are removed before
		// dialling.
		assertEquals("tel:075583000002", call.getDataString());
		shop.findViewById(R.id.iv_local).performClick();
		Intent nav = shadowOf(park).getNextStartedActivity();
		assertEquals(ActivityReadyNav.class.getName(), nav.getComponent().getClassName());
		// Navigation receives the shop as a SuggestionSearchVO with addressType 1.
		assertEquals(1, nav.getIntExtra("addressType", 0));
		assertEquals("深圳市福田区泰然九路12号", ((SuggestionSearchVO) nav.getSerializableExtra("suggestionSearchVO")).getAddress());
	}
}
