/*
 * Static sharing helpers bound to one Activity. init stores the activity and a main-looper
 * Handler, and must run first because every path uses them. The int-based directShare overloads
 * and shareImage post Runnables to that Handler, so intents start on the main thread. The paths
 * end in sendIntent or shareApp. These build an ACTION_SEND intent that carries an image stream
 * when a file is available and plain text otherwise. loadAssetFile supplies asset images as files
 * for these intents.
 */
package com.teltano.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cleanmaster.bigbang.R;
import com.cm.ads.Util;
import com.teltano.util.IoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareJNI {
	private static final String TAG = "ShareJNI";
	static final String SHARE_URL = "http://www.sharelink.example";
	private static final String SHARE_IMAGE_NAME = "app_share_pic.jpg";
	static Activity activity;
	static Handler handler;
	/**
	 * Set by setShareImage; sendSharedImage builds a File from it, so it must be set before a
	 * PlatformShareTask runs.
	 */
	private static String shareImagePath;

	public static void init(Activity activity) {
		ShareJNI.activity = activity;
		ShareJNI.handler = new Handler(Looper.getMainLooper());
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	public static void setShareImage(String imagePath) {
		shareImagePath = imagePath;
		// ownerOnly is false, so every app can read the file, including the target app that
		// receives it through a file URI.
		new File(imagePath).setReadable(true, false);
	}

	/**
	 * The index order matches the int type passed to directShare, e.g. type 5 picks FACEBOOK. An
	 * index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	static final Platform[] platforms = { Platform.SINA, Platform.QZONE,
			Platform.QQ, Platform.WEIXIN, Platform.WEIXIN_CIRCLE,

			Platform.FACEBOOK, Platform.GOOGLEPLUS, Platform.TWITTER,
			Platform.INSTAGRAM, };

	public static void directShare(int type, String imageName, String message,
			String url) {
		Platform platform = platforms[type];
		handler.post(new ShareWithImageTask(platform, imageName, message, url));
	}

	public static void directShare(String message, String imgPath, String url) {
	}

	public static void shareImage(String imagePath) {
		handler.post(new ShareImageTask(imagePath));
	}

	static void shareWithImage(Platform from, String imageName, String message,
			String url) {
		Log.d(TAG, "img:" + imageName);
		File imgFile = loadAssetFile(imageName);
		// Only these four platforms send an intent; the others return after the asset lookup.
		switch (from) {
		case FACEBOOK:
		case TWITTER:
		case GOOGLEPLUS:
		case INSTAGRAM:
			sendIntent(from, imgFile, message);
			break;
		default:
			break;
		}
	}

	public static void directShare(int type) {
		Platform platform = platforms[type];
		handler.post(new PlatformShareTask(platform));
	}

	private static void sendIntent(Platform platform, File imgFile,
			String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null file, such as one from a failed asset copy, yields a text-only share.
		if (imgFile != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
			intent.setType("image/jpeg");
		} else {
			intent.setType("text/plain");
		}
		if (text != null) {
			// The URL suffix is appended with a space, e.g. text "hi" becomes "hi " + SHARE_URL +
			// "/bigbang".
			intent.putExtra(Intent.EXTRA_TEXT, text + " "
					+ ShareJNI.SHARE_URL + "/bigbang");
		}
		switch (platform) {
		case FACEBOOK:
			intent.setPackage("com.facebook.katana");
			break;
		case TWITTER:
			intent.setPackage("com.twitter.android");
			break;
		case GOOGLEPLUS:
			intent.setPackage("com.google.android.apps.plus");
			break;
		case INSTAGRAM:
			intent.setPackage("com.instagram.android");
			break;
		default:
			// For sendSharedImage this is the only platform filter; the first five platforms start
			// nothing.
			return;
		}
		try {
			// A missing target app raises ActivityNotFoundException, which is swallowed, so the
			// share then does nothing.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	static void sendSharedImage(Platform platform) {
		// Uses a fixed message. shareImagePath must already be set, or the File constructor throws
		// NullPointerException.
		sendIntent(platform, new File(shareImagePath),
				"BigBang! I couldn't stop!");
	}

	static enum Platform {
		SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, FACEBOOK, GOOGLEPLUS, TWITTER, INSTAGRAM;
	}

	public static void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				activity.getString(R.string.share_text) + SHARE_URL);
		File imgFile = getShareImageFile();
		if (imgFile != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
		} else {
			intent.setType("text/plain");
		}
		try {
			activity.startActivity(intent);
			// The analytics event is recorded only after startActivity returns without throwing.
			MobclickAgent.onEvent(activity, "shareApp");
		} catch (Exception err) {
		}
	}

	private static File getShareImageFile() {
		return loadAssetFile(SHARE_IMAGE_NAME);
	}

	// Copies the asset into app-private storage once and makes it readable for other apps.
	private static File loadAssetFile(String name) {
		// The file is a path in the app's private files directory, named after the asset. An
		// existing file is returned without comparing its contents, so a changed asset is not
		// copied again.
		File file = activity.getFileStreamPath(name);
		if (file.exists()) {
			return file;
		}
		AssetManager am = activity.getAssets();
		InputStream input = null;
		FileOutputStream os = null;
		try {
			input = am.open(name);
			os = new FileOutputStream(file);
			IoUtils.copy(input, os);
			file.setReadable(true, false);
		} catch (IOException err) {
			// Returns null on failure, and callers then fall back to text-only sharing; the partial
			// copy is removed so a later call copies the asset again.
			file.delete();
			return null;
		} finally {
			// Runs on success and on failure; if am.open failed, both streams are still null here.
			Util.closeQuietly(input);
			Util.closeQuietly(os);
		}
		return file;
	}
}
