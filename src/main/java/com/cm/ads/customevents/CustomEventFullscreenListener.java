/*
 * The contract between a fullscreen event and its caller. Loaded hands back the event to show,
 * failed carries an error text, and the remaining calls follow the shown ad.
 */
package com.cm.ads.customevents;

/**
 * What a fullscreen custom event tells its caller, who hands this listener in with
 * loadFullscreen.
 */
public interface CustomEventFullscreenListener {

	void onFullscreenLoaded(CustomEventFullscreen fullscreen);

	/** @param error one of the AD_ERROR codes of Const, or the network's own message */
	void onFullscreenFailed(String error);

	void onFullscreenOpened();

	void onFullscreenClosed();

	void onFullscreenLeftApplication();
}
