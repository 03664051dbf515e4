/*
 * Ad holding a numeric ad type and a list of OtherAd entries, exposed through plain getters and
 * setters with no checks.
 */
package com.cmcm.adsdk;

import com.cm.ads.Ad;
import com.cm.ads.OtherAd;

import java.util.List;

public class CmcmConfigResponse  implements Ad {
	private static final long serialVersionUID = -3842577089484724151L;

	private int adType; 

	private List<OtherAd> ads;

	public int getType() {
		return adType;
	}

	public void setType(int adType) {
		this.adType = adType;
	}

	public List<OtherAd> getAds() {
		return ads;
	}

	public void setAds(List<OtherAd> ads) {
		this.ads = ads;
	}
	

}
