/*
 * Covers the settings tab of the home screen, the about screen with its version check, and the
 * feedback form, all against TestSupport's backend. signedIn also stores agentId 30001, which the
 * about screen uses for the hotline and for the download link ending in 30001.html. Tests click
 * rows and compare the started activity, toast text or backend row. Wherever a request is
 * involved, they wait through TestSupport.waitFor.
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The settings tab, about us and the version check, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer s;
	private Context ctx;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "password", "123456");
		UtilPreference.saveString(ctx, "agentId", "30001");
	}

	/**
	 * Reads a TextView's text as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent open(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void settingsTabShowsMemberAndOpensEachRow() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// The tab shows the current plate, so the test waits until the home load has stored
		// 云A12345 under "chePai" before opening tab 5.
		TestSupport.waitFor("current car", () -> "云A12345".equals(UtilPreference.getStringValue(ctx, "chePai")));
		home.findViewById(R.id.rl_home_5).performClick();
		// "演示车主" is the member's nickname in the backend data; its appearance shows the tab's
		// member request has completed.
		TestSupport.waitFor("member", () -> "演示车主".equals(text(home, R.id.tv_nick)));
		assertEquals("13800000000", text(home, R.id.tv_phone));
		assertEquals("云A12345", text(home, R.id.tv_chePai));

		open(home, R.id.ll_user_info, ActivityUserInfo.class);
		open(home, R.id.rl_mycar, ActivityCarInfoList.class);
		open(home, R.id.rl_pwd, ActivityPassword.class);
		open(home, R.id.rl_myWallet, ActivityRecharge.class);
		open(home, R.id.rl_myoilcard, ActivityOilCardRecharge.class);
		open(home, R.id.rl_wifi, ActivityWifiSetting.class);
		open(home, R.id.rl_order, ActivityMyOrderList.class);
		open(home, R.id.rl_address, ActivityAddress.class);
		open(home, R.id.rl_msg, ActivityAlarms.class);
		open(home, R.id.rl_offmap, ActivityOfflineMap.class);
		open(home, R.id.rl_about, ActivitySettingHelp.class);

		// With deviceNo cleared, the Wi-Fi row shows a toast that the car has no device instead of
		// opening ActivityWifiSetting.
		UtilPreference.saveString(ctx, "deviceNo", "");
		home.findViewById(R.id.rl_wifi).performClick();
		TestSupport.waitFor("no device", () -> "车辆尚未绑定设备".equals(ShadowToast.getTextOfLatestToast()));
		// The exit row finishes the home activity.
		home.findViewById(R.id.rl_exit).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aboutShowsAgentDataAndOffersANewerVersion() {
		Activity a = Robolectric.buildActivity(ActivitySettingHelp.class).setup().get();
		// With the backend's starting version code the check reports the latest version, and
		// tv_current_version ends with " 1.0".
		TestSupport.waitFor("version check", () -> "已是最新版本".equals(text(a, R.id.tv_version)));
		TestSupport.waitFor("agent hotline", () -> "400-8888-000".equals(text(a, R.id.tv_phone)));
		assertEquals("http://www.owner-app-site.example/down/30001.html", text(a, R.id.tv_link));
		assertTrue(text(a, R.id.tv_current_version).endsWith(" 1.0"));

		// Raising appVersionCode to 2 in the backend data makes the next check offer an update.
		// The label becomes "点击更新", its tag becomes "1" and the download dialog appears.
		s.data().addProperty("appVersionCode", 2);
		a.findViewById(R.id.tv_check).performClick();
		TestSupport.waitFor("update offered", () -> "点击更新".equals(text(a, R.id.tv_version)));
		assertEquals("1", a.findViewById(R.id.tv_version).getTag());
		assertEquals("发现新版本，点击确定下载新版本，点击取消关闭对话框。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		open(a, R.id.tv_comment, ActivityComment.class);
	}

	@Test
	public void feedbackNeedsTitleAndBody() {
		// Only the body is filled, so saving is refused with the required-field toast.
		Activity a = Robolectric.buildActivity(ActivityComment.class).setup().get();
		((EditText) a.findViewById(R.id.et_comment)).setText("地图加载慢");
		a.findViewById(R.id.btn_save).performClick();
		TestSupport.waitFor("required", () -> "标题、建议反馈不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.et_title)).setText("建议");
		a.findViewById(R.id.btn_save).performClick();
		TestSupport.waitFor("reply", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The stored message joins the title and body with a colon: "建议" and "地图加载慢" become
		// "建议:地图加载慢".
		assertEquals("建议:地图加载慢", s.find("accountFeedbacks", "userId", "10001").get("message").getAsString());
	}
}
