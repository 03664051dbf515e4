/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cm.ads.loader.Listener;
import com.cm.ads.loader.NetroidError;
import com.cm.ads.loader.Request;

/**
 * Fetches an image and decodes it into a Bitmap.
 */
public class ImageRequest extends Request<Bitmap> {

	public ImageRequest(String url, Listener<Bitmap> listener) {
		super(url, listener);
	}

	@Override
	protected Bitmap parse(byte[] data) throws NetroidError {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new NetroidError("Not an image: " + getUrl());
		}
		return bitmap;
	}
}
