/*
 * Robolectric tests cover the full car scan, the key scan with its ticker, and the car condition
 * tabs, all against the backend from TestSupport.backend(). Each screen is started from an
 * explicit intent, since nothing else starts them. Before each test, signedIn stores a user, an
 * agent and car 501. Each test waits with TestSupport.waitFor for backend replies and checks the
 * requests the app logged. It then follows the intents each screen starts into the fault code,
 * scan detail and check result screens.
 */
package cn.velnorex.yl.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarCondition;
import cn.velnorex.mobile.owner.activity.ActivityCarScanDetail;
import cn.velnorex.mobile.owner.activity.ActivityCarScanner;
import cn.velnorex.mobile.owner.activity.ActivityCheckResult;
import cn.velnorex.mobile.owner.activity.ActivityFaultCode;
import cn.velnorex.mobile.owner.activity.ActivityFaultCodes;
import cn.velnorex.mobile.owner.activity.ActivityScanCar;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** The full car scan, the key scan with its ticker, and the car condition tabs (nothing starts them: manifest entries). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private Context ctx;
	private BackendServer s;

	/**
	 * No userName is stored here, unlike the other suites; these screens are driven by userId,
	 * custId, agentId and the car.
	 */
	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "custId", "20001");
		UtilPreference.saveString(ctx, "agentId", "30001");
		UtilPreference.saveCarInfo(ctx, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fullScanShowsTheCarAndItsFaultList() {
		// Before a scan, the screen shows the last stored record: 2 fault codes and an engine
		// figure of 32.
		ActivityScanCar scan = Robolectric.buildActivity(ActivityScanCar.class, new Intent(ctx, ActivityScanCar.class)).setup().get();
		TestSupport.waitFor("the last record", () -> "2".equals(text(scan, R.id.tv_code)));
		assertEquals("32", text(scan, R.id.tv_engin));

		// The scan button is disabled while the scan runs.
		scan.findViewById(R.id.iv_scan_btn).performClick();
		assertTrue(!scan.findViewById(R.id.iv_scan_btn).isEnabled());
		TestSupport.waitFor("the car's brand and model", () -> "2015款 1.8T 自动".equals(text(scan, R.id.tv_car_model))
				&& "大众".equals(text(scan, R.id.tv_car_brand)));
		assertEquals("云A12345", text(scan, R.id.tv_chepai));
		assertEquals("1.8T", text(scan, R.id.tv_car_displacement));
		TestSupport.waitFor("the latest count", () -> "2".equals(text(scan, R.id.tv_new_code)));
		// Advancing the main looper clock by ten seconds runs the delayed switch from the
		// last-record panel to the new-scan panel.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_new_scan_datas).getVisibility());
		assertEquals(View.GONE, scan.findViewById(R.id.rl_last_datas).getVisibility());

		scan.findViewById(R.id.ll_code).performClick();
		Intent open = shadowOf(scan).getNextStartedActivity();
		// The fault code list receives the hotline in the telephone extra and repeats it in its
		// description.
		assertEquals("4000000000", open.getStringExtra("telephone"));
		ActivityFaultCodes codes = Robolectric.buildActivity(ActivityFaultCodes.class, open).setup().get();
		ListView lv = codes.findViewById(R.id.lv_fault_codes);
		TestSupport.waitFor("the fault rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("请联系经销商客服清除故障码，热线电话:4000000000", text(codes, R.id.tv_desc));
		shadowOf(lv).performItemClick(0);
		// Clicking a code row opens a web search URL for that code.
		assertEquals("http://www.baidu.com/s?wd=故障码P0100", shadowOf(codes).getNextStartedActivity().getData().toString());
		codes.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:4000000000", shadowOf(codes).getNextStartedActivity().getData().toString());

		codes.findViewById(R.id.btn_common).performClick();
		// The clear button sends the clear command; after the reply, car 501 has no fault code
		// records left in the backend.
		TestSupport.waitFor("the clear reply", () -> "清除指令已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, s.filter("diagDtcCodes", "carId", "501").size());
	}

	@Test
	public void keyScanTicksThroughTheItemsThenOpensTheDetail() {
		ActivityCarScanner scanner = Robolectric.buildActivity(ActivityCarScanner.class, new Intent(ctx, ActivityCarScanner.class)).setup().get();
		// Opening the scanner sends /appKeyScan.do at once, before the start button is pressed.
		TestSupport.waitFor("the key scan", () -> s.requests().stream().anyMatch(r -> r.contains("/appKeyScan.do")));
		scanner.findViewById(R.id.tv_scan_start).performClick();
		assertEquals("正在扫描", text(scanner, R.id.tv_scan_start));
		// The ticker steps the title through the scan items until it reaches the fault item, then
		// the screen finishes itself.
		TestSupport.waitFor("the ticker", () -> "故障".equals(text(scanner, R.id.tv_scan_title)));
		TestSupport.waitFor("the end of the scan", scanner::isFinishing);
		Intent open = shadowOf(scanner).getNextStartedActivity();
		assertEquals(ActivityCarScanDetail.class.getName(), open.getComponent().getClassName());
		// The scan result reaches the detail screen as the res extra, which includes the fault
		// code count.
		assertTrue(open.getStringExtra("res").contains("故障码数量"));

		ActivityCarScanDetail detail = Robolectric.buildActivity(ActivityCarScanDetail.class, open).setup().get();
		// The detail screen fetches the car's fault codes with rows=100.
		TestSupport.waitFor("the fault codes", () -> s.requests().stream().anyMatch(r -> r.contains("/loadAppCarObdDtcData.do") && r.contains("rows=100")));
		ListView rows = detail.findViewById(R.id.lv_car_status);
		// There are three rows; the third joins each code and its description with a newline.
		TestSupport.waitFor("the scan's groups and codes", () -> rows.getAdapter().getCount() == 3);
		assertEquals("P0100：空气流量计电路故障\nP0200：喷油器电路故障",
				((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_content)).getText().toString());
		detail.findViewById(R.id.ll_fault).performClick();
		Intent faults = shadowOf(detail).getNextStartedActivity();
		ActivityFaultCode list = Robolectric.buildActivity(ActivityFaultCode.class, faults).setup().get();
		// The fault code screen lists the two codes from the detail screen's intent.
		assertEquals(2, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		detail.findViewById(R.id.ll_cooling).performClick();
		ActivityCheckResult cooling = Robolectric.buildActivity(ActivityCheckResult.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The cooling row opens a check result titled with the temperature and its verdict.
		assertEquals("90.00℃ 水温正常", text(cooling, R.id.tv_title));
	}

	@Test
	public void carConditionTabsShowTheKeyScanAndTheRealTimeValues() {
		ActivityCarCondition cond = Robolectric.buildActivity(ActivityCarCondition.class, new Intent(ctx, ActivityCarCondition.class)).setup().get();
		cond.findViewById(R.id.btn_scan).performClick();
		ListView scan = cond.findViewById(R.id.lv_scan);
		// The key scan tab's adapter returns plain strings, so its first item is compared with the
		// text directly.
		TestSupport.waitFor("the key scan items", () -> scan.getAdapter().getCount() == 4);
		assertEquals("故障码数量：2", scan.getAdapter().getItem(0));

		cond.findViewById(R.id.rl_carcondition).performClick();
		ShadowLooper.idleMainLooper();
		// The tab marker is the child view tagged sub_menu_selected: it is visible on the chosen
		// tab and INVISIBLE on the other.
		assertEquals(View.VISIBLE, cond.findViewById(R.id.rl_carcondition).findViewWithTag("sub_menu_selected").getVisibility());
		assertEquals(View.INVISIBLE, cond.findViewById(R.id.rl_akeyscan).findViewWithTag("sub_menu_selected").getVisibility());
		ListView real = cond.findViewById(R.id.listview);
		// The real-time tab lists 13 value rows, with mileage first.
		TestSupport.waitFor("the real-time rows", () -> real.getAdapter().getCount() == 13);
		View row = real.getAdapter().getView(0, null, real);
		assertEquals("里程:", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("12000", ((TextView) row.findViewById(R.id.text2)).getText().toString());
	}
}
