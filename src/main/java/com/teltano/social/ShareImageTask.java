/*
 * Shares one image file, given by path, through an ACTION_SEND intent with the share subject and
 * the share text plus SHARE_URL; ShareJNI.shareImage posts it to the main-looper handler, and
 * ShareJNI.init must have set activity before it runs.
 */
package com.teltano.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cleanmaster.bigbang.R;

import java.io.File;

final class ShareImageTask implements Runnable {
	final String imagePath;

	ShareImageTask(String imagePath) {
		this.imagePath = imagePath;
	}

	public void run() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				ShareJNI.activity.getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				ShareJNI.activity.getString(R.string.share_text)
						+ ShareJNI.SHARE_URL);
		intent.setType("image/*");
		File imgFile = new File(imagePath);
		// Made world-readable so the receiving app can read the path URI.
		imgFile.setReadable(true, false);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
		// When no installed app accepts the send, the exception is dropped and nothing is shared.
		try {
			ShareJNI.activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}
}
