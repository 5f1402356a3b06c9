/*
 * Robolectric tests drive the insurance, annual inspection, driver licence, violations, SIM and
 * hotline screens against the backend returned by TestSupport.backend(). Before each test,
 * signedIn stores a user and one car in preferences. Each test then builds the next screen from
 * the exact intent the previous one started, taken from shadowOf(...).getNextStartedActivity().
 * Replies arrive asynchronously, so TestSupport.waitFor polls until a view or toast shows them
 * before anything else is asserted. Each edit flow first checks that an emptied required field is
 * refused, then saves. After that, the info screen's controller is paused and resumed, and the
 * test expects the info screen to show the saved values.
 */
package cn.velnorex.yl.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAppCarUse;
import cn.velnorex.mobile.owner.activity.ActivityAppDriverLicense;
import cn.velnorex.mobile.owner.activity.ActivityAppDriverLicenseEdit;
import cn.velnorex.mobile.owner.activity.ActivityAppInsurance;
import cn.velnorex.mobile.owner.activity.ActivityAppInsuranceEdit;
import cn.velnorex.mobile.owner.activity.ActivityAppOnLine;
import cn.velnorex.mobile.owner.activity.ActivityAppSIM;
import cn.velnorex.mobile.owner.activity.ActivityAppYear;
import cn.velnorex.mobile.owner.activity.ActivityAppYearEdit;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityRegulationWeb;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Insurance, annual inspection and driver licence records, the violations page, SIM renewal and customer service. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	/**
	 * Application context, used to write preferences and to address explicit intents.
	 */
	private Context ctx;
	/**
	 * Backend handle; tests read its stored records with find and filter after a save or delete.
	 */
	private BackendServer s;

	/**
	 * Runs before every test, so each screen sees a signed-in user and car 501; the violations
	 * test reuses userName as its user_id and the inspection check looks records up by this car
	 * id.
	 */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * An empty value is how the tests empty a required field to trigger its validation error.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The car-use menu (nothing starts it: manifest entry) opens the row's screen. */
	private Intent fromCarUse(int row) {
		// setup() takes the activity through create, start and resume, so the row's click listener
		// is wired before the click.
		ActivityAppCarUse use = Robolectric.buildActivity(ActivityAppCarUse.class, new Intent(ctx, ActivityAppCarUse.class)).setup().get();
		use.findViewById(row).performClick();
		return shadowOf(use).getNextStartedActivity();
	}

	/** Confirms the date picker: the date stays the one it was seeded with. */
	private static void pickDate(Activity a, int field) {
		a.findViewById(field).performClick();
		// Assumes the field click opened an AlertDialog; idling the looper afterwards runs the
		// posted callbacks that write the date back into the field.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void insuranceIsEditedAndShownOnReturn() {
		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// after the edit screen saves.
		ActivityController<ActivityAppInsurance> info = Robolectric.buildActivity(ActivityAppInsurance.class, fromCarUse(R.id.rl_insurance)).setup();
		ActivityAppInsurance ins = info.get();
		TestSupport.waitFor("the insurance", () -> "JQ2026001".equals(text(ins, R.id.tv_jq_num)));
		assertEquals("¥ 3200", text(ins, R.id.tv_sy_money));

		// The edit icon starts the edit screen; building it from the captured intent passes
		// whatever extras the info screen attached, such as the company shown below.
		ins.findViewById(R.id.iv_insurance_edit_1).performClick();
		ActivityAppInsuranceEdit edit = Robolectric.buildActivity(ActivityAppInsuranceEdit.class, shadowOf(ins).getNextStartedActivity()).setup().get();
		assertEquals("保险-交强险", text(edit, R.id.tv_title));
		assertEquals("平安保险", text(edit, R.id.et_insurance_company));
		// With the policy number emptied, OK sets an error on that field instead of saving; the
		// next steps fill it in again.
		type(edit, R.id.et_insurance_num, "");
		edit.findViewById(R.id.tv_ok).performClick();
		assertEquals("必填", ((EditText) edit.findViewById(R.id.et_insurance_num)).getError().toString());

		type(edit, R.id.et_insurance_num, "JQ2027009");
		type(edit, R.id.et_insurance_money, "1000");
		// The picker is confirmed unchanged, so the field keeps the date the edit screen opened
		// with.
		pickDate(edit, R.id.tv_insurance_add);
		assertEquals("2027-01-15", text(edit, R.id.tv_insurance_add));
		edit.findViewById(R.id.tv_ok).performClick();
		// The success toast comes from the backend reply, and the edit screen finishes itself
		// after it.
		TestSupport.waitFor("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());
		// Pausing and resuming is what makes the info screen show the new values; without it the
		// old number would stay.
		info.pause().resume();
		TestSupport.waitFor("the saved number", () -> "JQ2027009".equals(text(ins, R.id.tv_jq_num)));
		// Only the first policy was edited: its fee shows the new 1000 with the ¥ prefix, while
		// the second policy's number is still the seeded SY2026001.
		assertEquals("¥ 1000", text(ins, R.id.tv_jq_money));
		assertEquals("SY2026001", text(ins, R.id.tv_sy_num));

		// the company's phone is dialled after the dialog
		ins.findViewById(R.id.tv_jq_phone).performClick();
		// The phone click opens a confirm dialog; the dial intent starts only after its positive
		// button runs on the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("tel:4000000001", shadowOf(ins).getNextStartedActivity().getData().toString());
	}

	@Test
	public void annualInspectionIsEditedAndShownOnReturn() {
		// Same path as insurance: the car-use menu row's intent opens the inspection info screen.
		ActivityController<ActivityAppYear> info = Robolectric.buildActivity(ActivityAppYear.class, fromCarUse(R.id.rl_year)).setup();
		ActivityAppYear year = info.get();
		TestSupport.waitFor("the inspection", () -> "¥ 300".equals(text(year, R.id.tv_year_money)));
		assertEquals("2025-03-01", text(year, R.id.tv_year_date));
		assertEquals("2027-03-01", text(year, R.id.tv_year_next));

		year.findViewById(R.id.iv_year_edit_1).performClick();
		ActivityAppYearEdit edit = Robolectric.buildActivity(ActivityAppYearEdit.class, shadowOf(year).getNextStartedActivity()).setup().get();
		assertEquals("编辑年审资料", text(edit, R.id.tv_header));
		// An empty fee is refused with a field error, so nothing is saved yet.
		type(edit, R.id.et_year_money, "");
		edit.findViewById(R.id.tv_ok).performClick();
		assertEquals("请填写本次年检费用", ((EditText) edit.findViewById(R.id.et_year_money)).getError().toString());
		type(edit, R.id.et_year_money, "350");
		// Confirming the picker unchanged on this date field should leave the stored date alone,
		// as the record check below shows.
		pickDate(edit, R.id.tv_year_add2);
		edit.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		info.pause().resume();
		TestSupport.waitFor("the saved fee", () -> "¥ 350".equals(text(year, R.id.tv_year_money)));
		// The saved record keeps time 2025-03-01 while only the fee changed to 350.
		assertEquals("2025-03-01", s.find("docInspections", "carId", "501").get("time").getAsString());

		// The shortcut opens the reminder list with warn_level "7"; the SIM screen uses "8".
		year.findViewById(R.id.tv_common).performClick();
		Intent reminders = shadowOf(year).getNextStartedActivity();
		assertEquals(ActivityAlarmDetail.class.getName(), reminders.getComponent().getClassName());
		assertEquals("7", reminders.getStringExtra("warn_level"));
	}

	@Test
	public void driverLicenceIsEditedAndShownOnReturn() {
		// Started directly with an explicit intent rather than through the car-use menu.
		ActivityController<ActivityAppDriverLicense> info = Robolectric.buildActivity(ActivityAppDriverLicense.class,
				new Intent(ctx, ActivityAppDriverLicense.class)).setup();
		ActivityAppDriverLicense lic = info.get();
		// This layout reuses view ids: tv_year_date holds the licence number and tv_year_money the
		// expiry date.
		TestSupport.waitFor("the licence", () -> "530100199001011234".equals(text(lic, R.id.tv_year_date)));
		assertEquals("2030-05-01", text(lic, R.id.tv_year_money));

		lic.findViewById(R.id.iv_year_edit_1).performClick();
		ActivityAppDriverLicenseEdit edit = Robolectric.buildActivity(ActivityAppDriverLicenseEdit.class, shadowOf(lic).getNextStartedActivity()).setup().get();
		assertEquals("编辑驾照资料", text(edit, R.id.tv_header));
		assertEquals("2030-05-01", text(edit, R.id.tv_year_add));
		type(edit, R.id.et_year_money, "");
		edit.findViewById(R.id.tv_ok).performClick();
		assertEquals("请填写相关驾驶证号", ((EditText) edit.findViewById(R.id.et_year_money)).getError().toString());
		type(edit, R.id.et_year_money, "530100199001015678");
		edit.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		info.pause().resume();
		TestSupport.waitFor("the saved number", () -> "530100199001015678".equals(text(lic, R.id.tv_year_date)));
	}

	@Test
	public void violationsPageOpensWithTheUsersToken() throws Exception {
		// Home is built without an intent; the tv_3 tab starts the violations web screen.
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.tv_3).performClick();
		ActivityRegulationWeb web = Robolectric.buildActivity(ActivityRegulationWeb.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("违章信息", text(web, R.id.tv_header));
		// The expected token is built here the same way the page URL must carry it:
		// AES/ECB/PKCS5Padding over userName followed by the user_from value, then Base64.
		// getBytes() uses the platform default charset on both the key and the text.
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER!".getBytes(), "AES"));
		String token = java.util.Base64.getEncoder().encodeToString(aes.doFinal("13800000000USER_FROM_PLACEHOLDER".getBytes()));
		// Base64 output can contain +, / and =, so the token is URL-encoded before it is compared
		// with the WebView's last loaded URL.
		assertEquals("https://wap.cx580.com/illegal?user_id=13800000000&user_from=USER_FROM_PLACEHOLDER&token=" + URLEncoder.encode(token, "UTF-8"),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void simRenewalIsNotOpenYetAndLinksItsReminders() {
		ActivityAppSIM sim = Robolectric.buildActivity(ActivityAppSIM.class, new Intent(ctx, ActivityAppSIM.class)).setup().get();
		// The renewal button only shows the toast; no screen is started.
		sim.findViewById(R.id.tv_ok).performClick();
		assertEquals("正在建设中...敬请期待！", ShadowToast.getTextOfLatestToast());
		sim.findViewById(R.id.tv_common).performClick();
		assertEquals("8", shadowOf(sim).getNextStartedActivity().getStringExtra("warn_level"));
	}

	@Test
	public void onlineServiceDialsTheHotline() {
		ActivityAppOnLine online = Robolectric.buildActivity(ActivityAppOnLine.class, new Intent(ctx, ActivityAppOnLine.class)).setup().get();
		online.findViewById(R.id.rl_phone).performClick();
		// This is a custom Dialog, so it is looked up through ShadowDialog by its own OK button id
		// instead of an AlertDialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(online).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}
}
