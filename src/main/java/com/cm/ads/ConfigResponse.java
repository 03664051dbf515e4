/*
 * Carries a parsed configuration response: a type code and a list of OtherAd entries, through
 * plain accessors.
 */
package com.cm.ads;

import java.util.List;

public class ConfigResponse implements Ad {
	private static final long serialVersionUID = -3842577089484724151L;

	private int type;
	private List<OtherAd> ads;

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public List<OtherAd> getAds() {
		return ads;
	}

	public void setAds(List<OtherAd> ads) {
		this.ads = ads;
	}

}
