/*
 * Serves the SDK's one built-in image. getStaticResource decodes close.png from the class loader
 * on every call, with no caching. cancel and isDownloading keep a downloader's shape for callers.
 */
package com.cmcm.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cm.ads.Log;
import com.cm.ads.Util;

import java.io.InputStream;

/**
 * The SDK's built-in images, read from class-loader resources. Nothing is downloaded, so
 * isDownloading is always false and cancel has nothing to stop.
 */
public class ResourceManager {

	/** The close button image. */
	public static final int CLOSE_BUTTON = 100;

	public static void cancel() {
	}

	public static boolean isDownloading() {
		return false;
	}

	/**
	 * Returns the drawable for a resource id, or null for an unknown id or an unreadable image.
	 */
	public static Drawable getStaticResource(Context ctx, int resourceId) {
		if (resourceId != CLOSE_BUTTON) {
			return null;
		}
		// Found through the class loader of the context's class, so close.png must be packaged as
		// a Java resource at the root, not as an Android resource.
		InputStream in = ctx.getClass().getClassLoader().getResourceAsStream("close.png");
		if (in == null) {
			Log.e("close.png is missing");
			return null;
		}
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			// A file that does not decode gives null. The drawable uses the context's resources
			// for density.
			return b == null ? null : new BitmapDrawable(ctx.getResources(), b);
		} finally {
			// The stream is closed whether decoding succeeds or throws.
			Util.closeQuietly(in);
		}
	}
}
