/*
 * A plain holder for one parsed ad. It carries what to show (name, text, image and frame URLs),
 * where a click leads and how, the impression URL, and display hints such as orientation. None of
 * its values are checked here.
 */
package com.cmcm.adsdk;

import java.io.Serializable;

/**
 * One ad as parsed from the server's answer. It travels to the interstitial activities as a
 * Serializable extra.
 */
public class CmcmAdResponse implements Serializable {
	/**
	 * Fixed so that a serialized copy still matches this class when read back. Changing it makes
	 * older serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int type;
	private String name;
	private String text;
	private String imageUrl;
	private String imageFrameUrl;
	private String trackingPixel;
	private String clickUrl;
	/**
	 * CmcmClickType must itself be serializable, or serializing a response that has a click type
	 * fails.
	 */
	private CmcmClickType clickType;
	/**
	 * urlType, refresh and scale have setters only, and nothing in this class reads them back.
	 */
	private int urlType;
	private int refresh;
	private boolean scale;
	/**
	 * Filled by whoever parses the answer; here it is only stored and returned.
	 */
	private long timestamp;
	private boolean horizontalOrientationRequested;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageFrameUrl() {
		return imageFrameUrl;
	}

	public void setImageFrameUrl(String imageFrameUrl) {
		this.imageFrameUrl = imageFrameUrl;
	}

	public String getTrackingPixel() {
		return trackingPixel;
	}

	public void setTrackingPixel(String trackingPixel) {
		this.trackingPixel = trackingPixel;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public CmcmClickType getClickType() {
		return clickType;
	}

	public void setClickType(CmcmClickType clickType) {
		this.clickType = clickType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isHorizontalOrientationRequested() {
		return horizontalOrientationRequested;
	}

	public void setHorizontalOrientationRequested(boolean horizontalOrientationRequested) {
		this.horizontalOrientationRequested = horizontalOrientationRequested;
	}
}
