/*
 * A disk-backed report queue. saveReport writes each row as one UTF-8 file. Posting reads rows
 * oldest first, URL-encodes them one per line, and hands the body to PostHelper with a PostResult
 * naming where the rows came from. A table batch is deleted only in its post-success callback. All
 * force rows go in one post. The executor, the timer receiver and callers share the disk folders,
 * the retries map and lastId.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cm.ads.Util;
import com.drarivik.common.log.Logger;
import com.drarivik.common.util.ReportBuilder;
import com.drarivik.common.report.ReportConfig;
import com.drarivik.common.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Keeps report rows on disk and posts them. Rows saved with cacheKey true go to
 * files/infoc_force/ and are posted together on any network; the others go to
 * files/infoc/&lt;table&gt;/ and are posted a batch of a table at a time, on Wi-Fi only. Each row
 * file is named by its id, which grows with every row saved.
 * <p>
 * While started, a timer broadcasts ACTION_TIMER every interval; ActivityTimerReceiver then runs
 * the auto report and the auto post.
 */
public class KinfocReporter {
	static final String ACTION_TIMER = "com.drarivik.kinfoc.sdk.ActivityTimer";
	static final String FORCE_DIR = "infoc_force";
	private static final String ROWS_DIR = "infoc";
	/**
	 * For example, 45 waiting rows of a table go as 20, 20 and then 5, over successive batches.
	 */
	private static final int BATCH_SIZE = 20;

	private static KinfocReporter instance;

	final Context context;
	/**
	 * A single thread, so submitted tasks run one at a time, in order.
	 */
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Volatile because code outside the object lock reads it while start and stop change it under
	 * the lock.
	 */
	volatile boolean autoReportEnabled = false;
	final Runnable reportRunnable = new AutoReportTask(this);
	final Runnable postRunnable = new AutoPostTask(this);

