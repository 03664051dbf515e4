/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader;

import java.util.concurrent.TimeUnit;

/**
 * One GET (or POST, where getBody gives a body) whose answer is parsed into T. The answer is
 * kept in the queue's disk cache only when a cache expiry time is set.
 */
public abstract class Request<T> {
	private final String url;
	private final Listener<T> listener;
	private Object tag;
	private volatile boolean canceled;
	private long cacheExpireMs;

	protected Request(String url, Listener<T> listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** A canceled request is not sent, or its result is not delivered. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCacheExpireTime(TimeUnit unit, long amount) {
		cacheExpireMs = unit.toMillis(amount);
	}

	long getCacheExpireMs() {
		return cacheExpireMs;
	}

	/** The body to POST, or null for a GET. */
	protected byte[] getBody() {
		return null;
	}

	/** Turns the answer's bytes into the result; runs on a worker thread. */
	protected abstract T parse(byte[] data) throws Exception;

	void deliver(T result, NetroidError error) {
		if (canceled || listener == null) {
			return;
		}
		if (error == null) {
			listener.onSuccess(result);
		} else {
			listener.onError(error);
		}
	}
}
