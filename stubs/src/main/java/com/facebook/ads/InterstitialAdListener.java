/*
 * Stand-in (stubs/): the Facebook Audience Network SDK, an ad service, is not rebuilt. Ads load
 * and show plainly, on the main thread; a load fails only when a test sets AdError.loadError.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
