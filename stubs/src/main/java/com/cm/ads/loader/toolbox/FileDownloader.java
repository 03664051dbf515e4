/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.toolbox;

import com.cm.ads.loader.Listener;
import com.cm.ads.loader.Request;
import com.cm.ads.loader.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files through a queue, whose workers set how many run at once.
 */
public class FileDownloader {
	private final RequestQueue queue;
	private final List<Request<Void>> tasks = new ArrayList<Request<Void>>();

	/**
	 * parallelTaskCount is ignored in this stub, unlike Netroid's FileDownloader, which starts at
	 * most that many downloads at once and holds the rest back.
	 */
	public FileDownloader(RequestQueue queue, int parallelTaskCount) {
		this.queue = queue;
	}

	/** Fetches url into storeFilePath; the listener hears once the file is written. */
	public Request<Void> add(final String storeFilePath, String url, Listener<Void> listener) {
		Request<Void> task = new Request<Void>(url, listener) {
			@Override
			protected Void parse(byte[] data) throws IOException {
				File part = new File(storeFilePath + ".part");
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				if (!part.renameTo(new File(storeFilePath))) {
					throw new IOException("Cannot write " + storeFilePath);
				}
				return null;
			}
		};
		synchronized (tasks) {
			tasks.add(task);
		}
		return queue.add(task);
	}

	/** Cancels every download added: none that has not been told yet is told. */
	public void clearAll() {
		synchronized (tasks) {
			for (Request<Void> task : tasks) {
				task.cancel();
			}
			tasks.clear();
		}
	}
}
