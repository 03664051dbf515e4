/*
 * Builds one pager page entirely in code. The fragment looks up its NativeAd in
 * FBNativeAdManager's shared list by the "which" argument. It stacks the ad's title, body and
 * call-to-action button in a centered vertical layout, then registers that layout with the ad so
 * its taps count.
 */
package com.cm.ads.customevents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * One page of FBNativeActivity: the ad at the "which" argument of FBNativeAdManager's list, its
 * title, body and call to action, registered for clicks. Views are built in code, as the activity
 * builds its own.
 */
public class FBNativeAdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs an arguments bundle and an index inside the manager's list. A missing "which" key
		// reads as 0, and an index past the end throws.
		NativeAd ad = FBNativeAdManager.getInstance(getActivity()).getAdList().get(getArguments().getInt("which"));
		// 8 dp in pixels for this screen, e.g. 16 px at density 2. It pads the page on all sides
		// and the body above and below.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(margin, margin, margin, margin);

		TextView title = new TextView(getActivity());
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setText(ad.getAdTitle());
		layout.addView(title);

		TextView body = new TextView(getActivity());
		body.setTextColor(Color.LTGRAY);
		body.setPadding(0, margin, 0, margin);
		body.setText(ad.getAdBody());
		layout.addView(body);

		Button action = new Button(getActivity());
		action.setText(ad.getAdCallToAction());
		layout.addView(action);

		// The whole layout is registered, not just the button, so a tap anywhere on the page
		// counts as an ad click.
		ad.registerViewForInteraction(layout);
		return layout;
	}
}
