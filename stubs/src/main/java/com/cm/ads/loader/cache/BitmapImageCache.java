/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps in memory, by URL, up to maxSize bytes; the least recently used go first.
 */
public class BitmapImageCache extends LruCache<String, Bitmap> {

	public BitmapImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