	/**
	 * Used for force posts. Table posts each get their own subclass, which deletes the batch
	 * first.
	 */
	private final PostCallback callback = new PostCallback(this);
	/**
	 * Bound to the main looper, so ticks run on the main thread whichever thread called start.
	 */
	private final Handler timer = new Handler(Looper.getMainLooper());
	/**
	 * Consecutive retry counts per data key. It has its own lock because posts and callbacks touch
	 * it outside the object lock.
	 */
	private final Map<String, Integer> retries = new HashMap<String, Integer>();
	private ActivityTimerReceiver receiver;
	/**
	 * Defaults to ReportConfig's value in seconds; setInterval replaces it in minutes. Each tick
	 * reschedules with the current value, so a change applies from the next tick.
	 */
	private long intervalMs = ReportConfig.FLUSH_INTERVAL_SECONDS * 1000L;
	/**
	 * The id of the newest saved row. It keeps ids unique and rising even when two saves land in
	 * the same millisecond.
	 */
	private long lastId = 0;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// setPackage limits the broadcast to this app.
			context.sendBroadcast(new Intent(ACTION_TIMER).setPackage(context.getPackageName()));
			// Reschedules itself, so the timer repeats until stop removes it.
			timer.postDelayed(this, intervalMs);
		}
	};

	private KinfocReporter(Context context) {
		this.context = context;
	}

	public static synchronized KinfocReporter getInstance(Context context) {
		if (instance == null) {
			instance = new KinfocReporter(context);
		}
		return instance;
	}

	/** The timer's period, in minutes. */
	public void setInterval(long minutes) {
		// e.g. 5 minutes becomes 300000 ms.
		intervalMs = TimeUnit.MINUTES.toMillis(minutes);
	}

	/** Starts the timer and posts what earlier runs left unsent. */
	public synchronized void start() {
		if (autoReportEnabled) {
			return;
		}
		autoReportEnabled = true;
		receiver = new ActivityTimerReceiver(this);
		IntentFilter filter = new IntentFilter(ACTION_TIMER);
		// RECEIVER_NOT_EXPORTED exists from Android 13; it keeps other apps' broadcasts from
		// reaching the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		// The first tick comes after one full interval, not at once.
		timer.postDelayed(tick, intervalMs);
		executor.submit(new ReportToggleTask(this));
	}

	public synchronized void stop() {
		if (!autoReportEnabled) {
			return;
		}
		autoReportEnabled = false;
		timer.removeCallbacks(tick);
		// Only reached after start registered the receiver, since both are gated by
		// autoReportEnabled.
		context.unregisterReceiver(receiver);
		receiver = null;
	}

	/** Ends the posting thread; the next getInstance makes a new reporter. */
	public void release() {
		// Tasks already submitted still run; new submissions are rejected after this.
		executor.shutdown();
		synchronized (KinfocReporter.class) {
			// Checked so that releasing an older reporter does not drop a newer instance.
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Writes the row to disk at once, so that it outlives a crash. */
	public synchronized void saveReport(String table, String activeData, String publicData, boolean cacheKey) {
		File dir = cacheKey ? forceDir() : tableDir(table);
		dir.mkdirs();
		// Uses the wall clock, or one past the last id when the clock stood still or went back.
		// For example, two saves at time 1000 get 1000 and 1001.
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, String.valueOf(lastId)));
			// The row text is table?public&active; for example, table t with p=1 and a=2 gives
			// t?p=1&a=2.
			out.write((table + "?" + publicData + "&" + activeData).getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged, and the row is not saved again.
			Logger.logException(ReportBuilder.INFOC_TAG, e);
		} finally {
			Util.closeQuietly(out);
		}
	}

	/** Posting needs the reporter started and a row waiting. */
	boolean canPost() {
		if (!autoReportEnabled) {
			return false;
		}
		// True as soon as any folder holds a row, checking force rows first.
		if (rows(forceDir(), 0, 1).size() > 0) {
			return true;
		}
		for (String table : tables()) {
			if (rows(tableDir(table), 0, 1).size() > 0) {
				return true;
			}
		}
		return false;
	}

	/** Posts the rows saved with this cacheKey: the force rows, or every table's first batch. */
	void post(boolean cacheKey) {
		if (cacheKey) {
			postForce();
		} else {
			for (String table : tables()) {
				postTable(table, 0);
			}
		}
	}

	/** Posts the rows saved with this cacheKey when the network allows it. */
	void report(boolean cacheKey) {
		// Force rows need any network, while table rows need Wi-Fi.
		boolean network = cacheKey ? NetUtil.isNetworkAvailable(context) : NetUtil.isWifiConnected(context);
		// canPost looks at every folder, so waiting table rows alone can start a force post that
		// finds nothing and returns.
		if (canPost() && network) {
			post(cacheKey);
		}
	}

	/** Posts the batch of the table that follows the one sent up to lastTime. */
	void reportNext(String table, boolean hasData, long lastTime) {
		// A hasData of false ends the chain of batches for this table.
		if (hasData) {
			// lastTime is the id of the last row sent, so rows picks only newer ones.
			postTable(table, lastTime);
		}
	}

	/** Posts the rows kept under dataKey again, at most ReportConfig.MAX_RETRY times in a row. */
	void reportRetry(String dataKey, String table, boolean hasData) {
		Integer tries;
		synchronized (retries) {
			tries = retries.get(dataKey);
			// The first retry of a key counts as 1. With a maximum of 3, the fourth call drops the
			// key and posts nothing.
			tries = tries == null ? 1 : tries + 1;
			if (tries > ReportConfig.MAX_RETRY) {
				retries.remove(dataKey);
				return;
			}
			retries.put(dataKey, tries);
		}
		if (hasData) {
			if (FORCE_DIR.equals(dataKey)) {
				postForce();
			} else {
				// A table retry starts again from the table's oldest row.
				postTable(table, 0);
			}
		}
	}

	private void postForce() {
		List<File> files = rows(forceDir(), 0, Integer.MAX_VALUE);
		if (files.isEmpty()) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		// The counter is cleared only when PostHelper.post returns true. The force files are not
		// deleted here.
		if (PostHelper.post(context, body(files), new PostResult(FORCE_DIR, null, names, 0), callback)) {
			synchronized (retries) {
				retries.remove(FORCE_DIR);
			}
		}
	}

	/** A batch the collector took leaves the disk before PostCallback asks for the next one. */
	private void postTable(String table, long after) {
		final List<File> files = rows(tableDir(table), after, BATCH_SIZE);
		if (files.isEmpty()) {
			return;
		}
		String dataKey = ROWS_DIR + File.separatorChar + table;
		// Names are ids, so the last file of the sorted batch carries the newest id sent.
		long lastTime = Long.parseLong(files.get(files.size() - 1).getName());
		PostHelper.post(context, body(files), new PostResult(dataKey, table, null, lastTime), new PostCallback(this) {
			@Override
			public void onPostSuccess(long id, PostResult pr) {
				synchronized (retries) {
					retries.remove(pr.getDataKey());
				}
				for (File f : files) {
					// Deleted before the base callback runs, so the next batch cannot pick these
					// rows again.
					f.delete();
				}
				super.onPostSuccess(id, pr);
			}
		});
	}

	private File forceDir() {
		return new File(context.getFilesDir(), FORCE_DIR);
	}

	private File tableDir(String table) {
		return new File(new File(context.getFilesDir(), ROWS_DIR), table);
	}

	private List<String> tables() {
		String[] names = new File(context.getFilesDir(), ROWS_DIR).list();
		// A missing infoc folder gives an empty list.
		return names == null ? new ArrayList<String>() : Arrays.asList(names);
	}

	/** The first max rows of a folder whose id is above after, oldest first. */
	private synchronized List<File> rows(File dir, long after, int max) {
		List<File> rows = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files == null) {
			return rows;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Names compare as numbers, not text, so 999 sorts before 1000. A name that is not
				// a number throws here.
				return Long.valueOf(a.getName()).compareTo(Long.valueOf(b.getName()));
			}
		});
		for (File f : files) {
			if (rows.size() < max && Long.parseLong(f.getName()) > after) {
				rows.add(f);
			}
		}
		return rows;
	}

	/** The rows to post, one a line, each URL-encoded since a crash text spans lines. */
	private static String body(List<File> files) {
		StringBuilder sb = new StringBuilder();
		for (File f : files) {
			try {
				String row = Util.readFully(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				// Encoding turns a newline into %0A, so each row stays on a single line of the
				// body.
				sb.append(URLEncoder.encode(row, "UTF-8")).append('\n');
			} catch (IOException e) {
				// a row deleted meanwhile is left out
			}
		}
		return sb.toString();
	}
}
