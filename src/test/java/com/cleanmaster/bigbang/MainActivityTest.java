/*
 * Robolectric tests of the main activity, each run on a fresh AppRun that is stopped afterwards.
 * One test checks that startup writes the report schema file and that timer-driven reporting posts
 * the active row with the expected fields. The other walks through the exit dialog's continue,
 * share, rate and exit buttons, including the rating dialog's store link with and without store
 * packages installed.
 */
package com.cleanmaster.bigbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.cm.ads.Await;
import com.cm.ads.FontFitTextView;
import com.cm.ads.RatingDialog;
import com.cm.ads.Util;
import com.drarivik.common.report.ReportSchema;
import com.teltano.exit.ExitDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private AppRun app;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void startWritesTheSchemaAndReportsTheActiveRow() throws Exception {
		File kfmt = new File(app.activity.getFilesDir(), "kfmt.dat");
		// The schema file in the files directory must match ReportSchema's text exactly.
		assertEquals(new ReportSchema().toString(), Util.readFully(new FileReader(kfmt)));

		// One timer period passes; Await.until then waits until the server has received at least
		// two active rows, and the first of them is checked.
		app.timer();
		Await.until("the active row", () -> app.server.reportsOf("dp_ad_active").size() >= 2);
		String row = app.server.reportsOf("dp_ad_active").get(0);
		// uuid must be 32 lowercase hex characters, the form DeviceUtil.getUuid stores; userid
		// must be empty, and aid may be any text without an ampersand.
		assertTrue(row, row.matches("uuid=[0-9a-f]{32}&userid=&sdktype=3&sdkver=6&appid=1001&pkname=com.cleanmaster.bigbang"
				+ "&appname=BigBang&vercode=1&vername=1.0&aid=[^&]*&.*"));
		// active=1 may be the last field or may be followed by other fields.
		assertTrue(row, row.matches(".*&active=1(&.*)?"));
	}

	private ExitDialog exitDialog() {
		// A back press must show the exit dialog; the test reopens it this way before each button.
		app.activity.onBackPressed();
		ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void exitDialogButtons() throws Exception {
		ExitDialog dialog = exitDialog();
		// Continue closes the dialog without finishing the activity.
		dialog.findViewById(R.id.btnContinue).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(app.activity.isFinishing());

		exitDialog().findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("BigBang", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.activity.getString(R.string.share_text) + "http://www.sharelink.example",
				share.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only the sizes are compared: the shared stream must be as long as app_share_pic.jpg in
		// the files directory.
		assertEquals(new File(app.activity.getFilesDir(), "app_share_pic.jpg").length(), new File(image.getPath()).length());
		// The share click must also record a shareApp analytics event.
		assertTrue(MobclickAgent.events.contains("shareApp"));

		exitDialog().findViewById(R.id.btnRate).performClick();
		RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
		TextView title = rating.findViewById(R.id.ratingTitle);
		assertEquals("Do you love BigBang?", title.getText().toString());
		FontFitTextView later = rating.findViewById(R.id.left_button);
		// Laying the view out at 40 by 48 px gives it a width to fit into; the long label set next
		// must then shrink to exactly the minimum text size.
		later.layout(0, 0, 40, 48);
		float fitted = later.getTextSize();
		later.setText("Remind me again some other day, when I have played a few more rounds");
		assertEquals(later.getMinTextSize(), later.getTextSize(), 0f);
		assertTrue(later.getTextSize() < fitted);
		// With no store app installed, the right button opens the https details page.
		rating.findViewById(R.id.right_button).performClick();
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.cleanmaster.bigbang", store.getDataString());

		// Installing these two packages makes the rating layout's click target the store app's
		// package with a market: URI.
		for (String pkg : new String[] { "com.android.vending", "com.google.android.gsf" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.versionName = "5.0";
			shadowOf(app.activity.getPackageManager()).installPackage(info);
		}
		exitDialog().findViewById(R.id.btnRate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ratingLayout).performClick();
		store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("com.android.vending", store.getComponent().getPackageName());
		assertEquals("market://details?id=com.cleanmaster.bigbang", store.getDataString());

		// Exit must finish the activity.
		exitDialog().findViewById(R.id.btnExit).performClick();
		assertTrue(app.activity.isFinishing());
	}
}
