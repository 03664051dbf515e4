/*
 * Computes a crash signature as the decimal sum of two CRC32 values: one of a normalized text and
 * one of the listed exception class name that matched. For types on the deep list the text is the
 * throwable's toString, which is the class name plus any message. For types on the shallow list it
 * is the first stack frame. normalizeTrace keeps brace spans, the text after an '@' and trailing
 * line numbers out of the hash. Missing input or an unlisted type gives an empty string.
 */
package com.drarivik.common.crash;

import java.util.zip.CRC32;

// 根据异常信息或第一个堆栈计算CRC32签名
public final class CrashSignature {
	/**
	 * Applies three steps in order. The first "{...}" span is replaced with " -ADDR- ". Then the
	 * '@' and up to eight characters after it are replaced. Then, if a '(' exists, the text is cut
	 * at the last ':'. For example, "com.a.B.run(B.java:42)" becomes "com.a.B.run(B.java".
	 * String.replace swaps every copy of the cut text, not only the first.
	 */
	private static String normalizeTrace(String stacktrace) {
		int sidx = stacktrace.indexOf("{");
		int eidx = stacktrace.indexOf("}", sidx);
		if (sidx != -1 && eidx != -1) {
			int end = eidx + 1 > stacktrace.length() ? stacktrace.length()
					: eidx + 1;
			stacktrace = stacktrace.replace(stacktrace.substring(sidx, end),
					" -ADDR- ");
			stacktrace = stacktrace.trim();
		}
		sidx = stacktrace.indexOf("@");
		if (sidx != -1) {
			// Clamps the cut when fewer than eight characters follow the '@'.
			int end = sidx + 9 > stacktrace.length() ? stacktrace.length()
					: sidx + 9;
			stacktrace = stacktrace.replace(stacktrace.substring(sidx, end),
					" -ADDR- ");
			stacktrace = stacktrace.trim();
		}
		sidx = stacktrace.indexOf("(");
		if (sidx != -1) {
			// The last ':' is searched in the whole string, not only after the '('.
			sidx = stacktrace.lastIndexOf(":");
			if (sidx != -1) {
				stacktrace = stacktrace.substring(0, sidx);
				stacktrace = stacktrace.trim();
			}

		}
		return stacktrace;
	}

	public static String signature(Throwable throwable,
			StackTraceElement[] stackElements) {
		// 需要异常和第一个堆栈
		if (throwable == null || stackElements == null
				|| stackElements.length == 0) {
			// A throwable is required, and so is at least one stack element, because the shallow
			// path reads element zero.
			return "";
		}

		String exceptionFullClassName = throwable.toString();

		// 深复杂度：用异常信息计算签名
		String[] deepComplexList = new String[] {
				"java.lang.RuntimeException",
				"java.lang.UnsatisfiedLinkError",
				"java.lang.IllegalArgumentException",
				"java.lang.AssertionError",
				"java.lang.SecurityException",
				"java.lang.UnsupportedOperationException",
				"android.database.sqlite.SQLiteException",
				"java.lang.NoClassDefFoundError",
				"android.content.ActivityNotFoundException",
				"android.app.RemoteServiceException",
				"java.lang.IllegalStateException",
				"java.lang.IncompatibleClassChangeError",
				"android.view.WindowManager$BadTokenException",
				"android.database.CursorWindowAllocationException",
				"android.database.sqlite.SQLiteDiskIOException",
				"android.database.sqlite.SQLiteDatabaseLockedException",
				"android.content.res.Resources$NotFoundException",
				"android.database.sqlite.SQLiteDatabaseCorruptException",
				"android.database.sqlite.SQLiteCantOpenDatabaseException",
				"android.view.ViewRootImpl$CalledFromWrongThreadException" };

		// 浅复杂度：用第一个堆栈计算签名
		String[] shallowComplexList = new String[] {
				"java.lang.OutOfMemoryError",
				"java.lang.NullPointerException",
				"java.lang.IllegalArgumentException",
				"java.util.NoSuchElementException",
				"java.util.ConcurrentModificationException",
				"java.lang.IndexOutOfBoundsException",
				"java.lang.ArrayIndexOutOfBoundsException",
				"java.util.NoSuchElementException",
				"java.lang.StackOverflowError",
				"java.lang.ExceptionInInitializerError",
				"android.database.CursorIndexOutOfBoundsException",
				"java.lang.NoSuchMethodError",
				"java.lang.NumberFormatException" };

		// Matching is by substring, so a listed name found in the message text also matches. The
		// deep list is checked first, so a name on both lists, such as IllegalArgumentException,
		// takes the deep path.
		for (String s : deepComplexList) {
			// 深复杂度
			if (exceptionFullClassName.indexOf(s) != -1) {
				String normalizedTrace = normalizeTrace(exceptionFullClassName);

				CRC32 traceCrc = new CRC32();
				traceCrc.update(normalizedTrace.getBytes());

				CRC32 typeCrc = new CRC32();
				typeCrc.update(s.getBytes());

				// Each CRC32 value is an unsigned 32-bit number held in a long, so the sum is at
				// most about 8.6 billion and cannot overflow. getBytes uses the platform default
				// charset.
				return Long.toString(traceCrc.getValue() + typeCrc.getValue());
			}
		}
		for (String s : shallowComplexList) {
			if (exceptionFullClassName.indexOf(s) != -1) {
				String normalizedTrace = normalizeTrace(stackElements[0]
						.toString());

				CRC32 traceCrc = new CRC32();
				traceCrc.update(normalizedTrace.getBytes());

				CRC32 typeCrc = new CRC32();
				typeCrc.update(s.getBytes());

				return Long.toString(traceCrc.getValue() + typeCrc.getValue());
			}
		}
		return "";
	}
}
