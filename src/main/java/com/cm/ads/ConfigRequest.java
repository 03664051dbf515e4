/*
 * Holds the parameters of an ad configuration request and turns them into a URI. Callers fill the
 * fields through the setters, then call toUri or toString; toUri parses requestUrl, so the request
 * URL must be set before either call. Nine fields go into the query, while md5 and both user agent
 * strings are only stored for callers to read.
 */
package com.cm.ads;

import android.net.Uri;

public class ConfigRequest {

	/**
	 * Starts at Const.VERSION_CODE, 6, unless setAdversion replaces it.
	 */
	private int adVersion = Const.VERSION_CODE;
	
	private String appId;

	private String md5;

	private String osVersion;

	private String imei;

	private String mac;

	private String ip;

	private String country;

	private String resolution;

	private String adType;
	
	private String requestUrl;
	
	private String userAgent;
	
	private String userAgent2;

	@Override
	public String toString() {
		// Delegates to toUri, so the same precondition on requestUrl applies.
		return toUri().toString();
	}

	public Uri toUri() {
		
		// Parameters follow any query already in requestUrl, in this fixed order, and Uri.Builder
		// encodes each value.
		Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
		builder.appendQueryParameter("adversion", String.valueOf(getAdversion()));
		builder.appendQueryParameter("appid", getAppid());
		builder.appendQueryParameter("ov", getOv());
		builder.appendQueryParameter("imei", getImei());
		builder.appendQueryParameter("mac", getMac());
		builder.appendQueryParameter("ip", getIp());
		builder.appendQueryParameter("country", getCountry());
		builder.appendQueryParameter("resolution", getResolution());
		builder.appendQueryParameter("adtype", getAdtype());
		
		return builder.build();
	}

	public int getAdversion() {
		return adVersion;
	}

	public String getAppid() {
		return appId;
	}

	public void setAppid(String appid) {
		this.appId = appid;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getOv() {
		return osVersion;
	}

	public void setOv(String ov) {
		this.osVersion = ov;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getAdtype() {
		return adType;
	}

	public void setAdtype(String adtype) {
		this.adType = adtype;
	}

	public String getRequestURL() {
		return requestUrl;
	}

	public void setRequestURL(String requestURL) {
		this.requestUrl = requestURL;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String useragent) {
		this.userAgent = useragent;
	}

	public String getUserAgent2() {
		return userAgent2;
	}

	public void setUserAgent2(String useragent2) {
		this.userAgent2 = useragent2;
	}

	public void setAdversion(int adversion) {
		this.adVersion = adversion;
	}
}
