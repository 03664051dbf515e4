/*
 * Checks the intents ShareJNI starts from the running MainActivity: a plain image share, a direct
 * share by type number that targets a fixed package for types 5 to 8 and starts nothing for 0 to
 * 4, a direct share of an image set beforehand, and the text-only share used when the named
 * picture is missing. Every call only posts the start, so each check first runs the main looper
 * through next().
 */
package com.teltano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareJNITest {

	private static Intent next(ShadowActivity activity) {
		// The share is started from a posted task, so the looper must run before the started
		// intent can be read; with nothing started, getNextStartedActivity gives null.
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
		// The array index is the type number: for 0 to 4 nothing starts, for 5 to 8 the intent
		// names that package.
		for (int type = 0; type < packages.length; type++) {
			ShareJNI.directShare(type, "app_share_pic.jpg", "Beat me", "http://u");
			intent = next(activity);
			if (packages[type] == null) {
				assertNull(intent);
			} else {
				assertEquals(packages[type], intent.getPackage());
				// The text is the message plus a fixed link; the url argument is not used.
				assertEquals("Beat me http://www.sharelink.example/bigbang", intent.getStringExtra(Intent.EXTRA_TEXT));
				// The stream points at the file of that name in the app's private files folder.
				assertEquals(Uri.fromFile(main.getFileStreamPath("app_share_pic.jpg")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
			}
		}

		ShareJNI.setShareImage(shot.getPath());
		// The one-argument form shares the image set just before, to the package of type 7.
		ShareJNI.directShare(7);
		intent = next(activity);
		assertEquals("com.twitter.android", intent.getPackage());
		assertEquals(Uri.fromFile(shot), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		app.stop();
	}

	@Test
	public void sharesTheTextAloneWithoutAPictureAndTheAppWithItsSpace() throws Exception {
		AppRun app = AppRun.start();
		MainActivity main = app.activity;
		ShadowActivity activity = shadowOf(main);
		// Each target package gets a fake activity taking text/plain SEND, so the shared intent
		// can be resolved to it below.
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		String[] packages = { "com.facebook.katana", "com.google.android.apps.plus", "com.twitter.android",
				"com.instagram.android" };
		for (int type = 5; type <= 8; type++) {
			ComponentName share = new ComponentName(packages[type - 5], packages[type - 5] + ".Share");
			pm.addActivityIfNotPresent(share);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("text/plain");
			pm.addIntentFilterForActivity(share, filter);

			// No such picture exists, so the share falls back to text alone.
			ShareJNI.directShare(type, "no_such_picture.jpg", "Text only, please", "http://u");
			Intent intent = next(activity);
			assertEquals("text/plain", intent.getType());
			assertEquals("Text only, please http://www.sharelink.example/bigbang", intent.getStringExtra(Intent.EXTRA_TEXT));
			// The intent resolves to the fake activity, so its action, category and type match the
			// filter.
			assertEquals(share, main.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
		}

		main.shareApp();
		// The app share text ends with the bare link, without the path that the shares above
		// carry.
		assertEquals("Come and play BigBang with me! http://www.sharelink.example",
				next(activity).getStringExtra(Intent.EXTRA_TEXT));
		app.stop();
	}
}
