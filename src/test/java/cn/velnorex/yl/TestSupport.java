package cn.velnorex.yl;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import cn.velnorex.backend.BackendServer;

/** The one shared test helper: starts the backend stand-in and lets the main looper run until a reply has arrived. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts (or reseeds) the backend stand-in and points HttpUtil at it. */
	public static BackendServer backend() {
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
