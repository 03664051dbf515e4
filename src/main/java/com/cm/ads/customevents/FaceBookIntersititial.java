/*
 * Wraps a Facebook InterstitialAd as a CustomEventFullscreen. loadFullscreen checks the placement
 * ID and that the SDK classes are present, then creates the ad, attaches a listener and starts
 * loading. The listener turns SDK callbacks into CustomEventFullscreenListener calls: a load, a
 * click reported as leaving the app, errors as string codes, display with an impression report,
 * and dismissal. showFullscreen and isAdLoaded act only once an ad has been created and has
 * finished loading.
 */
package com.cm.ads.customevents;

import android.content.Context;
import android.text.TextUtils;

import com.cm.ads.Const;
import com.cm.ads.Log;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FaceBookIntersititial extends CustomEventFullscreen{
	private InterstitialAd interstitial;

	/**
	 * Full-sized banners
	 */
	@Override
	public void loadFullscreen(Context context,
			CustomEventFullscreenListener customEventFullscreenListener,
			String optionalParameters, String click_pixel_url, int fallback) {
		
		String placementID = optionalParameters;
		listener = customEventFullscreenListener;
		trackingPixel = click_pixel_url;
		// A null or empty ID fails with AD_ERROR_PARAMETER, and no ad is created.
		if (TextUtils.isEmpty(placementID)) {
			Log.e("placementId is null!");
			if (listener != null) {
				listener.onFullscreenFailed(Const.AD_ERROR_PARAMETER);
			}
		}else{
			// If any listed SDK class is missing, the failure is reported and the method returns
			// before any SDK object is built.
			try { // Make sure SDK was added to the build path
				Class.forName("com.facebook.ads.InterstitialAd");
				Class.forName("com.facebook.ads.InterstitialAdListener");
				Class.forName("com.facebook.ads.AdError");
				Class.forName("com.facebook.ads.Ad");
			} catch (ClassNotFoundException e) {
				Log.e(e.getMessage());
				if (listener != null) {  
					listener.onFullscreenFailed(Const.AD_ERROR_CLASS_NOT_FOUND);
				}
				return;
			}
			// Each call replaces any earlier interstitial held in this field.
			interstitial = new InterstitialAd(context, placementID);
			interstitial.setAdListener(createAdListener());
			interstitial.loadAd();
		}

	}

	private InterstitialAdListener createAdListener() {
		return new InterstitialAdListener() {

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
				Log.d("FaceBook onAdLoaded");
				if (listener != null) {
					listener.onFullscreenLoaded(FaceBookIntersititial.this);
				}
			}

			/**
             * Invoked when the ad is clicked.
             * @param ad the clicked ad
             */

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.d("FaceBook onAdClicked");
				if (listener != null) {
					listener.onFullscreenLeftApplication();
				} 

			} 

			/**
			 * Invoked when there was an error in loading the ad. 
			 */

			@Override
			public void onError(Ad ad, AdError error) {
				// Ad error callback
				String str_errCode = null;
				// Errors are matched by identity: INTERNAL_ERROR becomes a fixed string, NO_FILL
				// becomes AD_ERROR_NO_AD_FOUND, and anything else passes on the SDK message.
				if (error == AdError.INTERNAL_ERROR) {
					str_errCode = "ERROR_CODE_INTERNAL_ERROR";
				} else if (error == AdError.NO_FILL) {
					str_errCode = Const.AD_ERROR_NO_AD_FOUND;
				} else {
					str_errCode = error.getErrorMessage();
				}

				Log.d("FaceBook onError :" + str_errCode);

				if (listener != null) {
					listener.onFullscreenFailed(str_errCode);
				}

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
				Log.d("FaceBook onInterstitialDisplayed");
				// The impression is reported only when a listener is set, and before
				// onFullscreenOpened.
				if (listener != null) { // call impression listener to report first impression.
					reportImpression();
					listener.onFullscreenOpened();
				}
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.d("FaceBook onInterstitialDismissed");
				if (listener != null) {
					listener.onFullscreenClosed();
				} 
			}

		};
	}

	public void showFullscreen() {
		// If the ad is not loaded, nothing is shown and no failure is reported.
		if (interstitial != null && interstitial.isAdLoaded()) {
			interstitial.show();
		}
	};

	public boolean isAdLoaded(){
		return interstitial != null ? interstitial.isAdLoaded() : false;
	};
}
