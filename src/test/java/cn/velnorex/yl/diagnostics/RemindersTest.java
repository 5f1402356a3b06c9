/*
 * Robolectric tests cover the message centre, the alarm and reminder lists, the maintenance
 * reminder switch, smart maintenance and the maintenance push detail, all against the backend from
 * TestSupport.backend(). Before each test, signedIn stores a user, an agent and car 501. A test
 * opens its screen from an explicit intent or from the intent a previous screen started, then
 * waits with TestSupport.waitFor until the list is filled. The row helper renders one adapter row
 * as "title|content", so a single assertEquals checks both fields. Deletes and settings are
 * checked twice: in the UI through toasts and counts, and in the backend through s.find, s.filter
 * and s.requests.
 */
package cn.velnorex.yl.diagnostics;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAlarmMaintain;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityFragmentHost;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityMaintainInfo;
import cn.velnorex.mobile.owner.activity.ActivitySettingDay;
import cn.velnorex.mobile.owner.activity.ActivitySmartMaintain;
import cn.velnorex.mobile.owner.fragment.FragmentNotice;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The message centre, alarm and reminder lists, the maintenance switch and the smart maintenance list. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Application context for preferences and explicit intents.
	 */
	private Context ctx;
	/**
	 * Backend handle, queried for stored records and for the request lines the app sent.
	 */
	private BackendServer s;

	/**
	 * Unlike the documents tests, this also stores agentId, which these screens' requests may
	 * need.
	 */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "userName", "13800000000");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "agentId", "30001");
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	/**
	 * Passing a null convertView makes the adapter inflate a fresh row; the row layout must
	 * contain tv_title and tv_content, or the casts fail.
	 */
	private static String row(ListAdapter adapter, int position, ListView parent) {
		View v = adapter.getView(position, null, parent);
		return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_content)).getText();
	}

	private static void confirm() {
		// Presses the positive button of the latest AlertDialog, then runs the main looper so the
		// click's follow-up work is posted and run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void messageCentreListsAndDeletesNotices() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Switching to this home tab and idling first lets its views exist before rl_msg is
		// clicked.
		home.findViewById(R.id.rl_home_5).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.rl_msg).performClick();
		ActivityAlarms alarms = Robolectric.buildActivity(ActivityAlarms.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The pull-to-refresh wrapper's inner ListView adapter counts two rows besides the four
		// notices, so position 1 is the first notice.
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) alarms.findViewById(R.id.lv_alarm)).getRefreshableView();
		TestSupport.waitFor("the notices", () -> lv.getAdapter().getCount() == 4 + 2);
		assertEquals("告警通知|您的车辆发生震动告警", row(lv.getAdapter(), 1, lv));

		// Clicking a notice asks for confirmation; confirming deletes notice 9001 in the backend,
		// and the list drops to three notices plus the two extra rows.
		shadowOf(lv).performItemClick(1);
		confirm();
		TestSupport.waitFor("the deletion", () -> "信息已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3 + 2, lv.getAdapter().getCount());
		assertNull(s.find("msgHistory", "id", "9001"));
	}

	@Test
	public void alarmNotificationListsClearsAndDeletes() {
		// isClear "1" makes opening the list send the clear command, checked through the logged
		// /appOtherSet.do request.
		Intent notice = new Intent(ctx, ActivityAlarmDetail.class).putExtra("title", "信息通知").putExtra("warn_level", "0").putExtra("isClear", "1");
		ActivityAlarmDetail detail = Robolectric.buildActivity(ActivityAlarmDetail.class, notice).setup().get();
		assertEquals("信息通知", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
		ListView lv = detail.findViewById(R.id.lv_alarm);
		TestSupport.waitFor("the alarms", () -> lv.getAdapter().getCount() == 1);
		assertEquals("点火告警|您的车辆已点火", row(lv.getAdapter(), 0, lv));
		assertTrue(s.requests().stream().anyMatch(r -> r.contains("/appOtherSet.do") && r.contains("commandtype=ca")));

		shadowOf(lv).performItemClick(0);
		confirm();
		// After the only alarm is deleted, the reloaded empty list is hidden rather than shown
		// empty.
		TestSupport.waitFor("the reload", () -> lv.getVisibility() == View.GONE);
		assertNull(s.find("carWarnMsgs", "msgId", "8001"));

		// from the parking screen (isPark): only the vibration alarms
		ActivityAlarmDetail park = Robolectric.buildActivity(ActivityAlarmDetail.class,
				new Intent(ctx, ActivityAlarmDetail.class).putExtra("warn_level", "0").putExtra("isPark", true)).setup().get();
		// With isPark set, the same activity asks for vibration alarms only, so a different single
		// row is expected.
		ListView plv = park.findViewById(R.id.lv_alarm);
		TestSupport.waitFor("the vibration alarms", () -> plv.getAdapter().getCount() == 1);
		assertEquals("震动告警|您的车辆发生震动", row(plv.getAdapter(), 0, plv));
	}

	@Test
	public void maintenanceReminderSwitchIsSaved() {
		ActivitySettingDay day = Robolectric.buildActivity(ActivitySettingDay.class, new Intent(ctx, ActivitySettingDay.class)).setup().get();
		day.findViewById(R.id.ll_lock).performClick();
		ActivityAlarmMaintain maintain = Robolectric.buildActivity(ActivityAlarmMaintain.class, shadowOf(day).getNextStartedActivity()).setup().get();
		assertEquals("养护提醒", ((TextView) maintain.findViewById(R.id.tv_header)).getText().toString());
		ListView lv = maintain.findViewById(R.id.lv_alarm);
		// The adapter is null until the reply arrives, so it is checked for null before its count.
		TestSupport.waitFor("the beauty-care reminders", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("美容养护|空调滤芯建议清洗", row(lv.getAdapter(), 0, lv));

		// Toggling the switch sends warnCode 200 with warnStatus 1; the loop below takes the last
		// car-501 setting with code 200 and expects it stored as "1".
		maintain.findViewById(R.id.switch_1).performClick();
		TestSupport.waitFor("the switch saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(s.requests().stream().anyMatch(r -> r.contains("/appSetWarnTxMsg.do") && r.contains("warnCode=200") && r.contains("warnStatus=1")));
		JsonObject saved = null;
		for (JsonElement e : s.filter("carWarnSettings", "carId", "501")) {
			if ("200".equals(e.getAsJsonObject().get("warnCode").getAsString())) {
				saved = e.getAsJsonObject();
			}
		}
		assertEquals("1", saved.get("warnStatus").getAsString());
	}

	@Test
	public void dailyReminderMenuOpensEachTypedList() {
		ActivitySettingDay day = Robolectric.buildActivity(ActivitySettingDay.class, new Intent(ctx, ActivitySettingDay.class)).setup().get();
		// The rows and texts arrays are paired by index: each menu row opens one reminder list
		// with one expected item.
		int[] rows = { R.id.ll_stop, R.id.ll_report, R.id.ll_daily };
		String[] texts = { "保险提醒|您的交强险将于30天后到期", "年审提醒|您的车辆年审将于60天后到期", "SIM到期提醒|您的SIM卡将于15天后到期" };
		for (int i = 0; i < rows.length; i++) {
			day.findViewById(rows[i]).performClick();
			ActivityAlarmDetail list = Robolectric.buildActivity(ActivityAlarmDetail.class, shadowOf(day).getNextStartedActivity()).setup().get();
			ListView lv = list.findViewById(R.id.lv_alarm);
			TestSupport.waitFor(texts[i], () -> lv.getAdapter().getCount() == 1);
			assertEquals(texts[i], row(lv.getAdapter(), 0, lv));
			// only alarms (level 0) can be deleted
			shadowOf(lv).performItemClick(0);
			// The assertion passes when no AlertDialog exists or the latest one is not showing.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		// The fourth row opens the maintenance reminder screen instead of an alarm list.
		day.findViewById(R.id.ll_lock).performClick();
		assertEquals(ActivityAlarmMaintain.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smartMaintenanceListsItemsAndSavesASetting() {
		// The type extra is 0 here.
		ActivitySmartMaintain smart = Robolectric.buildActivity(ActivitySmartMaintain.class,
				new Intent(ctx, ActivitySmartMaintain.class).putExtra("type", 0)).setup().get();
		assertEquals("智能保养", ((TextView) smart.findViewById(R.id.tv_header)).getText().toString());
		// Mileage arrives from the backend and is shown with the label and KM suffix.
		TestSupport.waitFor("the mileage", () -> "行驶里程:11800.0KM".equals(((TextView) smart.findViewById(R.id.tv_notice_mileage)).getText().toString()));
		FrameLayout content = smart.findViewById(R.id.fl_content);
		// The item list sits in a view added into fl_content, so the test waits until that child
		// exists and its adapter is set.
		TestSupport.waitFor("the items", () -> content.getChildCount() == 1 && ((ListView) content.findViewById(R.id.lvNotice)).getAdapter() != null);
		ListView lv = content.findViewById(R.id.lvNotice);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("换机油", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("90%", ((TextView) first.findViewById(R.id.value)).getText().toString());

		// the setting dialog refuses a blank mileage, then saves one
		first.findViewById(R.id.setting).performClick();
		// The setting dialog is a plain Dialog, found through ShadowDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("里程不能为空", ((EditText) dialog.findViewById(R.id.maintain_value)).getError().toString());
		((EditText) dialog.findViewById(R.id.maintain_value)).setText("6000");
		dialog.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("the saved setting", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend stores the entered mileage as item 1's setValue.
		assertEquals("6000", s.find("maintainItems", "mId", "1").get("setValue").getAsString());

		// the "?" explains the function
		smart.findViewById(R.id.tv_wenhao).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theReminderPagesListTheItems() {
		// The host activity shows the fragment whose class name is passed in the fragment extra.
		Intent open = new Intent(ctx, ActivityFragmentHost.class).putExtra("fragment", FragmentNotice.class.getName());
		Activity host = Robolectric.buildActivity(ActivityFragmentHost.class, open).setup().get();
		TestSupport.waitFor("the mileage", () -> "行驶里程:11800.0KM".equals(((TextView) host.findViewById(R.id.tv_notice_mileage)).getText().toString()));
		android.support.v4.view.ViewPager pager = host.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Idling lets the pager create its page views before the test looks for their lists.
		ShadowLooper.idleMainLooper();
		TestSupport.waitFor("the items", () -> {
			// findViewById on the pager returns the first lvNotice among the pages it has created.
			ListView lv = pager.findViewById(R.id.lvNotice);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
		});
	}

	@Test
	public void maintenancePushDetailListsTheRows() {
		// The push payload is a JSON object whose rows array holds one item with name, content and
		// time.
		String content = "{\"rows\":[{\"name\":\"空调清洗\",\"content\":\"建议本周清洗空调\",\"time\":\"2026-12-16\"}]}";
		ActivityMaintainInfo info = Robolectric.buildActivity(ActivityMaintainInfo.class,
				new Intent(ctx, ActivityMaintainInfo.class).putExtra("content", content)).setup().get();
		ListView lv = info.findViewById(R.id.listview);
		// No waiting is needed: the list is built from the intent extra rather than from the
		// backend.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("空调清洗|建议本周清洗空调", row(lv.getAdapter(), 0, lv));
	}
}
