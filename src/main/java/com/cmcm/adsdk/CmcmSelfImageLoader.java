/*
 * A thin subclass. All loading and caching comes from ImageLoader, which receives the request
 * queue and bitmap memory cache unchanged.
 */
package com.cmcm.adsdk;

import android.content.Context;

import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.BitmapImageCache;
import com.cm.ads.loader.toolbox.ImageLoader;

/**
 * The SDK's image loader: bitmaps kept in the given memory cache, fetched through the queue and
 * its disk cache. Subclasses set each request up in makeRequest.
 */
public class CmcmSelfImageLoader extends ImageLoader {

	public CmcmSelfImageLoader(Context context, RequestQueue queue, BitmapImageCache imageCache) {
		super(queue, imageCache);
	}
}
