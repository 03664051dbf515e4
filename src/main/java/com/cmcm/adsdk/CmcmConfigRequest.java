/*
 * Gathers the fields of a config request and turns them into a single URL: the setters fill the
 * fields, then toUri (also used by toString) appends the fields as query parameters to the base
 * address in requestURL.
 */
package com.cmcm.adsdk;

import android.net.Uri;

/**
 * Each field starts null or zero until its setter is called; requestURL must be set before toUri
 * or toString is called.
 */
public class CmcmConfigRequest {
	
	private String requestURL;

	private int adversion;

	private String appid;

	private String md5;

	private String ov;

	private String imei;

	private String mac;

	private String ip;

	private String country;

	private String resolution;
	
	private String adtype;
	
	private String userAgent;
	
	private String userAgent2;

	public String toString(){
		return toUri().toString();
	}
	
	public Uri toUri(){
        Uri.Builder b = Uri.parse(requestURL).buildUpon();
        b.appendQueryParameter("adversion", String.valueOf(getAdversion()));
        b.appendQueryParameter("appid", getAppid());
        b.appendQueryParameter("md5", getMd5());
        b.appendQueryParameter("ov", getOv());
        b.appendQueryParameter("imei", getImei());
        b.appendQueryParameter("mac", getMac());
        b.appendQueryParameter("ip", getIp());
        b.appendQueryParameter("country", getCountry());
        b.appendQueryParameter("resolution", getResolution());
        b.appendQueryParameter("adtype", getAdtype());
		return b.build();
	}
	
	/**
	 * Returns the constant 1, which is the value toUri sends as adversion.
	 */
	public int getAdversion() {
		return 1;
	}

	public void setAdversion(int adversion) {
		this.adversion = adversion;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getOv() {
		return ov;
	}

	public void setOv(String ov) {
		this.ov = ov;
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
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	public  String getUserAgent2(){
		return userAgent2;
	}
	public void setUserAgent2(String userAgent2){
		this.userAgent2 = userAgent2;
	}
}
