/*
 * Tests the self-drive trip screens against the test backend. Both tests share one helper: it
 * opens my trips, switches to the created list, changes trip 401's status through a confirm dialog
 * and taps its sign-up count, then returns the intent that opens the joiner screen. One test reads
 * the joiners from that screen. The other goes on to the trip's electronic fence, which stays off
 * on an empty range and switches on with a range of 5.
 */
package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.activity.ActivityElecFence;
import cn.velnorex.mobile.chat.activity.ActivityMyTravel;
import cn.velnorex.mobile.chat.activity.ActivityTravelJoiner;
import cn.velnorex.yl.TestSupport;
import cn.velnorex.yl.chat.R;

/** My self-drive trips, the trip's fence. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

	private Context ctx;
	private BackendServer s;

	@Before
	public void signedIn() {
		s = TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(ctx);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Leaves trip 401 with its changed status in the backend, so every test built on it starts
	 * from that state.
	 */
	private Intent joinersOfMyTrip() {
		ActivityMyTravel a = Robolectric.buildActivity(ActivityMyTravel.class, new Intent(ctx, ActivityMyTravel.class)).setup().get();
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
		ListAdapter list = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// The screen first lists trips the member joined; this list also holds one trip.
		TestSupport.waitFor("the joined trips", () -> list.getCount() == 1);
		assertEquals("大理洱海自驾", text(list.getView(0, null, rows), R.id.tv_travel_name));

		a.findViewById(R.id.tv_create_travel).performClick();
		// The wait checks the name as well as the count, because the count is one both before and
		// after the switch, so a count alone would pass too early.
		TestSupport.waitFor("my trips", () -> list.getCount() == 1 && "环滇池一日游".equals(text(list.getView(0, null, rows), R.id.tv_travel_name)));
		View row = list.getView(0, null, rows);
		assertEquals("报名中", text(row, R.id.tv_status));
		assertEquals("报名人数:2", text(row, R.id.tv_join));
		// The status changes only after the confirm dialog's positive button is pressed.
		row.findViewById(R.id.tv_status).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the toast and the reloaded row text are awaited, so the toast alone cannot pass the
		// check.
		TestSupport.waitFor("started", () -> "状态修改成功！".equals(ShadowToast.getTextOfLatestToast())
				&& list.getCount() == 1 && "活动进行中".equals(text(list.getView(0, null, rows), R.id.tv_status)));
		// The backend record for trip 401 must hold the new status too, not just the row.
		assertEquals("活动进行中", s.find("chatTravels", "DRIVING_ID", "401").get("ACTIVITY_STATUS").getAsString());

		list.getView(0, null, rows).findViewById(R.id.tv_join).performClick();
		// The sign-up count starts the joiner screen; its intent goes back to the caller, who
		// builds that screen.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myTripsJoinedAndCreatedStatusChangeAndJoiners() {
		Intent joiners = joinersOfMyTrip();
		assertEquals("401", joiners.getStringExtra("driverId"));
		assertEquals("0", joiners.getStringExtra("typeId"));
		Activity j = Robolectric.buildActivity(ActivityTravelJoiner.class, joiners).setup().get();
		ListView list = j.findViewById(R.id.lv_list);
		TestSupport.waitFor("the joiners", () -> list.getAdapter().getCount() == 2);
		assertEquals("李明", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
	}

	@Test
	public void fenceShowsTheTeamAndSwitchesOn() {
		Activity j = Robolectric.buildActivity(ActivityTravelJoiner.class, joinersOfMyTrip()).setup().get();
		j.findViewById(R.id.tv_fence).performClick();
		Intent open = shadowOf(j).getNextStartedActivity();
		ActivityElecFence f = Robolectric.buildActivity(ActivityElecFence.class, open).setup().get();
		TextView fence = f.findViewById(R.id.tv_fence);
		assertEquals("电子围栏:关", fence.getText().toString());
		// The fence screen asks the backend for the team's positions with trip id 401; the wait
		// searches the backend's request log for that call.
		TestSupport.waitFor("the team on the map", () -> s.requests().toString().contains("/loadTeamLocation.do {dri_id=401}"));

		fence.performClick();
		AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming with no range typed must leave the fence off. With no toast or change to wait
		// for, settle gives the screen time before the check.
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(200);
		assertEquals("电子围栏:关", fence.getText().toString());
		fence.performClick();
		range = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(range).getView()).setText("5");
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("switched on", () -> "电子围栏:开".equals(fence.getText().toString()));
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", s.find("chatTravels", "DRIVING_ID", "401").get("SET_STATUS").getAsString());
		assertEquals("5", s.find("chatTravels", "DRIVING_ID", "401").get("setMile").getAsString());
	}
}
