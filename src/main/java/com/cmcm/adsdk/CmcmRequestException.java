package com.cmcm.adsdk;

/**
 * Simple exception class to describe exceptions that occur within the ad server
 * request process.  The message string should provide more information.
 */
public class CmcmRequestException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	public CmcmRequestException() {
		super();
	}

	public CmcmRequestException(String message) {
		super(message);
	}

	public CmcmRequestException(String message, Throwable t) {
		super(message, t);
	}

	public CmcmRequestException(Throwable t) {
		super(t);
	}
}
