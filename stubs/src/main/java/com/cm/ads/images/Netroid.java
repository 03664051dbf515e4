/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.images;

import android.content.Context;

import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.DiskCache;

public class Netroid {

	/** A queue of threadPoolSize workers; a null cache means answers are not kept. */
	public static RequestQueue newRequestQueue(Context context, DiskCache cache, int threadPoolSize) {
		return new RequestQueue(cache, threadPoolSize);
	}
}
