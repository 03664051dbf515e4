package com.cm.ads.customevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.ads.Await;
import com.facebook.ads.AdError;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FaceBookEventsTest {

	/** What the ad caller's listener heard, in order. */
	static class Events implements CustomEventFullscreenListener {
		final List<String> seen = new ArrayList<String>();

		public void onFullscreenLoaded(CustomEventFullscreen fullscreen) {
			seen.add("loaded");
		}

		public void onFullscreenFailed(String error) {
			seen.add(error);
		}

		public void onFullscreenOpened() {
			seen.add("opened");
		}

		public void onFullscreenClosed() {
			seen.add("closed");
		}

		public void onFullscreenLeftApplication() {
			seen.add("left");
		}
	}

	private final Events events = new Events();
	private StandInServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		// the manager keeps the context of its first caller; each test is a new app
		Field instance = FBNativeAdManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = StandInServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AdError.loadError = null;
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void nativeFullscreenShowsThePagesAndReportsCloseAndClick() throws Exception {
		FaceBookFullscreen fullscreen = new FaceBookFullscreen();
		fullscreen.loadFullscreen(host, events, "id1,id2", server.url("/track"), 0);
		idle();
		assertEquals("[loaded]", events.seen.toString());
		assertTrue(fullscreen.isAdLoaded());

		fullscreen.showFullscreen();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(2, started.getIntExtra(FBNativeActivity.NATIVE_AD_COUNTS, 0));
		assertEquals("[loaded, opened]", events.seen.toString());
		Await.until("the impression", () -> server.count("/track") == 1);

		FBNativeActivity activity = Robolectric.buildActivity(FBNativeActivity.class, started).setup().get();
		ViewPager pager = activity.findViewById(1001);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(activity.findViewById(181));
		assertNull(activity.findViewById(182));
		assertNotNull(withText(pager, "Ad id1"));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, pager.getCurrentItem());

		activity.findViewById(103).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("[loaded, opened, closed]", events.seen.toString());

		activity = Robolectric.buildActivity(FBNativeActivity.class, started).setup().get();
		withText(activity.findViewById(1001), "Ad id2").performClick();
		assertTrue(activity.isFinishing());
		assertEquals("[loaded, opened, closed, left]", events.seen.toString());
	}

	@Test
	public void interstitialOpensWithAnImpressionAndCloses() throws Exception {
		FaceBookIntersititial interstitial = new FaceBookIntersititial();
		interstitial.loadFullscreen(host, events, "p1", server.url("/track"), 0);
		idle();
		assertTrue(interstitial.isAdLoaded());
		interstitial.showFullscreen();
		assertEquals("[loaded, opened]", events.seen.toString());
		Await.until("the impression", () -> server.count("/track") == 1);
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("[loaded, opened, closed]", events.seen.toString());
	}

	@Test
	public void errorsReachTheCallerAsCodes() {
		CustomEventFullscreen[] both = { new FaceBookFullscreen(), new FaceBookIntersititial() };
		for (CustomEventFullscreen event : both) {
			event.loadFullscreen(host, events, "", server.url("/track"), 0);
		}
		AdError.loadError = AdError.NO_FILL;
		for (CustomEventFullscreen event : both) {
			event.loadFullscreen(host, events, "p1", server.url("/track"), 0);
			idle();
		}
		AdError.loadError = AdError.INTERNAL_ERROR;
		for (CustomEventFullscreen event : both) {
			event.loadFullscreen(host, events, "p1", server.url("/track"), 0);
			idle();
		}
		assertEquals("[AD_ERROR_PARAMETER, AD_ERROR_PARAMETER, AD_ERROR_NO_AD_FOUND, AD_ERROR_NO_AD_FOUND, "
				+ "AD_ERROR_NO_AD_FOUND, ERROR_CODE_INTERNAL_ERROR]", events.seen.toString());
	}
}
