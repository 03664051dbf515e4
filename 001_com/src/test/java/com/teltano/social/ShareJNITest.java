package com.teltano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cleanmaster.bigbang.AppRun;
import com.cleanmaster.bigbang.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareJNITest {

	private static Intent next(ShadowActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getNextStartedActivity();
	}

	@Test
	public void sharesImagesToThePlatforms() throws Exception {
		AppRun app = AppRun.start();
		MainActivity main = app.activity;
		ShadowActivity activity = shadowOf(main);
		File shot = new File(main.getFilesDir(), "shot.png");
		new FileOutputStream(shot).close();

		ShareJNI.shareImage(shot.getPath());
		Intent intent = next(activity);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(Uri.fromFile(shot), intent.getParcelableExtra(Intent.EXTRA_STREAM));

		String[] packages = { null, null, null, null, null, "com.facebook.katana", "com.google.android.apps.plus",
				"com.twitter.android", "com.instagram.android" };
		for (int type = 0; type < packages.length; type++) {
			ShareJNI.directShare(type, "app_share_pic.jpg", "Beat me", "http://u");
			intent = next(activity);
			if (packages[type] == null) {
				assertNull(intent);
			} else {
				assertEquals(packages[type], intent.getPackage());
				assertEquals("Beat me http://www.sharelink.example/bigbang", intent.getStringExtra(Intent.EXTRA_TEXT));
				assertEquals(Uri.fromFile(main.getFileStreamPath("app_share_pic.jpg")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
			}
		}

		ShareJNI.setShareImage(shot.getPath());
		ShareJNI.directShare(7);
		intent = next(activity);
		assertEquals("com.twitter.android", intent.getPackage());
		assertEquals(Uri.fromFile(shot), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		app.stop();
	}
}
