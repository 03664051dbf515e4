/*
 * Keeps one shared manager that loads Facebook native ads for a set of placement IDs and shows
 * them full screen in FBNativeActivity. Callers get the instance, call init with the IDs, set a
 * listener, then call loadAd. The FBNativeAdLoader reports back through onDone, which adds the
 * loaded ads to the shared list and then signals either onAdLoaded or a NO_FILL error.
 * showFullscreen starts the activity once that list holds ads, and release empties the list and
 * drops the loader.
 */
package com.cm.ads.customevents;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FBNativeAdManager {
    private static final String LOG_TAG = "FBNativeAdManager";
    /**
     * Single shared instance; only the Context passed on the first getInstance call is kept, and
     * later calls ignore theirs.
     */
    private static FBNativeAdManager mInstance = null;
    private FBNativeAdListener listener;

    private Context context = null;
    private List<String> placementIdList = null;
    private List<NativeAd> nativeadList = null;

    FBNativeAdLoader adLoader = null;

    /**
     * loaderLocker guards adLoader, while locker guards the ad list and the listener.
     */
    private final byte[] loaderLocker = new byte[0]; // loader lock
    private final byte[] locker = new byte[0]; // data lock

    private FBNativeAdManager(Context context) {
        this.context = context;
    }

    public static synchronized FBNativeAdManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FBNativeAdManager(context);
        }

        return mInstance;
    }

    public boolean init(String[] placementIds) {
        synchronized (locker) {
            // Each init swaps in a new empty list, so ads from an earlier load are dropped.
            nativeadList = new ArrayList<NativeAd>();
            nativeadList.clear();

            if (placementIds != null) {
                placementIdList = new ArrayList<String>();
                for (String id : placementIds) {
                    // Null and empty IDs are skipped: {"a","","b"} keeps two IDs and returns true,
                    // while {""} keeps none and returns false.
                    if (!TextUtils.isEmpty(id)) {
                        placementIdList.add(id);
                    }
                }

                return placementIdList.size() == 0 ? false : true;
            } else {
                return false;
            }
        }
    }

    public void setListener(FBNativeAdListener listener) {
        synchronized (locker) {
            this.listener = listener;
        }
    }

    public void loadAd() {
        synchronized (loaderLocker) {
            // init must have run with a non-null array first, since placementIdList supplies both
            // the count and the IDs here.
            adLoader = new FBNativeAdLoader(context, new FBNativeAdLoader.ICallback() {

                @Override
                public void onError(NativeAd nativeAd, AdError adError) {
                    Log.e(LOG_TAG, "onError");
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    Log.i(LOG_TAG, "onAdLoaded");
                }

                @Override
                public void onAdClicked(NativeAd nativeAd) {
                    Log.i(LOG_TAG, "onAdClicked");
                    // A click closes the open FBNativeActivity before passing the click to the
                    // listener.
                    if (FBNativeActivity.activity != null) {
                        FBNativeActivity.activity.finish();
                    }
                    if (listener != null) {
                        listener.onAdClicked(nativeAd);
                    }
                }

                @Override
                public void onDone(boolean isEmpty, List<NativeAd> nativeAds) {
                    Log.i(LOG_TAG, "onDone");
                    // Only ads whose isAdLoaded is true are kept, yet onAdLoaded is still
                    // signalled even if none pass that check.
                    if (isEmpty == false) {
                        for (NativeAd nad : nativeAds) {
                            if (nad.isAdLoaded()) {
                                nativeadList.add(nad);
                            }
                        }
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    } else {
                        Log.i(LOG_TAG, "Ad is empty!");
                        if (listener != null) {
                            listener.onError(AdError.NO_FILL);
                        }
                    }
                }
            }, placementIdList.size(), placementIdList);

            adLoader.loadAd();
        }
    }

    /*
     * show full screen ad
     */
    public void showFullscreen() {
        // With an empty list this does nothing and reports no error.
        if (isAdLoaded()) {
            showAd();
        }
    }

    public boolean isAdLoaded() {
        synchronized (locker) {
            return (nativeadList != null && nativeadList.isEmpty() == false) ? true
                    : false;
        }
    }

    private void showAd() {
        synchronized (locker) {
            Intent i = new Intent(context, FBNativeActivity.class);
            // The activity gets the ad count as the "native_ad_counts" extra, and onAdOpened fires
            // right after the start request.
            i.putExtra("native_ad_counts", nativeadList.size());
            context.startActivity(i);

            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }

    public void release() {
        synchronized (locker) {
            // The list is emptied but stays non-null, so isAdLoaded returns false afterwards.
            nativeadList.clear();
        }
        synchronized (loaderLocker) {
            if (adLoader != null) {
                adLoader.clear();
                adLoader = null;
            }
        }
    }

    public List<NativeAd> getAdList() {
        // Returns the live list rather than a copy, so callers see later additions and clears.
        return this.nativeadList;
    }

    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * Lets code without a reference report a close; this does nothing before the first getInstance
     * call.
     */
    public static void closeAd() {
        if (mInstance != null) {
            mInstance.onAdClosed();
        }
    }
}
