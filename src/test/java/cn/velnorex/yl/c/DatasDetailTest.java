package cn.velnorex.yl.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityDatasDetail;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** C-J9: a maintenance item's data report, opened as the smart-maintenance list's data button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatasDetailTest {

	@Test
	public void theReportFollowsSettingAndClearingTheItem() {
		BackendServer s = TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "carId", "501");
		NoticeVO vo = new Gson().fromJson(s.filter("maintainItems", "mId", "1").get(0), NoticeVO.class);
		ActivityDatasDetail a = Robolectric.buildActivity(ActivityDatasDetail.class,
				new Intent().putExtra("NoticeVO", vo).putExtra("driverMileage", 12000f)).setup().get();
		assertEquals("换机油", CarTraceTest.text(a.findViewById(R.id.tv_header), ""));
		assertEquals("90%", CarTraceTest.text(a.findViewById(R.id.tv_center), ""));
		TestSupport.waitFor("the report", () -> CarTraceTest.text(a.findViewById(R.id.tv_mile), "").equals("12000km"));
		assertEquals("4500km", CarTraceTest.text(a.findViewById(R.id.tv_mileage), ""));
		assertEquals("5000当量里程", CarTraceTest.text(a.findViewById(R.id.tv_change), ""));

		a.findViewById(R.id.btn_setting).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_alert)).setText("6000");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the new interval", () -> CarTraceTest.text(a.findViewById(R.id.tv_change), "").equals("6000当量里程"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_clear).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the oil types", () -> oilTypes() != null);
		AlertDialog types = oilTypes();
		assertEquals("矿物机油", types.getListView().getAdapter().getItem(1));
		shadowClick(types, 1);
		TestSupport.waitFor("the oil type saved", () -> s.find("maintainOilType", "carId", "501").get("oilType").getAsInt() == 2);
		TestSupport.waitFor("the cleared item", () -> CarTraceTest.text(a.findViewById(R.id.tv_mileage), "").equals("0km"));
		assertTrue(CarTraceTest.text(a.findViewById(R.id.tv_lastvalue), "").startsWith("12000"));
	}

	/** The shown dialog that lists items. */
	private static AlertDialog oilTypes() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() && ((AlertDialog) d).getListView() != null) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static void shadowClick(AlertDialog d, int item) {
		org.robolectric.Shadows.shadowOf(d).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}
}
