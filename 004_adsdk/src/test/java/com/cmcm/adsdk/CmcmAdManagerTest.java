package com.cmcm.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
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
		for (File kept : new File(app.getCacheDir(), "_images").listFiles()) {
			RandomAccessFile expired = new RandomAccessFile(kept, "rw");
			expired.writeLong(0);
			expired.close();
		}
		server.frameDelayMs = 500;
		InterstitialActivity shown = show(manager);
		assertEquals(320, ((BitmapDrawable) contentView(shown).getDrawable()).getBitmap().getWidth());
		Await.until("the frame", () -> ((FrameLayout) contentView(shown).getParent()).getBackground() != null);
		assertEquals(4, Collections.frequency(events.seen, "shown true"));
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
