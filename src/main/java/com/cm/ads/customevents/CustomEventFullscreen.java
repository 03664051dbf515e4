/*
 * Base for fullscreen ad adapters. A caller passes a listener and an impression URL to
 * loadFullscreen, checks isAdLoaded, then calls showFullscreen. The protected fields are there for
 * subclasses to fill. reportImpression reads trackingPixel, so it reports nothing until that field
 * is set. It then fires the request on a background thread without waiting for the answer.
 */
package com.cm.ads.customevents;

import android.content.Context;
import android.text.TextUtils;

import com.cm.ads.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A custom event that shows a fullscreen ad of another network.
 */
public abstract class CustomEventFullscreen extends CustomEvent {

	protected CustomEventFullscreenListener listener;
	/** The URL that counts an impression of this event's ad. */
	protected String trackingPixel;

	/**
	 * Loads an ad; the listener hears how it went.
	 *
	 * @param optionalParameters the network's placement id(s)
	 * @param trackingPixel the impression URL, requested by reportImpression
	 */
	public abstract void loadFullscreen(Context context, CustomEventFullscreenListener listener,
			String optionalParameters, String trackingPixel, int fallback);

	public abstract void showFullscreen();

	public abstract boolean isAdLoaded();

	/** Requests the tracking URL on a thread of its own; "http://" is added when it has no scheme. */
	protected void reportImpression() {
		if (TextUtils.isEmpty(trackingPixel)) {
			return;
		}
		final String url = trackingPixel.startsWith("http://") || trackingPixel.startsWith("https://")
				? trackingPixel : "http://" + trackingPixel;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
					// Reading the response code is what sends the request; the body is never read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					// A failure is only logged, and the impression is not tried again.
					Log.e("Impression not reported", e);
				}
			}
		}).start();
	}
}
