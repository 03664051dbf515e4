/*
 * Callbacks FBNativeAdManager makes. Only onAdClicked names the ad concerned; the others cover the
 * whole set.
 */
package com.cm.ads.customevents;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

/**
 * What FBNativeAdManager tells FaceBookFullscreen about its native ads.
 */
public interface FBNativeAdListener {

	void onAdLoaded();

	void onAdClicked(NativeAd ad);

	void onError(AdError error);

	void onAdOpened();

	void onAdClosed();
}
