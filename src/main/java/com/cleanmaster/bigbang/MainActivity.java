/*
 * Sets up the app's one activity: onCreate stores the instance in STATIC_REF, starts ShareJNI,
 * then initializes the CmMobAnalytics singleton with APP_ID before forwarding the create event.
 * Resume and destroy events go to the same singleton. Back press opens an ExitDialog, and shareApp
 * and rateApp hand off to sharing and a RatingDialog.
 */
package com.cleanmaster.bigbang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cm.ads.CmMobAnalytics;
import com.cm.ads.RatingDialog;
import com.teltano.exit.ExitDialog;
import com.teltano.social.ShareJNI;

/**
 * The app's start: sets sharing and the analytics reporter going, and asks before leaving.
 */
public class MainActivity extends Activity {
	/** The id the analytics reports carry for this app. */
	static final String APP_ID = "1001";

	/**
	 * Set on every onCreate and never cleared by this class, so it still points at the activity
	 * after onDestroy.
	 */
	public static MainActivity STATIC_REF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STATIC_REF = this;
		ShareJNI.init(this);
		CmMobAnalytics.getInstance().init(getApplicationContext(), APP_ID);
		CmMobAnalytics.getInstance().onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CmMobAnalytics.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		// The exit report goes out before super.onDestroy, while the activity is still alive.
		CmMobAnalytics.getInstance().reportExitApp();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity ends only if the dialog finishes it.
		new ExitDialog(this).show();
	}

	public void shareApp() {
		ShareJNI.shareApp();
	}

	public void rateApp() {
		// The dialog dismisses itself and opens the store; nothing more is done on either button.
		View.OnClickListener done = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		RatingDialog dialog = new RatingDialog(this);
		dialog.setPositiveButton(done);
		dialog.setNegativeButton(done);
		dialog.showDialog(this);
	}
}
