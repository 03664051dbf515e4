package com.cmcm.adsdk;

import java.util.List;

/**
 * Carries an ad type code and a list of other ads. The list stays null until setAds is called.
 */
public class CmcmConfigResponse  implements CmcmAd {
	private static final long serialVersionUID = -3842577089484724151L;

	private int adType; 

	private List<CmcmOtherAd> ads;

	public int getType() {
		return adType;
	}

	public void setType(int adType) {
		this.adType = adType;
	}

	public List<CmcmOtherAd> getAds() {
		return ads;
	}

	public void setAds(List<CmcmOtherAd> ads) {
		this.ads = ads;
	}
	

}
