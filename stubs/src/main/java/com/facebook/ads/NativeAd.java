/*
 * Stand-in (stubs/): the Facebook Audience Network SDK, an ad service, is not rebuilt. Ads load
 * and show plainly, on the main thread; a load fails only when a test sets AdError.loadError.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad: its texts are made from the placement id; clicks on the registered view are
 * reported to the listener.
 */
public class NativeAd extends StandInAd {
	private final String placementId;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public String getAdTitle() {
		return "Ad " + placementId;
	}

	public String getAdBody() {
		return "An ad of placement " + placementId;
	}

	public String getAdCallToAction() {
		return "Open";
	}

	/** Clicks on the view, or on any view in it, count as clicks on the ad. */
	public void registerViewForInteraction(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(NativeAd.this);
			}
		});
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				registerViewForInteraction(group.getChildAt(i));
			}
		}
	}
}
