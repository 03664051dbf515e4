package com.cmcm.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.ads.Await;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CmcmAdManagerTest {

	/** What the app's listener heard, in order. */
	static class Events implements CmcmAdListener {
		final List<String> seen = new ArrayList<String>();
		CmcmAdResponse loaded;

		public void adLoadSucceeded(CmcmAdResponse ad) {
			loaded = ad;
			seen.add("loaded");
		}

		public void noAdFound() {
			seen.add("noAd");
		}

		public void adShown(CmcmAdResponse ad, boolean ok) {
			seen.add("shown " + ok);
		}

		public void adClosed(CmcmAdResponse ad, boolean ok) {
			seen.add("closed " + ok);
		}

		public void adClicked() {
			seen.add("clicked");
		}
	}

	private StandInServer server;
	private Activity app;
	private final Events events = new Events();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private CmcmAdManager requestLoadedAd() throws Exception {
		CmcmAdManager manager = new CmcmAdManager(app, server.url("/ad"), "pub-1", false);
		manager.setListener(events);
		manager.requestAd();
		Await.until("the ad", () -> events.loaded != null);
		return manager;
	}

	/** showAd, then the InterstitialActivity it started, with its image shown. */
	private InterstitialActivity show(CmcmAdManager manager) throws Exception {
		manager.showAd();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
		final InterstitialActivity shown = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
		Await.until("the image", () -> contentView(shown).getDrawable() != null);
		return shown;
	}

	private static ImageView contentView(InterstitialActivity activity) {
		return (ImageView) ((FrameLayout) activity.getRootLayout().getChildAt(0)).getChildAt(0);
	}

	@Test
	public void requestShowAndClose() throws Exception {
		CmcmAdManager manager = requestLoadedAd();
		assertTrue(server.requests.get(0).startsWith("GET /ad?pid=pub-1&"));
		assertEquals(1, server.count("/frame.png"));
		assertEquals(1, server.count("/img.png"));
		assertTrue(manager.isAdLoaded());

		InterstitialActivity shown = show(manager);
		assertEquals(200, ((BitmapDrawable) contentView(shown).getDrawable()).getBitmap().getWidth());
		Await.until("the impression", () -> server.count("/track") == 1);

		shown.getRootLayout().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Await.until("the close", () -> events.seen.contains("closed true"));
		assertTrue(shown.isFinishing());
		assertEquals("[loaded, shown true, closed true]", events.seen.toString());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void aPictureAsLargeAsTheAdSpaceShowsWithinItsFrame() throws Exception {
		server.imageWidth = 320;
		server.imageHeight = 480;
		for (int i = 0; i < 3; i++) {
			events.loaded = null;
			assertEquals(320, ((BitmapDrawable) contentView(show(requestLoadedAd())).getDrawable()).getBitmap().getWidth());
		}
		assertEquals(3, Collections.frequency(events.seen, "shown true"));

		// past the images' cache time both are fetched again, and the frame answers last
		events.loaded = null;
		CmcmAdManager manager = requestLoadedAd();
		expireCachedImages();
		server.frameDelayMs = 500;
		InterstitialActivity shown = show(manager);
		assertEquals(320, ((BitmapDrawable) contentView(shown).getDrawable()).getBitmap().getWidth());
		Await.until("the frame", () -> ((FrameLayout) contentView(shown).getParent()).getBackground() != null);
		assertEquals(4, Collections.frequency(events.seen, "shown true"));

		// without its frame the picture is scaled to 90% of the screen's width
		events.loaded = null;
		manager = requestLoadedAd();
		expireCachedImages();
		server.frameStatus = 404;
		assertEquals(288, ((BitmapDrawable) contentView(show(manager)).getDrawable()).getBitmap().getWidth());
	}

	private void expireCachedImages() throws Exception {
		for (File kept : new File(app.getCacheDir(), "_images").listFiles()) {
			RandomAccessFile expired = new RandomAccessFile(kept, "rw");
			expired.writeLong(0);
			expired.close();
		}
	}

	@Test
	public void aRequestCarriesTheNetworkFixWhenGpsHasNone() throws Exception {
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(2.25);
		fix.setAccuracy(50);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		CmcmAdManager manager = new CmcmAdManager(app, server.url("/ad"), "pub-1", true);
		manager.setListener(events);
		manager.requestAd();
		Await.until("the ad", () -> events.loaded != null);
		assertTrue(server.requests.get(0), server.requests.get(0).contains("&lat=48.5&lon=2.25&"));
	}

	private static int queueThreads() {
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("RequestQueue") && thread.isAlive()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void closedAdScreensLeaveNoQueueThreads() throws Exception {
		CmcmAdManager manager = requestLoadedAd();
		int before = queueThreads();
		manager.showAd();
		Intent started = shadowOf(app).getNextStartedActivity();
		ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
		Await.until("the image", () -> contentView(screen.get()).getDrawable() != null);
		screen.get().getRootLayout().getChildAt(1).performClick();
		screen.pause().stop().destroy();
		Robolectric.buildActivity(CmcmInterstitialActivity.class, started).setup().pause().stop().destroy();
		Await.until("the screens' queues to end", () -> queueThreads() <= before);
	}

	@Test
	@Config(qualifiers = "land")
	public void aLandscapeScreenAtItsNaturalRotationIsLockedLandscape() throws Exception {
		shadowOf(app.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		CmcmAdManager manager = requestLoadedAd();
		manager.showAd();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(InterstitialActivity.class, started).setup().get().getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(CmcmInterstitialActivity.class, started).setup().get().getRequestedOrientation());
	}

	@Test
	public void clickOpensTheUrlByItsClickType() throws Exception {
		InterstitialActivity shown = show(requestLoadedAd());
		contentView(shown).performClick();
		Await.until("the close", () -> events.seen.contains("closed false"));
		assertEquals("[loaded, shown true, clicked, closed false]", events.seen.toString());
		Intent web = shadowOf(shown).getNextStartedActivity();
		assertEquals(InAppWebView.class.getName(), web.getComponent().getClassName());
		InAppWebView view = Robolectric.buildActivity(InAppWebView.class, web).setup().get();
		WebView page = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.url("/click"), shadowOf(page).getLastLoadedUrl());

		server.clickType = "BROWSER";
		events.loaded = null;
		shown = show(requestLoadedAd());
		contentView(shown).performClick();
		Intent view2 = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view2.getAction());
		assertEquals(Uri.parse(server.url("/click")), view2.getData());
	}

	@Test
	public void noAdOrErrorAnswersNoAdFound() throws Exception {
		for (int code : new int[] { 1, 2 }) {
			server.adCode = code;
			events.seen.clear();
			CmcmAdManager manager = new CmcmAdManager(app, server.url("/ad"), "pub-1", false);
			manager.setListener(events);
			manager.requestAd();
			Await.until("the answer to code " + code, () -> !events.seen.isEmpty());
			assertEquals("[noAd]", events.seen.toString());
			assertFalse(manager.isAdLoaded());
		}

		// a request that can't be built is tried once more, then answered with no ad
		events.seen.clear();
		Context noLocation = new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				if (Context.LOCATION_SERVICE.equals(name)) {
					throw new SecurityException("location is off");
				}
				return super.getSystemService(name);
			}
		};
		CmcmAdManager manager = new CmcmAdManager(noLocation, server.url("/ad"), "pub-1", true);
		manager.setListener(events);
		manager.requestAd();
		Await.until("the answer to a request that can't be built", () -> !events.seen.isEmpty());
		assertEquals("[noAd]", events.seen.toString());
		assertEquals(2, server.count("/ad"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyPublisherIdIsRefused() {
		new CmcmAdManager(app, server.url("/ad"), "", false);
	}

	@Test
	public void loadAdShowsAGivenResponse() throws Exception {
		String json = "{\"code\":0,\"ad\":{\"img\":\"" + server.url("/img.png") + "\",\"clkurl\":\"" + server.url("/click") + "\"}}";
		CmcmAdResponse response = new CmcmRequestGeneralAd(new ByteArrayInputStream(json.getBytes("UTF-8")))
				.sendRequest(new CmcmAdRequest());
		CmcmAdManager manager = new CmcmAdManager(app, response);
		manager.setListener(events);
		manager.loadAd();
		Await.until("the image", () -> events.loaded != null);
		assertTrue(manager.isAdLoaded());

		manager.showAd();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CmcmInterstitialActivity.class.getName(), started.getComponent().getClassName());
		CmcmInterstitialActivity shown = Robolectric.buildActivity(CmcmInterstitialActivity.class, started).setup().get();
		shown.onBackPressed();
		Await.until("the close", () -> events.seen.contains("closed true"));
		assertEquals("[loaded, shown true, closed true]", events.seen.toString());
	}
}
