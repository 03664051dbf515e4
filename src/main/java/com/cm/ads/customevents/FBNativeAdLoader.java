/*
 * Starts one NativeAd per placement id in a single pass and counts the answers. Each error or load
 * moves the counter on, and the answer that brings it to count sends onDone. Clicks are passed
 * through but are not counted. clear destroys every ad made and empties both lists.
 */
package com.cm.ads.customevents;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one native ad for each of the first count placement ids. The callback hears of each ad,
 * then onDone once every ad has answered, with the ads that loaded.
 */
public class FBNativeAdLoader {

	public interface ICallback {
		void onError(NativeAd nativeAd, AdError adError);

		void onAdLoaded(NativeAd nativeAd);

		void onAdClicked(NativeAd nativeAd);

		void onDone(boolean isEmpty, List<NativeAd> nativeAds);
	}

	private final Context context;
	private final ICallback callback;
	private final int count;
	private final List<String> placementIds;
	private final List<NativeAd> ads = new ArrayList<NativeAd>();
	private final List<NativeAd> loaded = new ArrayList<NativeAd>();
	/**
	 * Never reset. A second loadAd on the same loader pushes this past count without ever
	 * equalling it, so no second onDone comes.
	 */
	private int answered;

	public FBNativeAdLoader(Context context, ICallback callback, int count, List<String> placementIds) {
		this.context = context;
		this.callback = callback;
		this.count = count;
		this.placementIds = placementIds;
	}

	public void loadAd() {
		// placementIds must hold at least count entries. A count of 0 starts nothing, and onDone
		// never comes.
		for (int i = 0; i < count; i++) {
			final NativeAd nativeAd = new NativeAd(context, placementIds.get(i));
			ads.add(nativeAd);
			nativeAd.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					callback.onError(nativeAd, error);
					answered();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					loaded.add(nativeAd);
					callback.onAdLoaded(nativeAd);
					answered();
				}

				@Override
				public void onAdClicked(Ad ad) {
					callback.onAdClicked(nativeAd);
				}
			});
			nativeAd.loadAd();
		}
	}

	private void answered() {
		if (++answered == count) {
			// isEmpty is true when every ad failed. The copy means a later clear does not empty
			// the list the callback holds.
			callback.onDone(loaded.isEmpty(), new ArrayList<NativeAd>(loaded));
		}
	}

	/** Destroys the ads this loader made. */
	public void clear() {
		for (NativeAd ad : ads) {
			ad.destroy();
		}
		ads.clear();
		loaded.clear();
	}
}
