/*
 * Builds a bare WebView in code. Setting a plain WebViewClient is what keeps followed links in
 * this view instead of handing them to another app.
 */
package com.cmcm.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens an ad's click URL, the "REDIRECT_URI" extra, inside the app. Links followed on the page
 * stay in this view.
 */
public class InAppWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("REDIRECT_URI"));
	}
}
