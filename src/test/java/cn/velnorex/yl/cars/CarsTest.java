/*
 * Robolectric tests for the owner app's car list, its add and edit screen, and the three-level
 * brand, series and model pickers. They run against the in-process backend from TestSupport and
 * check screen text, stored preferences and the backend's records. The framework does not switch
 * screens by itself. The open helper builds the next activity from the intent the current screen
 * started, and back hands a finished child's result to its parent. Each open must therefore be
 * matched by a back in reverse order before the parent sees the choice. The static helpers are
 * also imported by the other test classes in this package.
 */
package cn.velnorex.yl.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarInfoEdit;
import cn.velnorex.mobile.owner.activity.ActivityCarInfoList;
import cn.velnorex.mobile.owner.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** My cars, add or edit a car, the brand, series and model pickers. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	/**
	 * Backend for the current test; find is used on it after a screen's request to confirm what
	 * the app sent.
	 */
	private BackendServer s;
	private Context ctx;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		// Stored under the keys the app's preference helper reads, so each screen starts as if
		// this account had signed in.
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
	}

	/**
	 * getNextStartedActivityForResult and getNextStartedActivity each take the next recorded
	 * start, so repeated calls walk through starts in order. If nothing was started, intent is
	 * null and the assertion line fails with a NullPointerException. Building with the same intent
	 * passes its extras to the new screen, and setup runs create, start and resume.
	 */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		Intent intent = next != null ? next.intent : shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// receiveResult finds the request code by matching this intent, so it must be the very
		// intent the parent started, which open passes through unchanged.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String toast() {
		// Runs posted main-thread work first so a toast raised from a callback is shown. The
		// latest toast text stays until another toast, so a check can match an older one.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static View row(ListView list, int i) {
		// Asks the adapter for a fresh row with no recycled view, so clicks on its children reach
		// the listeners that getView set.
		return list.getAdapter().getView(i, null, list);
	}

	static void click(ListView list, int i) {
		// The position is also passed as the row id.
		list.performItemClick(row(list, i), i, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog showing the message (or title). */
	static void waitDialog(String text) {
		// Polls until the latest alert dialog is showing with this message or title.
		// String.valueOf turns a null message or title into "null" instead of throwing.
		TestSupport.waitFor(text, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getMessage()))
					|| text.equals(String.valueOf(shadowOf(d).getTitle())));
		});
	}

	static void yes() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Throws a NullPointerException if no alert dialog was shown. Idling afterwards runs the
		// work the click handler posted.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks brand → series → model in the pickers started from the screen, by row. */
	static void pick(Activity from, int brandRow, int seriesRow, int modelRow) {
		// Each picker opens from the intent the previous screen started. The brand list must have
		// more than one row because row 0 is the "全部品牌" title row, so brand indices count from 1;
		// with the order checked below, row 3 is 大众 and row 4 is 丰田. After the model click,
		// results climb back in reverse order (models to series, series to brands, brands to the
		// starting screen). Each back asserts that the child is finishing, so a picker that stays
		// open fails here.
		ActivityCarBrandSelect brands = open(from, ActivityCarBrandSelect.class);
		ListView bl = brands.findViewById(R.id.lv_list);
		TestSupport.waitFor("brands", () -> bl.getAdapter().getCount() > 1);
		click(bl, brandRow);
		ActivityCarSeriesSelect series = open(brands, ActivityCarSeriesSelect.class);
		ListView sl = series.findViewById(R.id.lv_list);
		TestSupport.waitFor("series", () -> sl.getAdapter().getCount() > 0);
		click(sl, seriesRow);
		ActivityCarModelSelect models = open(series, ActivityCarModelSelect.class);
		ListView ml = models.findViewById(R.id.lv_list);
		TestSupport.waitFor("models", () -> ml.getAdapter().getCount() > 0);
		click(ml, modelRow);
		back(series, models);
		back(brands, series);
		back(from, brands);
	}

	@Test
	public void myCarsListTicksTheCurrentCarSwitchesAndDeletes() {
		// The stored plate lets the list mark the matching car as current.
		UtilPreference.saveString(ctx, "chePai", "云A12345");
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Opening this home tab loads the account's current car; the wait ends once car 501 is
		// stored as carId.
		home.findViewById(R.id.rl_home_5).performClick();
		TestSupport.waitFor("the home's current car", () -> "501".equals(UtilPreference.getStringValue(ctx, "carId")));
		home.findViewById(R.id.rl_mycar).performClick();
		ActivityCarInfoList cars = open(home, ActivityCarInfoList.class);
		ListView list = cars.findViewById(R.id.listview);
		TestSupport.waitFor("the cars", () -> list.getAdapter().getCount() == 2);
		assertEquals("云A12345", ((TextView) row(list, 0).findViewById(R.id.tv_plate)).getText().toString());
		// getCreatedFromResId checks which drawable resource each row uses: row 0 has the blue
		// tick and row 1 does not.
		assertEquals(R.drawable.icon_tick_blue, shadowOf(((android.widget.ImageView) row(list, 0).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_untick_blue, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());

		// tick the second car: it becomes the current car
		row(list, 1).findViewById(R.id.iv_select).performClick();
		// Ticking writes carId and plate synchronously, so no wait is needed before these checks.
		assertEquals("502", UtilPreference.getStringValue(ctx, "carId"));
		assertEquals("云A67890", UtilPreference.getStringValue(ctx, "chePai"));
		assertEquals(R.drawable.icon_tick_blue, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());

		// delete it after the confirmation: gone from the list and the server, no current car left
		row(list, 1).findViewById(R.id.iv_delete).performClick();
		// The row disappears only after the backend answers, so the count is polled.
		yes();
		TestSupport.waitFor("the delete", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功！", toast());
		assertNull(s.find("cars", "id", "502"));
		// Deleting the current car leaves carId as an empty string.
		assertEquals("", UtilPreference.getStringValue(ctx, "carId"));
		// With one car still listed, the no-data text stays hidden.
		assertEquals(View.GONE, cars.findViewById(R.id.tv_not_data).getVisibility());
		// deleting the last car shows the no-data text
		row(list, 0).findViewById(R.id.iv_delete).performClick();
		yes();
		TestSupport.waitFor("the last delete", () -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, cars.findViewById(R.id.tv_not_data).getVisibility());
	}

	@Test
	public void addACarWithPickersThenEditItsModel() {
		// The controller is kept so that pause then resume can make the list load again after the
		// add.
		ActivityController<ActivityCarInfoList> screen = Robolectric.buildActivity(ActivityCarInfoList.class).setup();
		ActivityCarInfoList cars = screen.get();
		ListView list = cars.findViewById(R.id.listview);
		TestSupport.waitFor("the cars", () -> list.getAdapter().getCount() == 2);
		cars.findViewById(R.id.btn_more).performClick();
		ActivityCarInfoEdit add = open(cars, ActivityCarInfoEdit.class);
		// the plate prefix comes from the located city (深圳市 → 粤B)
		TestSupport.waitFor("the prefix", () -> "粤B".equals(text(add, R.id.tv_select)));

		((TextView) add.findViewById(R.id.et_no)).setText("c2345");
		add.findViewById(R.id.btn_ok).performClick();
		// The plate is filled but no brand is chosen, so validation stops with this toast before
		// any request is sent.
		assertEquals("车品牌不能为空！", toast());

		add.findViewById(R.id.ll_brand).performClick();
		// Brand row 3 is 大众, series row 1 is 帕萨特 and model row 1 saves as model id 112.
		pick(add, 3, 1, 1); // 大众 帕萨特 2016款
		assertEquals("大众", text(add, R.id.tv_brand));
		assertEquals("帕萨特", text(add, R.id.tv_series));
		assertEquals("2016款 2.0T 手自一体", text(add, R.id.tv_type));
		add.findViewById(R.id.btn_ok).performClick();
		// Once brand, series and model are set, the device number is the next field validated.
		assertEquals("设备号不能为空！", toast());
		((TextView) add.findViewById(R.id.et_deviceNo)).setText("860000000000002");
		add.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("the save", () -> add.isFinishing());
		assertEquals("添加车辆成功", toast());
		// The saved plate is the prefix plus the upper-cased number: 粤B and c2345 give 粤BC2345.
		JsonObject car = s.find("cars", "carNumber", "粤BC2345");
		assertEquals("112", car.getAsJsonObject("carModel").get("id").getAsString());
		assertEquals("860000000000002", car.get("dId").getAsString());

		// back on the list the new car shows; edit it: plate and device locked, a new model saved
		screen.pause().resume();
		TestSupport.waitFor("three cars", () -> list.getAdapter().getCount() == 3);
		row(list, 2).findViewById(R.id.iv_edit).performClick();
		ActivityCarInfoEdit edit = open(cars, ActivityCarInfoEdit.class);
		assertEquals("编辑车辆", text(edit, R.id.tv_header));
		assertEquals("粤B", text(edit, R.id.tv_select));
		assertEquals("C2345", text(edit, R.id.et_no));
		// In edit mode the plate field is disabled, so only the model and device can change.
		assertTrue(!edit.findViewById(R.id.et_no).isEnabled());
		edit.findViewById(R.id.ll_type).performClick();
		// The type row opens the model picker directly, without the brand and series pickers, so a
		// single back returns the choice.
		ActivityCarModelSelect models = open(edit, ActivityCarModelSelect.class);
		ListView ml = models.findViewById(R.id.lv_list);
		TestSupport.waitFor("models", () -> ml.getAdapter().getCount() == 2);
		// Model row 0 is the one saved as id 111.
		click(ml, 0);
		back(edit, models);
		assertEquals("2015款 1.8T 自动", text(edit, R.id.tv_type));
		edit.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("the edit", () -> edit.isFinishing());
		assertEquals("编辑车辆成功", toast());
		assertEquals("111", s.find("cars", "carNumber", "粤BC2345").getAsJsonObject("carModel").get("id").getAsString());
	}

	@Test
	public void addingAPlateTakenOrTooShortShowsTheMessage() {
		// Built without an intent, so the screen opens in add mode.
		ActivityCarInfoEdit add = Robolectric.buildActivity(ActivityCarInfoEdit.class).setup().get();
		TestSupport.waitFor("the prefix", () -> "粤B".equals(text(add, R.id.tv_select)));
		// choose 云 → A in the prefix dialogs
		add.findViewById(R.id.tv_select).performClick();
		pickItem("云");
		pickItem("A");
		// trim allows for spacing around the chosen prefix.
		assertEquals("云A", text(add, R.id.tv_select).trim());
		((TextView) add.findViewById(R.id.et_no)).setText("1234");
		add.findViewById(R.id.btn_ok).performClick();
		// A four-character number after the prefix is refused; the five-character 12345 below
		// passes this check.
		assertEquals("车牌号不正确！", toast());
		((TextView) add.findViewById(R.id.et_no)).setText("12345");
		add.findViewById(R.id.ll_brand).performClick();
		pick(add, 3, 0, 0);
		((TextView) add.findViewById(R.id.et_deviceNo)).setText("860000000000003");
		add.findViewById(R.id.btn_ok).performClick();
		// 云A12345 is already a car on the seeded backend, the current car in the list test above,
		// so the save is refused.
		TestSupport.waitFor("the refusal", () -> "车牌号已存在".equals(toast()));
		assertTrue(!add.isFinishing());
	}

	/**
	 * Clicks the entry equal to the given text in the latest alert dialog's list. Items are
	 * compared with equals, so a non-String item never matches. The plate prefix comes from two
	 * dialogs in turn, first the province and then the letter, so the second call sees the dialog
	 * opened by the first click. An AssertionError naming the item is thrown if no entry matches.
	 */
	static void pickItem(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = d.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i))) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	@Test
	public void pickersListEachLevelWithLettersAndReturnTheChoice() {
		ActivityCarInfoEdit add = Robolectric.buildActivity(ActivityCarInfoEdit.class).setup().get();
		add.findViewById(R.id.ll_series).performClick();
		// Choosing a series before a brand only shows this toast and opens no picker.
		assertEquals("请先选择车品牌！", toast());
		add.findViewById(R.id.ll_brand).performClick();
		ActivityCarBrandSelect brands = open(add, ActivityCarBrandSelect.class);
		ListView bl = brands.findViewById(R.id.lv_list);
		// Five rows: the title row plus four brands.
		TestSupport.waitFor("brands", () -> bl.getAdapter().getCount() == 5);
		// a title row, then sorted by the first letter of the name's pinyin, the letter on each group's first row
		assertEquals("全部品牌", ((TextView) row(bl, 0).findViewById(R.id.tv_letter)).getText().toString());
		String[] names = {"奥迪", "比亚迪", "大众", "丰田"};
		String[] letters = {"A", "B", "D", "F"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) row(bl, i + 1).findViewById(R.id.tv_name)).getText().toString());
			assertEquals(letters[i], ((TextView) row(bl, i + 1).findViewById(R.id.tv_letter)).getText().toString());
		}
		click(bl, 4); // 丰田
		ActivityCarSeriesSelect series = open(brands, ActivityCarSeriesSelect.class);
		// The series picker receives the chosen brand as the serializable "brand" extra; 丰田 has id
		// 2.
		assertEquals("2", ((CarModelSeriesVO) series.getIntent().getSerializableExtra("brand")).getId());
		ListView sl = series.findViewById(R.id.lv_list);
		TestSupport.waitFor("series", () -> sl.getAdapter().getCount() == 1);
		assertEquals("卡罗拉", ((TextView) row(sl, 0).findViewById(R.id.tv_name)).getText().toString());
		click(sl, 0);
		ActivityCarModelSelect models = open(series, ActivityCarModelSelect.class);
		ListView ml = models.findViewById(R.id.lv_list);
		TestSupport.waitFor("models", () -> ml.getAdapter().getCount() == 1);
		click(ml, 0);
		// Each level finishes with its own code: 2 from the model picker, 3 from the series picker
		// and 4 from the brand picker.
		assertEquals(2, shadowOf(models).getResultCode());
		back(series, models);
		assertEquals(3, shadowOf(series).getResultCode());
		back(brands, series);
		assertEquals(4, shadowOf(brands).getResultCode());
		// The brand picker's result intent carries all three choices as the brand, series and
		// model extras.
		Intent result = shadowOf(brands).getResultIntent();
		assertEquals("丰田", ((CarModelSeriesVO) result.getSerializableExtra("brand")).getText());
		assertEquals("21", ((CarModelSeriesVO) result.getSerializableExtra("series")).getId());
		assertEquals("211", ((CarModelSeriesVO) result.getSerializableExtra("model")).getId());
		back(add, brands);
		assertEquals("卡罗拉", text(add, R.id.tv_series));

		// the series picker alone (a brand already chosen) returns code 3 with the series and model
		add.findViewById(R.id.ll_series).performClick();
		// When the series row is tapped with a brand already chosen, the earlier brand is passed
		// to the series picker.
		ActivityCarSeriesSelect again = open(add, ActivityCarSeriesSelect.class);
		assertNotNull(again.getIntent().getSerializableExtra("brand"));
	}
}
