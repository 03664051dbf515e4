/*
 * Drives the reporting path end to end: events go in through CmMobAnalytics or InfocManager, are
 * held as files under the app's files dir, and reach AppRun's server only when app.timer() ticks,
 * and for some rows only on wifi. setUp waits for the start-up rows and the infoc_force folder to
 * empty, so each test begins with nothing queued. Each test then uses drain() or Await to know the
 * reporter has finished before it counts rows or files, because the posting runs on another
 * thread.
 */
package com.drarivik.common.kinfoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cleanmaster.bigbang.AppRun;
import com.cm.ads.Await;
import com.cm.ads.CmMobAnalytics;
import com.drarivik.common.report.ReportConfig;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KinfocReporterTest {
	private AppRun app;
	private Context context;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		context = app.activity.getApplicationContext();
		// what the start saved is sent first
		app.timer();
		// At least two dp_ad_active rows must arrive and no forced file may be left, so counts
		// taken later are not mixed with start-up traffic.
		Await.until("the start rows", () -> app.server.reportsOf("dp_ad_active").size() >= 2 && pending() == 0);
		drain();
	}

	/** Waits until the reporter's posting thread has done all it was given. */
	private void drain() throws Exception {
		// get waits at most 15 seconds and then throws, so a stuck reporter fails the test instead
		// of hanging it.
		KinfocReporter.getInstance(context).executor.submit(() -> {
		}).get(15, TimeUnit.SECONDS);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private int pending() {
		String[] force = new File(context.getFilesDir(), "infoc_force").list();
		// File.list gives null when the folder does not exist yet, which counts as nothing
		// pending.
		return force == null ? 0 : force.length;
	}

	@Test
	public void adEventsReachTheCollector() throws Exception {
		CmMobAnalytics analytics = CmMobAnalytics.getInstance();
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			log.append('x');
		}
		// A 300-character error log goes in; the row must hold exactly 255 x characters between &
		// signs, so the log is cut to 255.
		analytics.reportAdRequest(context, CmMobAnalytics.REQ_RESULT_ERROR, "cmad", 1, log.toString(), 120);
		analytics.reportAdShow(context, 1, "cmad", 1, "320x480");
		analytics.reportClick(context, "cmad", 1, "320x480", CmMobAnalytics.CLICK_TYPE_VIEW);
		analytics.reportProfile(context, CmMobAnalytics.PROFILE_SUCCESS, "", 80);
		analytics.reportDownload(context, "FaceBook", 27, CmMobAnalytics.DOWN_SUCCESS, "", 300);
		app.timer();
		// Only the last event's table is awaited and the other tables are read at once, so they
		// are expected to be there no later than it.
		Await.until("the ad rows", () -> app.server.reportsOf("dp_ad_getsdk").size() == 1);
		String request = app.server.reportsOf("dp_ad_request").get(0);
		assertTrue(request, request.matches(".*&errorlog=x{255}&.*") && request.contains("&result=5"));
		assertTrue(app.server.reportsOf("dp_ad_show").get(0).contains("&adsize=320x480"));
		assertTrue(app.server.reportsOf("dp_ad_click").get(0).contains("&click=1"));
		assertTrue(app.server.reportsOf("dp_ad_profile").get(0).contains("&getprofile=1"));
		assertTrue(app.server.reportsOf("dp_ad_getsdk").get(0).contains("&adsver=27"));
	}

	@Test
	public void autoReportSendsEachSdkRowAsItsPrefsAllow() throws Exception {
		InfocManager.getInstance().init(context, new SdkEntry() {
			public String getSdkType() {
				return "sdkShare";
			}

			public String getPublicData() {
				return "uuid=1&sdktype=2";
			}

			public String getAutoReportActiveData() {
				return "active=4";
			}

			public String getAutoReportTableName() {
				return "dp_share_active";
			}
		});
		app.timer();
		Await.until("the auto report", () -> app.server.reportsOf("dp_share_active").size() == 1);
		// The row is the public data, an &, then the active data, with nothing added between.
		assertEquals("uuid=1&sdktype=2&active=4", app.server.reportsOf("dp_share_active").get(0));
		// Sending the auto report records it in SdkPrefs, so at once afterwards the skip rule
		// holds.
		assertTrue(SdkPrefs.shouldSkipAcReport("sdkShare"));

		app.timer();
		drain();
		// A second tick adds no row because the skip rule now holds.
		assertEquals(1, app.server.reportsOf("dp_share_active").size());
	}

	@Test
	public void failedPostsKeepTheRowsAndRetry() throws Exception {
		app.server.collectorStatus = 500;
		int before = app.server.count("/c/");
		CmMobAnalytics.getInstance().reportAdShow(context, 1, "cmad", 1, "0x0");
		app.timer();
		// Each endpoint is tried once plus MAX_RETRY times before giving up; with 2 endpoints and
		// MAX_RETRY 2 that would be 6 posts.
		int tries = ReportConfig.ENDPOINTS.length * (1 + ReportConfig.MAX_RETRY);
		drain();
		assertEquals(before + tries, app.server.count("/c/"));
		// After every try failed, the row is still kept as one file in infoc_force.
		assertEquals(1, pending());

		app.server.collectorStatus = 200;
		app.timer();
		Await.until("the row", () -> app.server.reportsOf("dp_ad_show").size() == 1);
		Await.until("its removal", () -> pending() == 0);

		// the first batch is taken, the second refused on every endpoint, its retry taken
		for (int i = 0; i < 23; i++) {
			InfocManager.getInstance().reportSdkEvent("sdkAd", "dp_ad_click", "n=" + i, false);
		}
		app.server.collectorAnswers.add(200);
		for (int i = 0; i < ReportConfig.ENDPOINTS.length; i++) {
			app.server.collectorAnswers.add(500);
		}
		app.wifi();
		app.timer();
		Await.until("every row", () -> app.server.reportsOf("dp_ad_click").size() >= 23);
		drain();
		// With no repeats and 23 rows in all, the refused batch was sent again without re-sending
		// the rows the first batch already delivered.
		assertEquals(23, new HashSet<String>(app.server.reportsOf("dp_ad_click")).size());
		assertEquals(23, app.server.reportsOf("dp_ad_click").size());
		assertEquals(0, new File(context.getFilesDir(), "infoc/dp_ad_click").list().length);
	}

	@Test
	public void wifiOnlyRowsGoInBatchesOnWifi() throws Exception {
		for (int i = 0; i < 25; i++) {
			InfocManager.getInstance().reportSdkEvent("sdkAd", "dp_ad_click", "n=" + i, false);
		}
		app.timer();
		drain();
		// Rows reported with false are held off the mobile network: a tick without wifi posts none
		// of them.
		assertEquals(0, app.server.reportsOf("dp_ad_click").size());

		app.wifi();
		app.timer();
		Await.until("both batches", () -> app.server.reportsOf("dp_ad_click").size() == 25);
		// The last row received carries n=24, the last one reported.
		assertTrue(app.server.reportsOf("dp_ad_click").get(24).endsWith("&n=24"));
		Await.until("their removal", () -> new File(context.getFilesDir(), "infoc/dp_ad_click").list().length == 0);
	}
}
