/*
 * Collects device, location, ad-space and network values through setters and builds one GET URI
 * from them. Every field except the two user agents becomes a query parameter. Of the user agents,
 * only userAgent can be read back.
 */
package com.cmcm.adsdk;

import android.net.Uri;

/**
 * Parameters of an interstitial ad request. toString gives the GET URL: requestURL plus a query
 * string, built like CmcmConfigRequest.toUri. The user agents go in headers, not in the query.
 */
public class CmcmAdRequest {

	/**
	 * Must be set before toString or toUri is called, because Uri.parse cannot take null.
	 */
	private String requestURL;
	private String publisherId;
	private String androidId;
	private String imei;
	private String androidAdId;
	private String mac;
	private String systemVersion;
	private String userAgent;
	/**
	 * Has a setter only: toUri leaves it out, and this class offers no way to read it back.
	 */
	private String userAgent2;
	private boolean videoRequest;
	/**
	 * Unset coordinates stay 0.0 and are sent as "0.0".
	 */
	private double latitude;
	private double longitude;
	private int adspaceWidth;
	private int adspaceHeight;
	private boolean adspaceStrict;
	private int screenWidth;
	private int screenHeight;
	private String connectionType;
	private String ipAddress;
	/**
	 * Sent exactly as given. This class never fills it in, so an unset request sends ts=0.
	 */
	private long timestamp;

	@Override
	public String toString() {
		return toUri().toString();
	}

	public Uri toUri() {
		// buildUpon keeps any query already in requestURL, and the parameters below are appended
		// after it.
		Uri.Builder b = Uri.parse(requestURL).buildUpon();
		b.appendQueryParameter("pid", publisherId);
		b.appendQueryParameter("androidid", androidId);
		b.appendQueryParameter("imei", imei);
		b.appendQueryParameter("aaid", androidAdId);
		b.appendQueryParameter("mac", mac);
		b.appendQueryParameter("ov", systemVersion);
		// Booleans and numbers go as their Java text, e.g. video=false, lat=0.0, adspacew=320.
		b.appendQueryParameter("video", String.valueOf(videoRequest));
		b.appendQueryParameter("lat", String.valueOf(latitude));
		b.appendQueryParameter("lon", String.valueOf(longitude));
		b.appendQueryParameter("adspacew", String.valueOf(adspaceWidth));
		b.appendQueryParameter("adspaceh", String.valueOf(adspaceHeight));
		b.appendQueryParameter("strict", String.valueOf(adspaceStrict));
		b.appendQueryParameter("screenw", String.valueOf(screenWidth));
		b.appendQueryParameter("screenh", String.valueOf(screenHeight));
		b.appendQueryParameter("conn", connectionType);
		b.appendQueryParameter("ip", ipAddress);
		b.appendQueryParameter("ts", String.valueOf(timestamp));
		return b.build();
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public void setAndroidAdId(String androidAdId) {
		this.androidAdId = androidAdId;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setUserAgent2(String userAgent2) {
		this.userAgent2 = userAgent2;
	}

	public boolean isVideoRequest() {
		return videoRequest;
	}

	public void setVideoRequest(boolean videoRequest) {
		this.videoRequest = videoRequest;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAdspaceWidth(int adspaceWidth) {
		this.adspaceWidth = adspaceWidth;
	}

	public void setAdspaceHeight(int adspaceHeight) {
		this.adspaceHeight = adspaceHeight;
	}

	public void setAdspaceStrict(boolean adspaceStrict) {
		this.adspaceStrict = adspaceStrict;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
