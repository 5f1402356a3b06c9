package cn.velnorex.yl;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.backend.BackendServer;

/** The one shared test helper: starts the backend stand-in and lets the main looper run until a reply has arrived. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts (or reseeds) the backend stand-in and points HttpUtil at it. Replies to an earlier test's
	 * requests that are still on their way are let in and run first, so that they touch only that test's screens.
	 */
	public static BackendServer backend() {
		try {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		} catch (Exception e) {
			// a late reply to a finished test's screen: not this test's concern
		}
		ShadowToast.reset();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return BackendServer.start();
	}

	/** Runs the main looper until the condition holds; fails after a few seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 8000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs the main looper for a while (for replies that must not change anything). */
	public static void settle(long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
