/*
 * Checks two map playback screens against trip 9001 in the backend, reading Baidu map overlays and
 * polyline colours by reflection through field(). The first test blanks two values in the trip and
 * opens it from the day list. It then follows the newer playback: summary fields, speed-coloured
 * polylines, markers, and play, pause and resume driven by the main looper's clock. The second
 * test builds the trip record screen from a TraceVO and checks its averages and overlay count. It
 * then opens the older playback and steps it at normal and slower speed.
 */
package cn.velnorex.yl.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceDay;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceMap;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceMapPlayBack;
import cn.velnorex.mobile.owner.model.TraceVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceMapPlayBack2;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** A trip's playback on the map, and the trip record with the older playback. */
@RunWith(RobolectricTestRunner.class)
public class TracePlaybackTest {

	@Before
	public void signedIn() {
		TestSupport.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(ctx, "userId", "10001");
		UtilPreference.saveString(ctx, "carId", "501");
		UtilPreference.saveString(ctx, "deviceNo", "860000000000001");
	}

	@Test
	public void aTripRowPlaysItsTrackColouredBySpeed() throws Exception {
		// a trip without a GPS fix at its end, and a track point without a heading
		JsonObject trip = TestSupport.backend().find("trips", "id", "9001");
		// The trip is edited in the backend before the day list loads, so the playback receives an
		// empty end fix and an empty heading.
		trip.addProperty("accOffGpsLat", "");
		trip.getAsJsonArray("points").get(1).getAsJsonObject().addProperty("azimuth", "");
		ActivityCarTraceDay day = Robolectric.buildActivity(ActivityCarTraceDay.class,
				new Intent().putExtra("rq", "2025-06-18").putExtra("permission", false)).setup().get();
		ListView lv = (ListView) day.findViewById(R.id.lvTrace);
		TestSupport.waitFor("the day's trips", () -> lv.getAdapter().getCount() == 2);
		// Clicking row 0 starts the playback; the start is awaited because it can follow a
		// request.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		TestSupport.waitFor("the track", () -> shadowOf(day).peekNextStartedActivity() != null);
		// The started intent is replayed into the playback activity, since Robolectric records the
		// start without building the activity.
		ActivityCarTraceMapPlayBack2 a = Robolectric.buildActivity(ActivityCarTraceMapPlayBack2.class,
				shadowOf(day).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("2025-06-18 08:30:15", text(a, R.id.tv_start_time));
		assertEquals("2", text(a, R.id.tv_slowdown));
		assertEquals("8.8L/100Km", text(a, R.id.tv_avg_oil));
		assertEquals("22分钟", text(a, R.id.tv_trace_time));
		assertEquals("12.5Km", text(a, R.id.tv_acc));
		assertEquals("34Km/H", text(a, R.id.tv_avg_speed));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// speeds 8,35,52,70,78,66,38,12: red, blue, green, blue and the closing red run
		List<Object> overlays = overlays(a);
		List<Integer> colours = new ArrayList<Integer>();
		int markers = 0;
		for (Object o : overlays) {
			if (o instanceof Polyline) {
				// The polyline's colour is private, so field() reads it; overlays keep drawing
				// order, so the colours follow the track.
				colours.add((Integer) field(o, "color"));
			} else if (o instanceof Marker) {
				markers++;
			}
		}
		assertEquals(List.of(Color.RED, Color.BLUE, Color.GREEN, Color.BLUE, Color.RED), colours);
		assertEquals(2, markers);

		// Play shows the first point's 8Km/H and 08:30:15 at once.
		a.findViewById(R.id.iv_control).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("8Km/H", text(a, R.id.tv_speed));
		assertEquals("08:30:15", text(a, R.id.tv_time));
		// After 600 ms the fourth point's 70Km/H shows, so points advance about every 200 ms.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("70Km/H", text(a, R.id.tv_speed));
		// The moving car marker is the last overlay; three overlays beyond the five polylines mean
		// it is one marker moved along, not one added per step.
		Marker car = (Marker) overlays(a).get(overlays(a).size() - 1);
		assertEquals(22.540571, car.getPosition().latitude, 1e-6);
		assertEquals(3, overlays(a).size() - colours.size());

		// Pause hides the speed; the time read after 400 ms must not change during a further
		// second.
		a.findViewById(R.id.iv_control).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.tv_speed).getVisibility());
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		String stopped = text(a, R.id.tv_time);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(stopped, text(a, R.id.tv_time));

		// Resume runs to the end: 2000 ms covers the remaining points and leaves 08:52:40, about
		// the start 08:30:15 plus the 22-minute trip time, with the speed hidden again.
		a.findViewById(R.id.iv_control).performClick();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("08:52:40", text(a, R.id.tv_time));
		assertEquals(View.GONE, a.findViewById(R.id.tv_speed).getVisibility());
	}

	@Test
	public void aTripRecordShowsItsAveragesAndTheOlderPlayback() throws Exception {
		BackendServer s = TestSupport.backend();
		// nothing starts the record screen: through its manifest entry with the TraceVO its code reads
		TraceVO vo = new Gson().fromJson(s.find("trips", "id", "9001"), TraceVO.class);
		ActivityCarTraceMap a = Robolectric.buildActivity(ActivityCarTraceMap.class, new Intent().putExtra("TraceVO", vo)).setup().get();
		// The averages arrive by request, so the test waits for the rpm text before checking the
		// others.
		TestSupport.waitFor("the averages", () -> text(a, R.id.tv_rpm).length() > 0);
		assertEquals("里程\n12.5KM", text(a, R.id.carmileage));
		assertEquals("启动时间\n06/18 08:30", text(a, R.id.tv_waketime));
		assertEquals("1921.88RPM", text(a, R.id.tv_rpm));
		assertEquals("13.35V", text(a, R.id.tv_bv));
		assertEquals("77.00℃", text(a, R.id.tv_water));
		assertEquals("44.88km/h", text(a, R.id.tv_speed));
		ShadowLooper.idleMainLooper();
		// Written as 2 + 5, the same split of markers and polylines the first test counts for this
		// trip.
		assertEquals(2 + 5, overlays(a).size());

		a.findViewById(R.id.tv_play).performClick();
		ActivityCarTraceMapPlayBack p = Robolectric.buildActivity(ActivityCarTraceMapPlayBack.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TestSupport.waitFor("the track", () -> text(p, R.id.tv_time_total).equals("00:01"));
		p.findViewById(R.id.iv_control).performClick();
		ShadowLooper.idleMainLooper();
		List<String> shown = new ArrayList<String>();
		shown.add(text(p, R.id.tv_speed));
		// At normal speed each 200 ms step shows the next point's speed: 8, 35, 52, 70.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			shown.add(text(p, R.id.tv_speed));
		}
		assertEquals(List.of("8km/h", "35km/h", "52km/h", "70km/h"), shown);
		// The slow button stretches the shown total from 00:01 to 00:03 and slows the steps that
		// follow.
		p.findViewById(R.id.iv_low).performClick();
		assertEquals("00:03", text(p, R.id.tv_time_total));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals("66km/h", text(p, R.id.tv_speed));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static List<Object> overlays(Activity a) throws Exception {
		MapView map = (MapView) a.findViewById(R.id.trajectoryplayback_bmapView);
		// Reads the BaiduMap's private overlays field from the activity's map view.
		return (List<Object>) field(map.getMap(), "overlays");
	}

	static Object field(Object o, String name) throws Exception {
		// Walks up the class chain because getDeclaredField sees only a class's own fields; throws
		// NoSuchFieldException when no class declares the name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
