/*
 * Stand-in (stubs/): the Facebook Audience Network SDK, an ad service, is not rebuilt. Ads load
 * and show plainly, on the main thread; a load fails only when a test sets AdError.loadError.
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * An interstitial: shown as a plain dialog over the caller's Activity; a tap on it is a click,
 * and dismissing it closes the ad.
 */
public class InterstitialAd extends StandInAd {
	private final Context context;
	private final String placementId;
	private InterstitialAdListener interstitialListener;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
		this.interstitialListener = listener;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		Dialog dialog = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("Ad " + placementId);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(InterstitialAd.this);
			}
		});
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				interstitialListener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		dialog.show();
		interstitialListener.onInterstitialDisplayed(this);
		return true;
	}
}
