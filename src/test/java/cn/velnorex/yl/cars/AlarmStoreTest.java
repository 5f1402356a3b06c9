/*
 * Tests the start-lock and parking alarm screens, rescue entries, exclusive-store binding and the
 * city picker, using CarsTest's static helpers for toasts, dialogs and screen round trips. Alarm
 * switches are checked twice: by the drawable each ImageView was created from, and by the
 * carWarnSettings row for car 501 with the matching warn code, read through warn. signedIn gives
 * every MediaPlayer a media info with 200 ms duration and no preparation delay. The store tests
 * first delete member 70001's store from the backend data so the screen opens unbound.
 */
package cn.velnorex.yl.cars;

import static cn.velnorex.yl.cars.CarsTest.back;
import static cn.velnorex.yl.cars.CarsTest.open;
import static cn.velnorex.yl.cars.CarsTest.text;
import static cn.velnorex.yl.cars.CarsTest.toast;
import static cn.velnorex.yl.cars.CarsTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.model.SortModelVO;
import cn.velnorex.mobile.owner.activity.ActivityCityList2;
import cn.velnorex.mobile.owner.activity.ActivityClaimsRscue;
import cn.velnorex.mobile.owner.activity.ActivityCollisionRescue;
import cn.velnorex.mobile.owner.activity.ActivityEMannager;
import cn.velnorex.mobile.owner.activity.ActivityElectronicLock;
import cn.velnorex.mobile.owner.activity.ActivityParkCar;
import cn.velnorex.mobile.owner.activity.ActivityRescueIntel;
import cn.velnorex.mobile.owner.activity.ActivityRescuePerson;
import cn.velnorex.mobile.owner.activity.ActivityScanner;
import cn.velnorex.mobile.owner.activity.ActivityStoreDetails;
import cn.velnorex.mobile.owner.activity.ActivityUnfinish;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Start-lock alarms, parking security, rescue, the exclusive store, the city picker. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

	private BackendServer s;
	private Context ctx;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "memberId", "70001");
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "/upload/logo/dazhong.png", "V-OBD", "1", "111");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/**
	 * Has no null check, so the view must already have a drawable.
	 * parkingSecuritySwitchAndSensitivity waits for a non-null drawable before calling it.
	 */
	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns warnStatus from the first carWarnSettings row of car 501 with the given warnCode, or
	 * null when none exists.
	 */
	private String warn(String code) {
		for (com.google.gson.JsonElement e : s.filter("carWarnSettings", "carId", "501")) {
			if (code.equals(e.getAsJsonObject().get("warnCode").getAsString())) {
				return e.getAsJsonObject().get("warnStatus").getAsString();
			}
		}
		return null;
	}

	@Test
	public void startLockSwitchesShowAndSaveTheAlarms() {
		Activity lock = Robolectric.buildActivity(ActivityElectronicLock.class).setup().get();
		// The loaded states are switch 1 on, switch 2 off and switch 4 on. Turning switch 2 on
		// saves code 100 as "1"; turning switch 4 off saves code 303 as "0".
		TestSupport.waitFor("the switches", () -> image(lock, R.id.switch_1) == R.drawable.images_on);
		assertEquals(R.drawable.images_off, image(lock, R.id.switch_2));
		assertEquals(R.drawable.images_on, image(lock, R.id.switch_4));
		lock.findViewById(R.id.switch_2).performClick();
		assertEquals(R.drawable.images_on, image(lock, R.id.switch_2));
		TestSupport.waitFor("the save", () -> "设置成功".equals(toast()));
		assertEquals("1", warn("100"));
		lock.findViewById(R.id.switch_4).performClick();
		TestSupport.waitFor("the save", () -> "0".equals(warn("303")));
	}

	@Test
	public void withoutACarTheServersMessageAndSavingFails() {
		// With empty car info the load answers 车辆不存在. A later switch click is refused, and
		// switch_1 stays off.
		UtilPreference.saveCarInfo(ctx, "", "", "", "", "", "", "");
		Activity lock = Robolectric.buildActivity(ActivityElectronicLock.class).setup().get();
		TestSupport.waitFor("the message", () -> "车辆不存在".equals(toast()));
		lock.findViewById(R.id.switch_1).performClick();
		TestSupport.waitFor("the refusal", () -> "设置失败".equals(toast()));
		assertEquals(R.drawable.images_off, image(lock, R.id.switch_1));
	}

	@Test
	public void parkingSecuritySwitchAndSensitivity() {
		Activity park = Robolectric.buildActivity(ActivityParkCar.class).setup().get();
		// Waits for the sensitivity label and for the switch drawable together, because image
		// needs a drawable.
		TestSupport.waitFor("the settings", () -> "3".equals(text(park, R.id.tv_seek))
				&& ((ImageView) park.findViewById(R.id.switch_1)).getDrawable() != null);
		assertEquals(3, ((SeekBar) park.findViewById(R.id.seek_bar)).getProgress());
		assertEquals(R.drawable.images_off, image(park, R.id.switch_1));
		park.findViewById(R.id.switch_1).performClick();
		TestSupport.waitFor("the switch saved", () -> "1".equals(warn("301")));
		((SeekBar) park.findViewById(R.id.seek_bar)).setProgress(7);
		park.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("the command", () -> park.isFinishing());
		assertEquals("设置成功", toast());
		assertEquals(7, s.find("carParkSensitivity", "deviceNo", "860000000000001").get("result").getAsInt());
		assertEquals("zddj", s.list("carCommands").get(0).getAsJsonObject().get("commandtype").getAsString());

		Activity lowest = Robolectric.buildActivity(ActivityParkCar.class).setup().get();
		TestSupport.waitFor("the settings", () -> "7".equals(text(lowest, R.id.tv_seek)));
		((SeekBar) lowest.findViewById(R.id.seek_bar)).setProgress(0);
		lowest.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("the command", () -> lowest.isFinishing());
		assertEquals(1, s.find("carParkSensitivity", "deviceNo", "860000000000001").get("result").getAsInt());
		Activity cancelled = Robolectric.buildActivity(ActivityParkCar.class).setup().get();
		// Cancel finishes the screen directly.
		cancelled.findViewById(R.id.tv_cancel).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void rescueScreens() {
		Activity collision = Robolectric.buildActivity(ActivityCollisionRescue.class).setup().get();
		collision.findViewById(R.id.btn_open).performClick();
		// The collision screen's button shows the under-construction dialog with a booking count
		// of 4.
		CarsTest.waitDialog("服务建设中...\n目前已有 4 人预约该项服务。");

		Activity intel = Robolectric.buildActivity(ActivityRescueIntel.class).setup().get();
		intel.findViewById(R.id.rl_car).performClick();
		// The car row is not built yet: it opens ActivityUnfinish titled 车辆救援.
		Intent unfinished = shadowOf(intel).getNextStartedActivity();
		assertEquals(ActivityUnfinish.class.getName(), unfinished.getComponent().getClassName());
		assertEquals("车辆救援", unfinished.getStringExtra("title"));
		intel.findViewById(R.id.rl_person).performClick();
		ActivityRescuePerson person = open(intel, ActivityRescuePerson.class);
		person.findViewById(R.id.tv_ok).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		// In the pay dialog, picking ll_zhifubao and confirming produces the toast "当前选中1".
		pay.findViewById(R.id.ll_zhifubao).performClick();
		pay.findViewById(R.id.btn_dialog_ok).performClick();
		TestSupport.waitFor("the choice", () -> "当前选中1".equals(toast()));

		Activity claims = Robolectric.buildActivity(ActivityClaimsRscue.class).setup().get();
		claims.findViewById(R.id.btn_photo).performClick();
		// Confirming the claims dialog starts a dial intent for tel:400-1234567.
		yes();
		assertEquals("tel:400-1234567", shadowOf(claims).getNextStartedActivity().getDataString());
	}

	/** The demo member's store, unbound. */
	private void unbound() {
		// Removing member 70001 from storeOrgOfMember makes ActivityEMannager open with the bind
		// prompt.
		s.data().getAsJsonObject("storeOrgOfMember").remove("70001");
	}

	@Test
	public void bindTheExclusiveStoreByScanningItsCode() throws Exception {
		unbound();
		ActivityEMannager store = Robolectric.buildActivity(ActivityEMannager.class).setup().get();
		CarsTest.waitDialog("未绑定专属门店，请绑定！");
		yes();
		ActivityScanner scanner = open(store, ActivityScanner.class);
		assertTrue(text(scanner, R.id.scanText).startsWith("必须扫描星途店铺二维码"));
		// The scanned code is a store bind URL. back returns the scanner's result to the store
		// screen, which then shows the success panel and later store 602's name.
		DeviceTest.showCode(scanner, "http://store.example/bind?usrP=yn&usr=13900000002");
		back(store, scanner);
		TestSupport.waitFor("the bind", () -> store.findViewById(R.id.ll_bind_success).getVisibility() == android.view.View.VISIBLE);
		store.findViewById(R.id.btn_bind_ok).performClick();
		String name = s.find("stores", "id", "602").get("name").getAsString();
		TestSupport.waitFor("the store", () -> name.equals(text(store, R.id.tv_show_bind_name)));
		store.findViewById(R.id.ll_show_bind).performClick();
		Intent details = shadowOf(store).getNextStartedActivity();
		assertEquals(ActivityStoreDetails.class.getName(), details.getComponent().getClassName());
		// Tapping the bound store opens its details with storeId "602".
		assertEquals("602", details.getStringExtra("storeId"));
	}

	@Test
	public void aCodeThatIsNotAStoresLeavesWithTheMessage() throws Exception {
		unbound();
		ActivityEMannager store = Robolectric.buildActivity(ActivityEMannager.class).setup().get();
		CarsTest.waitDialog("未绑定专属门店，请绑定！");
		store.findViewById(R.id.tv_onekey_bind).performClick();
		ActivityScanner scanner = open(store, ActivityScanner.class);
		// A device number is not a store URL, so the store screen shows the failure toast and
		// finishes.
		DeviceTest.showCode(scanner, "860000000000002");
		back(store, scanner);
		assertEquals("扫描失败,请确认是否为星途店铺二维码？", toast());
		assertTrue(store.isFinishing());
	}

	@Test
	public void cityPickerFiltersByNameOrPinyinAndReturnsTheCity() {
		ActivityCityList2 cities = Robolectric.buildActivity(ActivityCityList2.class).setup().get();
		ListView list = cities.findViewById(R.id.listview);
		// The adapter lists 20 cities sorted by letter, the first under "B". "shen" matches 2 by
		// pinyin and "深" matches 1 by name. Clicking it sets result code 1 with city 深圳 and
		// finishes.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("B", ((SortModelVO) list.getAdapter().getItem(0)).getLetter());
		((EditText) cities.findViewById(R.id.search)).setText("shen");
		assertEquals(2, list.getAdapter().getCount()); // 深圳 沈阳
		((EditText) cities.findViewById(R.id.search)).setText("深");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(1, shadowOf(cities).getResultCode());
		assertEquals("深圳", shadowOf(cities).getResultIntent().getStringExtra("city"));
		assertTrue(cities.isFinishing());
	}
}
