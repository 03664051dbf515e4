/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls; HttpURLConnection does the transfer.
 */
package com.cm.ads.loader;

/**
 * Why a request failed: an HTTP status other than 200, a network error, or an answer that could
 * not be parsed.
 */
public class NetroidError extends Exception {
	private static final long serialVersionUID = 1L;

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause.toString(), cause);
	}
}
