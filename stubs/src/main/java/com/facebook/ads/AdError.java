/*
 * Stand-in (stubs/): the Facebook Audience Network SDK, an ad service, is not rebuilt. Ads load
 * and show plainly, on the main thread; a load fails only when a test sets AdError.loadError.
 */
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");
	public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal error");

	/** The error every load answers with; null, as it starts, lets loads succeed. */
	public static volatile AdError loadError;

	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
