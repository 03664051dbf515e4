/*
 * A thin static wrapper over android.util.Log. Each message passes through String.valueOf, so a
 * null message is logged as the text null rather than throwing.
 */
package com.drarivik.common.log;

import android.util.Log;

/**
 * The common code's log: each call goes to android.util.Log under the caller's tag.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(String tag, Throwable t) {
		// A null message from t is logged as null; t itself must not be null, because its message
		// is read.
		Log.e(tag, String.valueOf(t.getMessage()), t);
	}

	public static void logException(String tag, Throwable t) {
		// Has the same effect as exception(): an error-level entry with the stack trace.
		exception(tag, t);
	}
}
