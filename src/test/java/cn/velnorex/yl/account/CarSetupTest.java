/*
 * Vehicle setup tests. Each starts from an account whose car has no box, so signing in leads to
 * ActivityBindDevice. One test goes from binding into demo mode, picks a plate prefix and a model
 * through three nested pickers, and checks the plate stored on both sides. Another fills the
 * maintenance form through radio dialogs, and a third follows the photo choice with a registered
 * camera app and media provider. Robolectric only records started activities, so helpers build
 * each next intent into an activity and hand picker results back by hand.
 */
package cn.velnorex.yl.account;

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
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Set a vehicle in demo mode, maintenance init, complete documents. */
@RunWith(RobolectricTestRunner.class)
public class CarSetupTest {

	private BackendServer s;
	private Context ctx;
	/**
	 * The intent the sign-in started; only the demo-car test reads it, while the others just need
	 * the signed-in state.
	 */
	private Intent bindDevice;

	/** An account whose car has no box: the sign-in goes on to bind one. */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		bindDevice = AccountTest.signIn("13700000000");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the view shows no error, so a missing error can be told from an empty one.
	 */
	private static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * Reads a private field by reflection. Only fields declared on the object's exact runtime
	 * class are found, not inherited ones.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an AssertionError instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses the latest dialog's positive button, then runs the looper so that the click
	 * handler's effects are visible.
	 */
	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void demoCarGetsPlateAndModel() {
		assertEquals(ActivityBindDevice.class.getName(), bindDevice.getComponent().getClassName());
		Activity bind = Robolectric.buildActivity(ActivityBindDevice.class, bindDevice).setup().get();
		bind.findViewById(R.id.btn_tiyan).performClick();
		Intent next = shadowOf(bind).getNextStartedActivity();
		assertEquals(ActivityExperience.class.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(ActivityExperience.class, next).setup().get();
		assertEquals("设置车辆", text(a, R.id.tv_header));
		// Waits first for the plate-prefix list request, then for the activity's prefix field to
		// be filled from its reply.
		TestSupport.waitFor("prefixes", () -> s.requests().stream().anyMatch(r -> r.contains("/loadChePaiCodeList.do")));
		TestSupport.waitFor("prefixes loaded", () -> field(a, "prefix") != null);
		a.findViewById(R.id.tv_chepai_pre).performClick();
		int yun = 0;
		// Scans the dialog's adapter for the row that holds the wanted province character.
		while (!"云".equals(dialog().getListView().getAdapter().getItem(yun))) {
			yun++;
		}
		shadowOf(dialog()).clickOnItem(yun);
		ShadowLooper.idleMainLooper();
		// Choosing the province opens a second list; its first row completes the prefix checked
		// below.
		shadowOf(dialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals("云A", text(a, R.id.tv_chepai_pre));

		// An empty plate is reported before a missing model, which shows the order of the checks.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("车牌号不能为空", error(a, R.id.et_chepai));
		((EditText) a.findViewById(R.id.et_chepai)).setText("b1234x");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("车型不能为空!", error(a, R.id.tv_chexing));

		a.findViewById(R.id.ll_chexing1).performClick();
		// Each picker is started for a result; next reads that intent and builds the picker from
		// it.
		Activity brands = next(a, ActivityCarBrandSelect.class);
		Activity series = next(choose(brands, "大众"), ActivityCarSeriesSelect.class);
		Activity models = next(choose(series, "帕萨特"), ActivityCarModelSelect.class);
		choose(models, "2015款 1.8T 自动");
		// Results are handed back innermost first (models to series, series to brands, brands to
		// the setup screen), so each level finishes in turn and the full model name reaches the
		// setup screen.
		back(series, models);
		back(brands, series);
		back(a, brands);
		assertEquals("大众 帕萨特 2015款 1.8T 自动", text(a, R.id.tv_chexing));
		a.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("home", () -> a.isFinishing());
		assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The server stores the plate in upper case, while the app saves the prefix plus the text
		// as typed.
		assertEquals("云AB1234X", s.find("cars", "id", "510").get("carNumber").getAsString());
		assertEquals("云Ab1234x", UtilPreference.getStringValue(ctx, "chePai"));
	}

	private static Activity next(Activity from, Class<? extends Activity> cls) {
		// Pickers are opened with startActivityForResult, so they are read from the for-result
		// record.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the picker's row of that name once the list has loaded. */
	private static Activity choose(Activity picker, String name) {
		ListView list = picker.findViewById(R.id.lv_list);
		// A one-element array lets the lambda store the row it found.
		int[] row = { -1 };
		TestSupport.waitFor(name, () -> {
			// Rescans on every looper pass until the list, filled from a reply, holds a
			// CarModelSeriesVO with that text; if several match, the last one wins.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object o = list.getAdapter().getItem(i);
				if (o instanceof CarModelSeriesVO && name.equals(((CarModelSeriesVO) o).getText())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		// Clicking through the ListView runs its item-click listener; no row view is passed.
		list.performItemClick(null, row[0], row[0]);
		return picker;
	}

	/** The finished picker's result goes back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// The picker must have finished itself after the choice before its result is delivered.
		assertTrue(child.isFinishing());
		// Passes the child's own intent as the request, together with the result code and data the
		// child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Overload for radio dialogs: opens the row's dialog, checks one radio button and confirms.
	 */
	private static void choose(Activity a, int row, int radio) {
		a.findViewById(row).performClick();
		((RadioButton) dialog().findViewById(radio)).setChecked(true);
		ok();
	}

	@Test
	public void maintenanceInitNeedsEveryFieldThenGoesHome() {
		Activity a = Robolectric.buildActivity(ActivityMaintainInit.class).setup().get();
		a.findViewById(R.id.btn_confirm).performClick();
		// Total mileage is checked first; once both mileage fields are filled, the oil grade is
		// checked next.
		assertEquals("请填写总里程", error(a, R.id.et_fix));
		((EditText) a.findViewById(R.id.et_fix)).setText("12000");
		((EditText) a.findViewById(R.id.et_last_fix)).setText("8000");
		a.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择机油标号", error(a, R.id.tv_oil));
		choose(a, R.id.ll_iol, R.id.rb_3);
		choose(a, R.id.ll_fuel, R.id.rb_4);
		choose(a, R.id.ll_park_position, R.id.rb_2);
		// Each radio choice is shown on its row as text.
		assertEquals("矿物油", text(a, R.id.tv_oil));
		assertEquals("柴油", text(a, R.id.tv_fuel));
		assertEquals("树下", text(a, R.id.tv_park_position));
		a.findViewById(R.id.btn_confirm).performClick();
		TestSupport.waitFor("done", () -> dialog() != null && "初始化成功".equals(shadowOf(dialog()).getTitle().toString()));
		ok();
		assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The server record for car 510 stores the user id, the mileage and the three choices as
		// codes, not as the shown text.
		com.google.gson.JsonObject init = s.find("accountMaintainInits", "carId", "510");
		assertEquals("10010", init.get("userId").getAsString());
		assertEquals("12000", init.get("mileage").getAsString());
		assertEquals("2", init.get("oilType").getAsString());
		assertEquals("3", init.get("usedOil").getAsString());
		assertEquals("2", init.get("stopType").getAsString());
	}

	/** The media store, which Android asks to turn the camera's file into a content address. */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Argument of the last call() request, which the test expects to be the path of the
		 * camera's output file.
		 */
		static String scanned;

		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			scanned = path;
			android.os.Bundle out = new android.os.Bundle();
			// Returns the same content URI whatever path is asked about.
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining provider methods are not used here and return empty values.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri u) { return null; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void documentsOfferAPhotoAndShowTheLicenceDetail() {
		Activity a = Robolectric.buildActivity(ActivityPerfectData.class).setup().get();
		assertEquals("完善资料", text(a, R.id.tv_header));
		a.findViewById(R.id.rl_travel).performClick();
		assertEquals("拍照", dialog().getListView().getAdapter().getItem(0));
		assertEquals("本地相册", dialog().getListView().getAdapter().getItem(1));
		// Registers an activity for ACTION_IMAGE_CAPTURE, so that the photo choice finds an app to
		// start.
		android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Installs Media under the "media" authority, so the app's media-store call reaches it.
		Robolectric.setupContentProvider(Media.class, "media");
		shadowOf(dialog()).clickOnItem(0);
		// The photo file must sit directly in the root of external storage.
		assertEquals(android.os.Environment.getExternalStorageDirectory().getPath(), new java.io.File(Media.scanned).getParent());
		a.findViewById(R.id.tv_travel_details).performClick();
		// The detail link starts TravelDetailsActivity, which is built here to check its header.
		Intent next = shadowOf(a).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(TravelDetailsActivity.class, next).setup().get();
		assertEquals("行驶证详情", text(detail, R.id.tv_header));
	}
}
