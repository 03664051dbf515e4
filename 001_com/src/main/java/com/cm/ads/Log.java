package com.cm.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The SDK's log, written under Const.TAG while LOGGING_ENABLED is set.
 */
public class Log {

	public static boolean LOGGING_ENABLED = false;

	/**
	 * Logging follows the host app: on for a debuggable build, off otherwise.
	 */
	public static boolean isLoggingEnabled(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.d(Const.TAG, msg);
		}
	}

	public static void v(String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.v(Const.TAG, msg);
		}
	}

	public static void i(String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.i(Const.TAG, msg);
		}
	}

	public static void w(String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.w(Const.TAG, msg);
		}
	}

	public static void e(String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.e(Const.TAG, msg);
		}
	}

	public static void e(String msg, Throwable t) {
		if (LOGGING_ENABLED) {
			android.util.Log.e(Const.TAG, msg, t);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGING_ENABLED) {
			android.util.Log.e(Const.TAG, tag + ": " + msg);
		}
	}

	public static void printStackTrace(Throwable t) {
		e("", t);
	}
}
