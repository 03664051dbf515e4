package com.cmcm.adsdk;

/**
 * This enum determines if the resource and action should be opened in the
 * embedded browser view or in outside browsing application
 * 
 * 
 */
public enum CmcmClickType {
	INAPP, BROWSER;


	/**
	 * Matches names ignoring case. An unknown or null value returns null.
	 */
	public static CmcmClickType getValue(String value) {
		CmcmClickType res = null;
		for (CmcmClickType ct : CmcmClickType.values()) {
			if (ct.name().equalsIgnoreCase(value)) {
				res = ct;
				break;
			}
		}
		return res;
	}
}
