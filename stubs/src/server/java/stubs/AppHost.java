/*
 * Stand-in (stubs/): the Android host, which is not rebuilt. Robolectric plays the device: this
 * starts MainActivity as the launcher would, with every report collector pointed at the
 * stand-in server, lets the app's clock run, and prints what the collector took. It is the start
 * command, not a test: mvn test -Dtest=AppHost [-Dminutes=10]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cleanmaster.bigbang.MainActivity;
import com.drarivik.common.report.ReportConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		Arrays.fill(ReportConfig.ENDPOINTS, server.url("/c/"));
		Robolectric.buildActivity(MainActivity.class).setup();
		int minutes = Integer.getInteger("minutes", 10);
		for (int minute = 1; minute <= minutes; minute++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			// the posting thread's share of each minute
			Thread.sleep(500);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("After " + minutes + " minutes the collector took " + server.reports.size() + " rows:");
		for (String row : server.reports) {
			System.out.println("  " + row);
		}
		server.stop();
	}
}
