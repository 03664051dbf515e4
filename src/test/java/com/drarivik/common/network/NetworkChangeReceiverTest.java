/*
 * Sends the connectivity broadcast to the running app and checks that NetworkChangeReceiver's
 * static type and buffer size follow wifi and that a registered listener is told. The listener
 * list is static, so the test removes its listener in finally.
 */
package com.drarivik.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cleanmaster.bigbang.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void aConnectivityBroadcastSetsTheTypeAndTellsTheListeners() {
		List<Integer> heard = new ArrayList<Integer>();
		NetworkChangeReceiver.NetworkChangeListener listener = heard::add;
		NetworkChangeReceiver.addListener(listener);
		try {
			app.wifi();
			for (int i = 0; i < 2; i++) {
				app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				// Runs the main looper so each broadcast is received before the next one is sent.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(NetworkChangeReceiver.NET_WIFI_FAST, NetworkChangeReceiver.currentNetworkType);
			assertEquals(100 * 1024, NetworkChangeReceiver.bufferSize);
			// Two broadcasts but only one call: a second broadcast with the same type tells the
			// listeners nothing.
			assertEquals("[3]", heard.toString());
		} finally {
			// Removed even when an assert fails, so the listener does not leak into other tests.
			NetworkChangeReceiver.removeListener(listener);
		}
	}
}
