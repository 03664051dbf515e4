/*
 * Exit confirmation dialog over MainActivity. The constructor inflates exit_dialog and routes its
 * four buttons to onClick. show widens the window to 80% of the screen width. onClick finishes the
 * activity, starts app sharing or starts rating, and then dismisses.
 */
package com.teltano.exit;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.cleanmaster.bigbang.MainActivity;
import com.cleanmaster.bigbang.R;

public class ExitDialog extends Dialog implements
		android.view.View.OnClickListener {
	private MainActivity activity;

	public ExitDialog(MainActivity activity) {
		super(activity, R.style.MenuDialog);
		this.activity = activity;
		setContentView(R.layout.exit_dialog);
		try {
			findViewById(R.id.btnContinue).setOnClickListener(this);
			findViewById(R.id.btnShare).setOnClickListener(this);
			findViewById(R.id.btnRate).setOnClickListener(this);
			findViewById(R.id.btnExit).setOnClickListener(this);
		} catch (Exception err) {
	
		}
	}
	
	@Override
	public void show() {
		try {
			super.show();
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// The cast truncates, e.g. a 1080-pixel-wide display gives 864 pixels.
			params.width = (int) (dm.widthPixels * 0.80);
			this.getWindow().setAttributes(params);
		} catch (Throwable throwable) {
			// Any failure while showing or sizing finishes the activity through its static
			// reference.
			MainActivity.STATIC_REF.finish();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnExit:
			MainActivity.STATIC_REF.finish();
			break;
		case R.id.btnShare:
			activity.shareApp();
			break;
		case R.id.btnRate:
			activity.rateApp();
			break;
		}
		// btnContinue has no case, so it only reaches this dismiss, as do the other three buttons
		// after their action.
		dismiss();
	}
}
