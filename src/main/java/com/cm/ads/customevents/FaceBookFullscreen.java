package com.cm.ads.customevents;

import android.content.Context;
import android.text.TextUtils;

import com.cm.ads.Const;
import com.cm.ads.Log;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

/**
 * Fullscreen custom event backed by the FBNativeAdManager singleton. optionalParameters holds one
 * placement ID or several IDs separated by commas.
 */
public class FaceBookFullscreen extends CustomEventFullscreen{
	private FBNativeAdManager fbnAdManager = null;

	@Override
	public void loadFullscreen(Context context,
			CustomEventFullscreenListener customEventFullscreenListener,
			String optionalParameters, String click_pixel_url, int fallback) {
		listener = customEventFullscreenListener;
		trackingPixel = click_pixel_url;
		if (!TextUtils.isEmpty(optionalParameters)) {
			String[] placementIds;
			if (optionalParameters.contains(",") == false) {
				// only one ID
				placementIds = new String[] {optionalParameters};
			} else {
				// "a,,b" gives {"a", "", "b"}. init drops the empty entry, so two IDs are loaded.
				placementIds = optionalParameters.split(",");
			}
			try { // Make sure SDK was added to the build path
				// Checks that the SDK classes are present. If one is missing, the failure is
				// reported and the method returns before the manager is touched.
				Class.forName("com.facebook.ads.NativeAd");
				Class.forName("com.facebook.ads.AdListener");
				Class.forName("com.facebook.ads.AdError");
				Class.forName("com.facebook.ads.Ad");
			} catch (ClassNotFoundException e) {
				Log.e(e.getMessage());
				if (listener != null) {
					listener.onFullscreenFailed(Const.AD_ERROR_CLASS_NOT_FOUND);
				}
				return;
			}

			// The manager is shared, so setListener replaces any earlier listener. Only the latest
			// instance receives callbacks.
			fbnAdManager = FBNativeAdManager.getInstance(context);
			fbnAdManager.init(placementIds);
			fbnAdManager.setListener(createAdListener());
			fbnAdManager.loadAd();
		} else {
			Log.e("placementId is empty!");
			if (listener != null) {
				listener.onFullscreenFailed(Const.AD_ERROR_PARAMETER);
			}
		}
	}

	private FBNativeAdListener createAdListener() {
		return new FBNativeAdListener() {

			@Override
			public void onAdLoaded() {
				// Ad loaded callback
				Log.d("FaceBook onAdLoaded");
				if (listener != null) {
					listener.onFullscreenLoaded(FaceBookFullscreen.this);
				}
			}

			/**
             * Invoked when the native ad is clicked.
             * @param ad the clicked ad
             */

			public void onAdClicked(NativeAd ad) {
				// Ad clicked callback
				Log.d("FaceBook onAdClicked");
				if (listener != null) {
					listener.onFullscreenLeftApplication();
				} 

			} 

			/**
			 * Invoked when there was an error in loading the ad. 
			 */

			public void onError(AdError error) {
				// Ad error callback
				String str_errCode = null;
				// The manager reports an empty load as NO_FILL, which maps here to
				// AD_ERROR_NO_AD_FOUND. Other errors pass through their SDK message.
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

			/**
			 * Invoked immediately before the ad begins to overlay the application.
			 */

			public void onAdOpened() {
				Log.d("FaceBook onAdOpened");
				if (listener != null) { // call impression listener to report first impression.
					// The impression is reported before onFullscreenOpened, and only when a
					// listener is set.
					reportImpression();
					listener.onFullscreenOpened();
				}
			}

			/**
			 * Invoked immediately after an ad has be removed from an overlay.
			 */
			@Override
			public void onAdClosed() {
				Log.d("FaceBook onAdClosed");
				if (listener != null) {
					listener.onFullscreenClosed();
				} 
			}

			
		};
	}

	public void showFullscreen() {
		// Does nothing when loading has not started or no ads are ready.
		if ((fbnAdManager != null) && fbnAdManager.isAdLoaded()) {
			fbnAdManager.showFullscreen();
		}
	};

	public boolean isAdLoaded(){
	    return fbnAdManager != null ? fbnAdManager.isAdLoaded() : false;
	};
}
