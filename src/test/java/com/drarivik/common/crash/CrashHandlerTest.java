/*
 * Checks that an exception thrown on a plain thread still reaches the earlier default handler
 * unchanged, is saved as one file under infoc/dp_crash_public, and is later posted as a
 * dp_crash_public row once AppRun is given wifi and a timer tick. setUp and tearDown swap the
 * JVM-wide default handler and reset the static CrashHandler.installed flag around each run.
 */
package com.drarivik.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cleanmaster.bigbang.AppRun;
import com.cm.ads.Await;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	private final List<Throwable> handedOn = new ArrayList<Throwable>();
	private Thread.UncaughtExceptionHandler previous;
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// Set before AppRun.start; the test expects each crash to end up in this list as the very
		// instance that was thrown.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		// The flag is static, so it is cleared here and again in tearDown so that one run's
		// install does not carry into the next.
		CrashHandler.installed = false;
		app = AppRun.start();
	}

	@After
	public void tearDown() {
		app.stop();
		Thread.setDefaultUncaughtExceptionHandler(previous);
		CrashHandler.installed = false;
	}

	@Test
	public void anUncaughtExceptionIsKeptPostedAndHandedOn() throws Exception {
		IllegalStateException crash = new IllegalStateException("boom");
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// join returns only after the thread has ended, which includes running its uncaught
		// exception handler, so the asserts below see what that handler did.
		thread.join();
		assertEquals(1, handedOn.size());
		assertTrue(handedOn.get(0) == crash);
		assertEquals(1, new File(app.activity.getFilesDir(), "infoc/dp_crash_public").list().length);

		app.wifi();
		app.timer();
		Await.until("the crash row", () -> app.server.reportsOf("dp_crash_public").size() == 1);
		String row = app.server.reportsOf("dp_crash_public").get(0);
		assertTrue(row, row.startsWith("uuid=") && row.contains("&sdktype=-1&"));
		assertTrue(row, row.contains("java.lang.IllegalStateException: boom"));
		// The dump key must equal the signature computed from the same exception and its own
		// frames.
		assertTrue(row, row.contains("get_dump_key=" + CrashSignature.signature(crash, crash.getStackTrace())));
	}
}
