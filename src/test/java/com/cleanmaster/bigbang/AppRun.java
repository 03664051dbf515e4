/*
 * A test fixture that starts the app's main activity under Robolectric with reporting sent to a
 * local HTTP server, and gives tests control over the clock and the network. The constructor's
 * order matters: the server starts and ENDPOINTS is overwritten before the activity is built, so
 * the activity's first posts already go to that server. stop() releases InfocManager and then
 * stops the server.
 */
package com.cleanmaster.bigbang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cm.ads.CmMobAnalytics;
import com.drarivik.common.kinfoc.InfocManager;
import com.drarivik.common.report.ReportConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandInServer;

/**
 * The app started as its launcher starts it, with every collector pointed at the stand-in server.
 * The analytics singletons outlive a test, so each run starts them afresh.
 */
public final class AppRun {
	public final StandInServer server;
	public final MainActivity activity;

	private AppRun() throws Exception {
		server = StandInServer.start();
		// Every entry is replaced in place, so PostHelper's endpoint loop only ever reaches this
		// server.
		Arrays.fill(ReportConfig.ENDPOINTS, server.url("/c/"));
		Field initialized = CmMobAnalytics.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		// The analytics class's static initialized flag is reset through reflection, so its setup
		// runs again for this test's activity.
		initialized.setBoolean(null, false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static AppRun start() throws Exception {
		return new AppRun();
	}

	/** Lets the reporter's timer period (5 minutes) pass on the main looper. */
	public void timer() {
		// idleFor moves the main looper's clock forward and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
	}

	/** Puts the device on Wi-Fi, where every saved row may be posted. */
	public void wifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as connected Wi-Fi, so NetUtil.getNetworkType gives WIFI and
		// applyProxy clears every proxy.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	public void stop() {
		InfocManager.getInstance().release();
		server.stop();
	}
}
