/*
 * Covers three helpers in one place: ReportBuilder.buildQueryString, UiInstance's posting to the
 * main thread, and NetUtil.applyProxy, which picks an HTTP proxy from the active network's APN.
 * The UiInstance and proxy cases drive Robolectric's main looper and connectivity shadows, so no
 * device is needed.
 */
package com.drarivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

	@Test
	public void queryStringJoinsThePairsInOrder() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// An empty map gives the empty string.
		assertEquals("", ReportBuilder.buildQueryString(map));
		map.put("a", "1");
		map.put("b", "x y");
		// Pairs are joined with & in the map's order, and values are not encoded: the space stays
		// as it is.
		assertEquals("a=1&b=x y", ReportBuilder.buildQueryString(map));
		// A null map gives the four letters null, not an empty string or an exception.
		assertEquals("null", ReportBuilder.buildQueryString(null));
	}

	@Test
	public void uiInstanceRoutesMessagesWithTheirOwnWhatAndRunsRunnables() {
		final List<String> seen = new ArrayList<String>();
		UiInstance ui = UiInstance.getInstance();
		UiInstance.MessageCallback callback = msg -> seen.add("message " + msg.what);
		Message first = new Message();
		first.what = 42;
		ui.postMessage(first, callback);
		ui.postRunnable(() -> seen.add("runnable"));
		Message second = new Message();
		second.what = 7;
		ui.postMessageDelayed(second, 1000, callback);
		// idle runs only what is due now, so the message delayed by 1000 ms is not yet delivered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[message 42, runnable]", seen.toString());
		// Advancing the clock by one second delivers the delayed message, still with its own what
		// of 7.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("[message 42, runnable, message 7]", seen.toString());
		// Every delivered message has been dropped from pendingMessages.
		assertTrue(ui.pendingMessages.isEmpty());
	}

	/**
	 * Makes a connected network of the given type with the APN as its extra info the active one,
	 * then asks applyProxy for the client's proxy.
	 */
	private static HttpHost proxyOn(int type, String apn) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(apn);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		DefaultHttpClient client = new DefaultHttpClient();
		// A proxy set beforehand, so a null result shows applyProxy removed it rather than leaving
		// the setting untouched.
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("old", 1));
		NetUtil.applyProxy(context, client);
		return (HttpHost) client.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	@Test
	public void proxyFollowsTheCarrierApn() {
		assertEquals(new HttpHost("10.0.0.172", 80), proxyOn(ConnectivityManager.TYPE_MOBILE, "CMWAP"));
		// Upper-case and lower-case APN names are both matched.
		assertEquals(new HttpHost("10.0.0.172", 80), proxyOn(ConnectivityManager.TYPE_MOBILE, "uniwap"));
		assertEquals(new HttpHost("10.0.0.200", 80), proxyOn(ConnectivityManager.TYPE_MOBILE, "ctwap"));
		assertNull(proxyOn(ConnectivityManager.TYPE_MOBILE, "cmnet"));
		// On wifi, even a matching APN gives no proxy.
		assertNull(proxyOn(ConnectivityManager.TYPE_WIFI, "cmwap"));
	}
}
