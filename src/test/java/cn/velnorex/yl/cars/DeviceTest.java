/*
 * Robolectric tests for the car settings screen, binding an OBD device to a car, account
 * activation and the QR scanner, run against the TestSupport backend. @Before signs in and stores
 * car 501's details with saveCarInfo. It also gives the media player shadow a clip so the scanner
 * can prepare its beep. Navigation uses CarsTest's open, back and pick helpers. showCode feeds a
 * synthetic camera frame to the scanner's preview callback, so the decoder runs without a real
 * camera.
 */
package cn.velnorex.yl.cars;

import static cn.velnorex.yl.cars.CarsTest.back;
import static cn.velnorex.yl.cars.CarsTest.open;
import static cn.velnorex.yl.cars.CarsTest.pick;
import static cn.velnorex.yl.cars.CarsTest.pickItem;
import static cn.velnorex.yl.cars.CarsTest.text;
import static cn.velnorex.yl.cars.CarsTest.toast;
import static cn.velnorex.yl.cars.CarsTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityBindCar;
import cn.velnorex.mobile.owner.activity.ActivityBindDevice;
import cn.velnorex.mobile.owner.activity.ActivityCarInfo;
import cn.velnorex.mobile.owner.activity.ActivityCarInfoEdit;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityMaintainInit;
import cn.velnorex.mobile.owner.activity.ActivityScanner;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Car settings, bind the OBD box, account activation, the scanner. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private BackendServer s;
	private Context ctx;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "agentId", "30001");
		// Stores car 501 with plate 云A12345 and device 860000000000001. The final value 111
		// matches the model the settings test expects to see.
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
		// the device's beep sound file: a short clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Shows the scanner's camera a frame holding a QR code of the text (the device's preview size set to 320x240). */
	static void showCode(ActivityScanner scanner, String text) throws Exception {
		// Reads the scanner's private camera field by reflection. It is set only once the scanner
		// has been set up, which open does.
		Field f = ActivityScanner.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Parameters p = camera.getParameters();
		// The preview size tells the decoder to read the frame as 320 by 240.
		p.setPreviewSize(320, 240);
		camera.setParameters(p);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// 320 * 240 = 76800 bytes: one luminance byte per pixel, with no chroma data.
		byte[] frame = new byte[320 * 240];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				// The 200-pixel code is placed at offset (60, 20), which centres it: (320 - 200) /
				// 2 = 60 and (240 - 200) / 2 = 20. Pixels outside it stay white and form the blank
				// margin around the code.
				int mx = x - 60, my = y - 20;
				boolean black = mx >= 0 && my >= 0 && mx < 200 && my < 200 && m.get(mx, my);
				frame[y * 320 + x] = (byte) (black ? 0 : 255);
			}
		}
		// Hands the frame to the preview callback the scanner registered with its camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scannerReturnsTheCodeOrAnEmptyOneOnBack() throws Exception {
		Activity add = Robolectric.buildActivity(ActivityCarInfoEdit.class).setup().get();
		add.findViewById(R.id.iv_scan).performClick();
		ActivityScanner scanner = open(add, ActivityScanner.class);
		showCode(scanner, "860000000000002");
		// A successful decode sets RESULT_OK and finishes the scanner.
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		back(add, scanner);
		assertEquals("860000000000002", text(add, R.id.et_deviceNo));

		// Back: an empty code with RESULT_FIRST_USER; the field keeps its text
		add.findViewById(R.id.iv_scan).performClick();
		ActivityScanner again = open(add, ActivityScanner.class);
		// Pressing back without a scan ends the scanner with an empty "Code" extra.
		again.onBackPressed();
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(again).getResultCode());
		assertEquals("", shadowOf(again).getResultIntent().getStringExtra("Code"));
		back(add, again);
		// The empty code does not replace the device number already in the field.
		assertEquals("860000000000002", text(add, R.id.et_deviceNo));
	}

	@Test
	public void carSettingsShowTheCarAndSaveANewPlate() {
		ActivityCarInfo info = Robolectric.buildActivity(ActivityCarInfo.class).setup().get();
		// brand, series and model names each come by their own request
		TestSupport.waitFor("the car", () -> "2015款 1.8T 自动".equals(text(info, R.id.tv_car_model))
				&& "大众".equals(text(info, R.id.tv_car_brand)) && "帕萨特".equals(text(info, R.id.tv_car_series)));
		// The stored plate 云A12345 is shown split into the two-character prefix and the remaining
		// 12345.
		assertEquals("云A", text(info, R.id.tv_plate_pre));
		assertEquals("12345", text(info, R.id.et_car_platename));
		assertEquals("860000000000001", text(info, R.id.et_car_deviceid));

		info.findViewById(R.id.tv_plate_pre).performClick();
		pickItem("粤");
		pickItem("B");
		assertEquals("粤B", text(info, R.id.tv_plate_pre));
		EditText plate = info.findViewById(R.id.et_car_platename);
		plate.setText("c888");
		info.findViewById(R.id.btn_car_info).performClick();
		// A four-character number gets an error on the field itself rather than a toast.
		assertEquals("车牌号格式有误！", plate.getError().toString());
		plate.setText("C8888");
		((EditText) info.findViewById(R.id.et_car_sim)).setText("1064800000001");
		info.findViewById(R.id.btn_car_info).performClick();
		TestSupport.waitFor("the save", () -> info.isFinishing());
		assertEquals("保存成功", toast());
		// The new plate is written both to preferences and to car 501 on the backend.
		assertEquals("粤BC8888", UtilPreference.getStringValue(ctx, "chePai"));
		JsonObject car = s.find("cars", "id", "501");
		assertEquals("粤BC8888", car.get("carNumber").getAsString());
		assertEquals("1064800000001", car.get("simNo").getAsString());
	}

	@Test
	public void bindABoxToTheCarThenMaintenanceInit() throws Exception {
		// Car 502 has no device yet, which is the case the bind screen handles.
		UtilPreference.saveCarInfo(ctx, "502", "云A67890", "", "upload/logo/fengtian.png", "V-OBD", "2", "211");
		ActivityBindDevice bind = Robolectric.buildActivity(ActivityBindDevice.class, new Intent(ctx, ActivityBindDevice.class)).setup().get();
		bind.findViewById(R.id.btn_bind).performClick();
		bind.findViewById(R.id.btn_next).performClick();
		// Pressing next with an empty device number sets an error on the field.
		assertEquals("设备号不能为空！", ((EditText) bind.findViewById(R.id.et_deviceid)).getError().toString());

		bind.findViewById(R.id.iv_scan).performClick();
		ActivityScanner scanner = open(bind, ActivityScanner.class);
		showCode(scanner, "860000000000002");
		back(bind, scanner);
		assertEquals("860000000000002", text(bind, R.id.et_deviceid));
		// The click is repeated on every poll until one of them produces an alert dialog.
		TestSupport.waitFor("the plate prefixes", () -> {
			bind.findViewById(R.id.tv_chepai_pre).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		pickItem("云");
		pickItem("A");
		((EditText) bind.findViewById(R.id.et_chepai)).setText("67890");
		bind.findViewById(R.id.ll_chexing).performClick();
		// Brand row 4 is 丰田, series row 0 is 卡罗拉 and model row 0 saves as model id 211.
		pick(bind, 4, 0, 0); // 丰田 卡罗拉 2016款
		assertEquals("丰田 卡罗拉 2016款 1.6L 手动", text(bind, R.id.tv_chexing));
		bind.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor("the bind", () -> bind.isFinishing());
		assertEquals("保存成功！", toast());
		// After a successful save the screen starts maintenance initialisation and finishes.
		assertEquals(ActivityMaintainInit.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", UtilPreference.getStringValue(ctx, "isBandObd"));
		assertEquals("860000000000002", UtilPreference.getStringValue(ctx, "deviceNo"));
		JsonObject car = s.find("cars", "id", "502");
		assertEquals("860000000000002", car.get("dId").getAsString());
		assertEquals("211", car.getAsJsonObject("carModel").get("id").getAsString());
	}

	@Test
	public void aBoxOfAnotherCarIsRefused() throws Exception {
		UtilPreference.saveCarInfo(ctx, "502", "云A67890", "", "", "V-OBD", "2", "211");
		// In the type-1 form the fields are filled directly without pickers.
		Intent form = new Intent(ctx, ActivityBindDevice.class).putExtra("type", 1);
		ActivityBindDevice bind = Robolectric.buildActivity(ActivityBindDevice.class, form).setup().get();
		((EditText) bind.findViewById(R.id.et_deviceid)).setText("860000000000001");
		((EditText) bind.findViewById(R.id.et_chepai)).setText("67890");
		((EditText) bind.findViewById(R.id.tv_chexing)).setText("丰田 卡罗拉");
		bind.findViewById(R.id.btn_next).performClick();
		// 860000000000001 belongs to car 501, so binding it to car 502 is refused and the device
		// field stays empty.
		TestSupport.waitFor("the refusal", () -> "绑定设备失败".equals(toast()));
		assertTrue(!bind.isFinishing());
		assertEquals("", s.find("cars", "id", "502").get("dId").getAsString());
	}

	@Test
	public void activationCreatesTheAccountAndOpensSignIn() {
		ActivityBindCar act = Robolectric.buildActivity(ActivityBindCar.class).setup().get();
		((EditText) act.findViewById(R.id.et_bind_check)).setText("JH2026");
		((EditText) act.findViewById(R.id.et_bind_tel)).setText("1390000");
		((EditText) act.findViewById(R.id.et_bind_plate)).setText("云A55555");
		((EditText) act.findViewById(R.id.et_bind_name)).setText("张三");
		act.findViewById(R.id.btn_save).performClick();
		// A seven-digit phone number gets a field error and the general "required fields missing"
		// toast.
		assertEquals("手机号格式不对", ((EditText) act.findViewById(R.id.et_bind_tel)).getError().toString());
		assertEquals("还有必填项没填", toast());

		((EditText) act.findViewById(R.id.et_bind_tel)).setText("13912345678");
		act.findViewById(R.id.tv_user_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May and the field shows 1990-05-08.
		date.updateDate(1990, 4, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1990-05-08", text(act, R.id.tv_user_birthday));
		act.findViewById(R.id.btn_save).performClick();
		// On success a dialog shows the new account, which is the phone number, and the initial
		// password.
		CarsTest.waitDialog("账号激活成功！\n请记住您的新账号：13912345678,初始化密码：888888");
		yes();
		// Confirming opens the sign-in screen and finishes activation.
		assertEquals(ActivityLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		JsonObject m = s.find("members", "account", "13912345678");
		assertEquals("888888", m.get("password").getAsString());
		assertEquals("1990-05-08", m.get("birthday").getAsString());
		// Gender is saved as 1 even though the test never sets it, so that is the form's default.
		assertEquals("1", m.get("gender").getAsString());

		// the same code again: the server's message, and the screen stays
		ActivityBindCar again = Robolectric.buildActivity(ActivityBindCar.class).setup().get();
		((EditText) again.findViewById(R.id.et_bind_check)).setText("JH2026");
		((EditText) again.findViewById(R.id.et_bind_tel)).setText("13912345679");
		((EditText) again.findViewById(R.id.et_bind_plate)).setText("云A55556");
		((EditText) again.findViewById(R.id.et_bind_name)).setText("李四");
		again.findViewById(R.id.btn_save).performClick();
		// The check code was used by the activation above, so the server refuses it and its
		// message appears in a dialog; no member is created.
		CarsTest.waitDialog("该校验码已使用");
		yes();
		assertTrue(!again.isFinishing());
		assertNull(s.find("members", "account", "13912345679"));
	}
}
