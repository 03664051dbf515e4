/*
 * A static front over android.util.Log. Every level and overload ends in print, which drops the
 * message unless LOGGING_ENABLED is set and otherwise writes it under the shared Const.TAG.
 */
package com.cm.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The SDK's log, written under Const.TAG while LOGGING_ENABLED is set.
 */
public class Log {

	/**
	 * Off by default and can be changed at runtime. isLoggingEnabled only reports the debuggable
	 * flag and never sets this field.
	 */
	public static boolean LOGGING_ENABLED = false;

	/**
	 * Logging follows the host app: on for a debuggable build, off otherwise.
	 */
	public static boolean isLoggingEnabled(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		print(android.util.Log.DEBUG, msg);
	}

	public static void v(String msg) {
		print(android.util.Log.VERBOSE, msg);
	}

	public static void i(String msg) {
		print(android.util.Log.INFO, msg);
	}

	public static void w(String msg) {
		print(android.util.Log.WARN, msg);
	}

	public static void e(String msg) {
		print(android.util.Log.ERROR, msg);
	}

	public static void e(String msg, Throwable t) {
		print(android.util.Log.ERROR, msg + '\n' + android.util.Log.getStackTraceString(t));
	}

	public static void e(String tag, String msg) {
		print(android.util.Log.ERROR, tag + ": " + msg);
	}

	public static void printStackTrace(Throwable t) {
		// An empty message means the logged text begins with a newline, followed by the trace.
		e("", t);
	}

	private static void print(int priority, String msg) {
		if (LOGGING_ENABLED) {
			// String.valueOf turns a null message into the text null, so println is never handed
			// null.
			android.util.Log.println(priority, Const.TAG, String.valueOf(msg));
		}
	}
}
