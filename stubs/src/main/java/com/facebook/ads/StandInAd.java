/*
 * Stand-in (stubs/): the Facebook Audience Network SDK, an ad service, is not rebuilt. Ads load
 * and show plainly, on the main thread; a load fails only when a test sets AdError.loadError.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load answered on the main thread: with AdError.loadError when a test has set it, else loaded.
 */
abstract class StandInAd implements Ad {
	AdListener listener;
	boolean loaded;

	@Override
	public void loadAd() {
		final AdError error = AdError.loadError;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(StandInAd.this, error);
				} else {
					loaded = true;
					listener.onAdLoaded(StandInAd.this);
				}
			}
		});
	}

	@Override
	public boolean isAdLoaded() {
		return loaded;
	}

	@Override
	public void destroy() {
		loaded = false;
	}
}
