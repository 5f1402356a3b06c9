/*
 * Takes one city's offline map through search, download, pause, resume, completion and deletion,
 * starting from the home screen's settings tab. List rows are found by the name text they show
 * rather than by position, because the list is filtered and reordered between steps. frames
 * advances the main looper's clock so that download progress and list refreshes land before each
 * check. find locates a row, action reads that row's status button, and text reads any field in
 * the row.
 */
package cn.velnorex.yl.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityOfflineMap;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Offline maps, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	@Test
	public void searchDownloadPauseContinueAndDeleteACity() {
		NavigationTest.signIn();
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Switches to the settings tab, which must be shown before its offline-map entry can be
		// clicked.
		home.findViewById(R.id.rl_home_5).performClick();
		TestSupport.settle(100);
		home.findViewById(R.id.rl_offmap).performClick();
		ActivityOfflineMap offline = NavigationTest.follow(home, ActivityOfflineMap.class);

		((EditText) offline.findViewById(R.id.query)).setText("深圳");
		// The filter has had time to apply, so another city's row is absent while the matching
		// city remains.
		frames(100);
		assertNull(row(offline, "广州市"));
		TextView action = action(offline, "深圳市");
		assertEquals("下载", action.getText().toString());
		assertTrue(text(row(offline, "深圳市"), R.id.tv_map_size).startsWith("地图："));

		action.performClick();
		// After 1000 ms the download is running at 40%, and the button now offers a pause.
		frames(1000);
		assertEquals("暂停", action(offline, "深圳市").getText().toString());
		assertEquals("深圳市 (40%)", text(row(offline, "深圳市"), R.id.tv_name));

		action(offline, "深圳市").performClick();
		// Two more seconds pass paused and the percentage stays at 40%, so progress really
		// stopped.
		frames(2000);
		assertEquals("继续下载", action(offline, "深圳市").getText().toString());
		assertEquals("深圳市 (40%)", text(row(offline, "深圳市"), R.id.tv_name));

		action(offline, "深圳市").performClick();
		frames(3000);
		assertEquals("已下载", action(offline, "深圳市").getText().toString());

		// the download list: tap the city, confirm, and it is gone
		offline.findViewById(R.id.tv_download_manage).performClick();
		frames(100);
		ListView downloads = (ListView) offline.findViewById(R.id.lv_new);
		assertEquals(1, downloads.getAdapter().getCount());
		// The row's child view is passed so the list's item listener receives a real view.
		downloads.performItemClick(downloads.getChildAt(0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frames(100);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_not_data).getVisibility());
		offline.findViewById(R.id.tv_city_list).performClick();
		frames(100);
		assertEquals("下载", action(offline, "深圳市").getText().toString());
	}

	/**
	 * Runs main-looper work due within millis of simulated time, then gives follow-up work a short
	 * settle.
	 */
	private static void frames(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		TestSupport.settle(50);
	}

	private static TextView action(Activity a, String city) {
		View row = row(a, city);
		assertNotNull("no row for " + city, row);
		return (TextView) row.findViewById(R.id.tv_action);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The shown list row whose name starts with the city. */
	private static View row(Activity a, String city) {
		return find(a.getWindow().getDecorView(), city);
	}

	/**
	 * A row matches when it has a tv_name descendant (not tv_name itself), is shown, sits directly
	 * in a list view, and its name starts with the city. So a row showing "深圳市 (40%)" still
	 * matches "深圳市".
	 */
	private static View find(View v, String city) {
		TextView name = (TextView) v.findViewById(R.id.tv_name);
		if (v.getId() != R.id.tv_name && name != null && v.isShown() && v.getParent() instanceof android.widget.AbsListView
				&& name.getText().toString().startsWith(city)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), city);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
