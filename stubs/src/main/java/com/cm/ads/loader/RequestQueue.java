/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls; HttpURLConnection does the transfer.
 */
package com.cm.ads.loader;

import android.os.Handler;
import android.os.Looper;

import com.cm.ads.loader.cache.DiskCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a pool of worker threads, reading and filling the disk cache where there is
 * one, and delivers each result on the main thread, in the order the requests were added: a
 * result that is ready waits for those asked before it.
 */
public class RequestQueue {
	private final DiskCache cache;
	private final ExecutorService executor;
	private final ExecutorService inOrder;
	private final Handler delivery = new Handler(Looper.getMainLooper());
	private final List<Request<?>> pending = new ArrayList<Request<?>>();

	public RequestQueue(DiskCache cache, int threadPoolSize) {
		this.cache = cache;
		ThreadFactory daemons = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "RequestQueue");
				t.setDaemon(true);
				return t;
			}
		};
		this.executor = Executors.newFixedThreadPool(threadPoolSize, daemons);
		this.inOrder = Executors.newSingleThreadExecutor(daemons);
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (pending) {
			pending.add(request);
		}
		final Future<Runnable> result = executor.submit(new Callable<Runnable>() {
			@Override
			public Runnable call() {
				return perform(request);
			}
		});
		inOrder.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Runnable delivered = result.get();
					if (delivered != null) {
						delivery.post(delivered);
					}
				} catch (InterruptedException | ExecutionException e) {
					// nothing to deliver
				}
			}
		});
		return request;
	}

	/** Cancels every queued or running request with this tag. */
	public void cancelAll(Object tag) {
		synchronized (pending) {
			for (Request<?> request : pending) {
				if (tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	/** Ends the worker threads; what is still queued is dropped. */
	public void stop() {
		executor.shutdownNow();
		inOrder.shutdownNow();
	}

	/**
	 * Runs the request; what delivers its result on the main thread, or null when canceled. The
	 * request stays pending until it is delivered, so cancelAll can still stop its result.
	 */
	private <T> Runnable perform(final Request<T> request) {
		T result = null;
		NetroidError error = null;
		try {
			if (request.isCanceled()) {
				forget(request);
				return null;
			}
			byte[] data = cache == null ? null : cache.get(request.getUrl());
			if (data == null) {
				data = fetch(request);
				if (cache != null && request.getCacheExpireMs() > 0) {
					cache.put(request.getUrl(), data, System.currentTimeMillis() + request.getCacheExpireMs());
				}
			}
			result = request.parse(data);
		} catch (NetroidError e) {
			error = e;
		} catch (Exception e) {
			error = new NetroidError(e);
		}
		final T delivered = result;
		final NetroidError failure = error;
		return new Runnable() {
			@Override
			public void run() {
				forget(request);
				request.deliver(delivered, failure);
			}
		};
	}

	private void forget(Request<?> request) {
		synchronized (pending) {
			pending.remove(request);
		}
	}

	private static byte[] fetch(Request<?> request) throws IOException, NetroidError {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			byte[] body = request.getBody();
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new NetroidError("HTTP " + code + " for " + request.getUrl());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
