/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.toolbox;

import android.graphics.Bitmap;

import com.cm.ads.loader.Listener;
import com.cm.ads.loader.NetroidError;
import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.BitmapImageCache;
import com.cm.ads.loader.request.ImageRequest;

/**
 * Loads images by URL: from the memory cache at once, else through the queue, on the main thread.
 */
public class ImageLoader {
	private final RequestQueue queue;
	private final BitmapImageCache cache;

	public ImageLoader(RequestQueue queue, BitmapImageCache cache) {
		this.queue = queue;
		this.cache = cache;
	}

	public ImageContainer get(final String url, final ImageListener listener) {
		Bitmap cached = cache.get(url);
		final ImageContainer container = new ImageContainer(url, cached);
		if (cached != null) {
			listener.onSuccess(container, true);
			return container;
		}
		// On a cache miss the listener hears nothing until the load ends, and every call queues
		// its own request; Netroid's ImageLoader, like Volley's, answers at once with a null
		// bitmap and joins calls for one URL onto one request.
		ImageRequest request = new ImageRequest(url, new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				cache.put(url, bitmap);
				container.bitmap = bitmap;
				listener.onSuccess(container, false);
			}

			@Override
			public void onError(NetroidError error) {
				listener.onError(error);
			}
		});
		makeRequest(request);
		queue.add(request);
		return container;
	}

	/** Sets a new request up before it is queued; a subclass may set its cache expiry here. */
	public void makeRequest(ImageRequest request) {
	}

	public interface ImageListener {
		void onSuccess(ImageContainer response, boolean isImmediate);

		void onError(NetroidError error);
	}

	public static class ImageContainer {
		private final String requestUrl;
		private Bitmap bitmap;

		ImageContainer(String requestUrl, Bitmap bitmap) {
			this.requestUrl = requestUrl;
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getRequestUrl() {
			return requestUrl;
		}
	}
}
