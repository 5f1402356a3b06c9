/*
 * Drives the account settings screens in Robolectric against the backend returned by
 * TestSupport.backend(). Each test clicks views, then checks the screen (dialogs, toasts, switch
 * drawables, started intents) and the rows the backend stored. Every test begins from the
 * signed-in state that signedIn writes into UtilPreference, with car 501 as the current car. The
 * flow is always the same: a click is followed by reading the next started activity or the latest
 * toast or dialog. Requests are awaited through TestSupport.waitFor before the backend tables are
 * read with find or list.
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Software settings, privacy, push switches, bind the OBD box, device Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * Backend handle, kept so that tests can read stored rows such as car 501 through car().
	 */
	private BackendServer s;
	private Context ctx;

	/**
	 * Runs before each test. It seeds the preferences the screens read for the user and the
	 * current car. saveCarInfo makes car 501 current with device 860000000000001, which
	 * wifiHotspotSendsThreeCommands expects to see in tv_no.
	 */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	/**
	 * Clicks the view and asserts that the started activity is of the expected class.
	 * getNextStartedActivity consumes the recorded intent, so each call checks only the start
	 * caused by its own click. If nothing was started, next is null and the following line throws
	 * a NullPointerException rather than an assertion failure.
	 */
	private static Intent open(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, or 0 when no drawable is
	 * set, so switch states can be compared with R.drawable constants.
	 */
	private static int image(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Reads a private field by reflection. getDeclaredField sees only fields declared on the exact
	 * runtime class, not inherited ones. Any reflection failure is turned into an AssertionError,
	 * so the test fails instead of throwing a checked exception.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Awaits a toast whose text equals the given string; the same string serves as the waitFor
	 * label.
	 */
	private void toast(String text) {
		TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Presses the positive button of the most recent AlertDialog, then runs the queued main-looper
	 * tasks so the click's effects are visible to the next assertion.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private JsonObject car() {
		return s.find("cars", "id", "501");
	}

	@Test
	public void softwareSettingsBindThisPhoneThenOpenPrivacy() {
		// Fixes ANDROID_ID to a known value so the bind request can be checked later against the
		// member's phoneFlag.
		android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Activity a = Robolectric.buildActivity(ActivitySettingSoftware.class).setup().get();
		// The screen loads the bind state on start. The test waits first for the request and then
		// for isBindPhone to read "0". Only then does the click on ll_private take the unbound
		// branch, which shows the confirmation dialog instead of opening a screen.
		TestSupport.waitFor("bind state", () -> s.requests().stream().anyMatch(r -> r.contains("/appIsBandPhone.do")));
		TestSupport.waitFor("bind state loaded", () -> "0".equals(field(a, "isBindPhone")));
		a.findViewById(R.id.ll_private).performClick();
		assertEquals("绑定该手机后,该手机拥有使用本APP的最高权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		toast("绑定成功");
		assertEquals("9774d56d682e549c", s.find("members", "id", "10001").get("phoneFlag").getAsString());
		// After binding, the same row opens ActivityPrivate directly. Its intent is kept so that
		// activity can be built later with the same extras.
		Intent privacy = open(a, R.id.ll_private, ActivityPrivate.class);
		open(a, R.id.ll_pwd, ActivityPassword.class);
		open(a, R.id.ll_help, ActivityHelp.class);
		open(a, R.id.ll_software, ActivityAboutSoftware.class);

		Activity p = Robolectric.buildActivity(ActivityPrivate.class, privacy).setup().get();
		// The text "已设定" in tv_setting means the privacy state has loaded and the switches reflect
		// it.
		TestSupport.waitFor("privacy state", () -> "已设定".equals(((TextView) p.findViewById(R.id.tv_setting)).getText().toString()));
		// Switch 1 sets closeGPS to 1 on car 501, and its image becomes images_off.
		p.findViewById(R.id.switch_1).performClick();
		toast("设置成功");
		assertEquals(1, car().get("closeGPS").getAsInt());
		assertEquals(R.drawable.images_off, image(p, R.id.switch_1));
	}

	@Test
	public void privacyClosesGpsAndSetsAVirtualPositionFromTheMap() {
		// The header text comes from the "title" extra passed in this intent.
		Activity a = Robolectric.buildActivity(ActivitySettingPrivacy.class, new Intent(ctx, ActivitySettingPrivacy.class).putExtra("title", "隐私设置")).setup().get();
		assertEquals("隐私设置", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
		TestSupport.waitFor("state", () -> s.requests().stream().anyMatch(r -> r.contains("/appGetPersonPrivacyDetail.do")));
		// Gives the loaded state time to reach the views before the initial checknull image is
		// asserted.
		TestSupport.settle(200);
		assertEquals(R.drawable.checknull, image(a, R.id.ib_gps));
		a.findViewById(R.id.ib_gps).performClick();
		toast("设置成功");
		assertEquals(R.drawable.checkbox, image(a, R.id.ib_gps));
		assertEquals(1, car().get("closeGPS").getAsInt());

		// The address picker is opened with returnType 2. Its OK result is handed back through
		// receiveResult, which acts like the return of startActivityForResult. The test then waits
		// for privacySet 1, with virtualLon equal to the picker's "lon" extra.
		Intent pick = open(a, R.id.ib_lon_lat, ActivitySelectAddress.class);
		assertEquals(2, pick.getIntExtra("returnType", 0));
		Activity map = Robolectric.buildActivity(ActivitySelectAddress.class, pick).setup().get();
		TestSupport.waitFor("located", () -> ((TextView) map.findViewById(R.id.tv_address)).getText().length() > 0);
		map.findViewById(R.id.btn_OK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		TestSupport.waitFor("virtual position", () -> car().has("privacySet") && car().get("privacySet").getAsInt() == 1);
		assertEquals(shadowOf(map).getResultIntent().getStringExtra("lon"), car().get("virtualLon").getAsString());
		TestSupport.waitFor("checked", () -> image(a, R.id.ib_lon_lat) == R.drawable.checkbox);

		// The delete row opens the car trace with permission set to true.
		Intent trace = open(a, R.id.tv_privacy_delete, ActivityCarTrace.class);
		assertTrue(trace.getBooleanExtra("permission", false));
	}

	@Test
	public void pushSwitchSavesTheMaintenanceReminder() {
		Activity push = Robolectric.buildActivity(ActivitySettingPush.class).setup().get();
		Intent daily = open(push, R.id.ll_daily, ActivitySettingPushDaily.class);
		Activity a = Robolectric.buildActivity(ActivitySettingPushDaily.class, daily).setup().get();
		TestSupport.waitFor("loaded", () -> s.requests().stream().anyMatch(r -> r.contains("/appLoadSetWarnMsg.do")));
		TestSupport.settle(200);
		a.findViewById(R.id.switch_1).performClick();
		assertEquals(R.drawable.images_on, image(a, R.id.switch_1));
		TestSupport.waitFor("saved", () -> s.find("carWarnSettings", "warnCode", "200") != null
				&& "1".equals(s.find("carWarnSettings", "warnCode", "200").get("warnStatus").getAsString()));
		Activity again = Robolectric.buildActivity(ActivitySettingPushDaily.class, daily).setup().get();
		TestSupport.waitFor("shown on", () -> image(again, R.id.switch_1) == R.drawable.images_on);
	}

	@Test
	public void bindDeviceTypedOrScanned() {
		// Car 502 is saved with an empty device number, the unbound state this screen works on.
		UtilPreference.saveCarInfo(ctx, "502", "云A67890", "", "upload/logo/fengtian.png", "V-OBD", "2", "211");
		Activity a = Robolectric.buildActivity(ActivitySettingPushBindDevice.class).setup().get();
		EditText id = a.findViewById(R.id.et_deviceid);
		// An empty device ID never reaches the backend: the error is set on the EditText.
		a.findViewById(R.id.tv_ok).performClick();
		assertEquals("设备ID不能为空！", id.getError().toString());
		id.setText("860000000000001");
		a.findViewById(R.id.tv_ok).performClick();
		// Device 860000000000001 is already bound to car 501 from signedIn, so the backend refuses
		// the request and the hint shows the refusal.
		TextView hint = a.findViewById(R.id.tv_hint);
		TestSupport.waitFor("refused", () -> "该设备已被其他车辆绑定".equals(hint.getText().toString()));

		Intent scan = open(a, R.id.iv_scan, ActivityScanner.class);
		// A cancelled scan leaves the field unchanged. Only the RESULT_OK result carrying a "Code"
		// extra fills it, as the next assertion shows.
		shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null);
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Code", "860000000000002"));
		assertEquals("860000000000002", id.getText().toString());
		a.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor("bound", () -> "设备绑定成功".equals(hint.getText().toString()));
		// A successful bind updates three things: the local preferences deviceNo and isBandObd,
		// and the backend row of car 502.
		assertEquals("860000000000002", UtilPreference.getStringValue(ctx, "deviceNo"));
		assertEquals("1", UtilPreference.getStringValue(ctx, "isBandObd"));
		assertEquals("860000000000002", s.find("cars", "id", "502").get("dId").getAsString());
		// Confirming the success dialog sets result code 5 with the extra "true" equal to "1".
		confirm();
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("true"));
	}

	@Test
	public void wifiHotspotSendsThreeCommands() {
		Activity a = Robolectric.buildActivity(ActivityWifiSetting.class).setup().get();
		assertEquals("860000000000001", ((TextView) a.findViewById(R.id.tv_no)).getText().toString());
		EditText name = a.findViewById(R.id.et_name);
		EditText pw = a.findViewById(R.id.et_pw);
		// "mycar" has 5 characters, under the 8 minimum, so the name error is set. Later "1234567"
		// has 7 characters and trips the password error the same way.
		name.setText("mycar");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("名称为8-16位数字或字母", name.getError().toString());
		name.setText("mycar-wifi");
		pw.setText("1234567");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码为8-16位数字或字母", pw.getError().toString());
		pw.setText("12345678");
		// switch_1 is toggled before saving. Three commands are stored: the first has the name as
		// args, the second is YL-WIFI-SECURITY and the third is YL-WIFI-CLOSE.
		a.findViewById(R.id.switch_1).performClick();
		a.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("done", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "WIFI已设置成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(3, s.list("accountDeviceCommands").size());
		assertEquals("mycar-wifi", s.list("accountDeviceCommands").get(0).getAsJsonObject().get("args").getAsString());
		assertEquals("YL-WIFI-SECURITY", s.list("accountDeviceCommands").get(1).getAsJsonObject().get("commandCode").getAsString());
		assertEquals("YL-WIFI-CLOSE", s.list("accountDeviceCommands").get(2).getAsJsonObject().get("commandCode").getAsString());
	}
}
