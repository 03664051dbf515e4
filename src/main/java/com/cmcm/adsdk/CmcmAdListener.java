/*
 * adShown and adClosed carry the ad plus a success or completion flag, while adClicked carries
 * nothing.
 */
package com.cmcm.adsdk;

/**
 * Events of an ad request and of the ad it shows. The app hands it to CmcmAdManager.setListener;
 * every call arrives on the thread that built the manager.
 */
public interface CmcmAdListener {

	void adLoadSucceeded(CmcmAdResponse ad);

	void noAdFound();

	void adShown(CmcmAdResponse ad, boolean succeeded);

	void adClosed(CmcmAdResponse ad, boolean completed);

	void adClicked();
}
