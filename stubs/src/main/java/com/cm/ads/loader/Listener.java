/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader;

/**
 * Result of a request, delivered on the main thread.
 */
public interface Listener<T> {

	void onSuccess(T response);

	void onError(NetroidError error);
}
