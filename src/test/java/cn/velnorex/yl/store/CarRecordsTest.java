/*
 * Opens three screens directly, built with the intent extras they read, against the test backend.
 * The screens are the repair appointment list with its keyword search, an advert page, and the
 * bills for one maintenance item. Each test waits for the screen's background load before reading
 * row text from freshly inflated row views.
 */
package cn.velnorex.yl.store;

import static cn.velnorex.yl.store.OilCardRechargeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** , , screens nothing in the app starts, opened through their manifest entries with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class CarRecordsTest {

	/**
	 * Inflates the row view at this position and returns the text of one of its views, so the list
	 * need not be laid out.
	 */
	static String cell(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void repairAppointmentsAndSearch() {
		TestSupport.backend();
		signedIn();
		ActivityRepairAppointment a = Robolectric.buildActivity(ActivityRepairAppointment.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_repair);
		// The adapter is checked for null first because it may only be set once the reply arrives.
		TestSupport.waitFor("appointments", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("2026-11-20 15:30:00", cell(lv, 0, R.id.tv_repair_time));
		assertEquals("更换刹车片", cell(lv, 0, R.id.tv_repair_content));
		((EditText) a.findViewById(R.id.et_content)).setText("空调");
		click(a.findViewById(R.id.btn_search));
		// A keyword search narrows the two appointments to the one whose content matches.
		TestSupport.waitFor("search", () -> lv.getAdapter().getCount() == 1 && cell(lv, 0, R.id.tv_repair_content).equals("空调不制冷检修"));
		((EditText) a.findViewById(R.id.et_content)).setText("轮胎");
		click(a.findViewById(R.id.btn_search));
		// A keyword with no match shows the no-data view instead of rows.
		TestSupport.waitFor("nothing found", () -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void advertShowsItsPage() {
		TestSupport.backend();
		Activity_Advertis_Detail a = Robolectric.buildActivity(Activity_Advertis_Detail.class, new Intent().putExtra("advertisId", "1")).setup().get();
		WebView wv = a.findViewById(R.id.wv_advertis);
		// With advertisId "1", the advert's page address is loaded into the web view.
		TestSupport.waitFor("page", () -> "http://www.owner-app-site.example/ad/1.html".equals(shadowOf(wv).getLastLoadedUrl()));
		// Advert id "9" is not in the backend, so the screen shows a toast instead of a page.
		Robolectric.buildActivity(Activity_Advertis_Detail.class, new Intent().putExtra("advertisId", "9")).setup();
		TestSupport.waitFor("unknown advert", () -> "广告不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void billsOfAMaintenanceItem() {
		TestSupport.backend();
		// The bills listed are chosen by the carId and mId extras together.
		ActivityBillList a = Robolectric.buildActivity(ActivityBillList.class, new Intent().putExtra("carId", "501").putExtra("mId", "1")).setup().get();
		ListView lv = a.findViewById(R.id.list);
		TestSupport.waitFor("bills", () -> lv.getAdapter().getCount() == 2);
		assertEquals("机油机滤更换发票", cell(lv, 0, R.id.tv_remark));
		assertEquals("2026-11-05 10:00:00", cell(lv, 0, R.id.tv_time));
	}
}
