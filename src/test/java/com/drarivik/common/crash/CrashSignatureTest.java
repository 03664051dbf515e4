/*
 * Pins how CrashSignature.signature builds a key from an exception and its frames: an
 * IllegalStateException is keyed by its message with any @address dropped, a NullPointerException
 * by its first frame with the line number ignored, and any other case gives the empty string.
 */
package com.drarivik.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CrashSignatureTest {

	/**
	 * One frame, a.B.c in B.java, where only the line number varies, so a test can show whether
	 * the line counts.
	 */
	private static StackTraceElement[] at(int line) {
		return new StackTraceElement[] { new StackTraceElement("a.B", "c", "B.java", line) };
	}

	@Test
	public void deepExceptionsSignTheirTextWithoutAddresses() {
		String a = CrashSignature.signature(new IllegalStateException("view@1a2b3c4d gone"), at(1));
		// Messages that differ only in the hex after @ give the same key, even at another line.
		assertEquals(a, CrashSignature.signature(new IllegalStateException("view@99999999 gone"), at(2)));
		assertNotEquals(a, CrashSignature.signature(new IllegalStateException("other"), at(1)));
		// A stray } ahead of the { still lets the address inside the braces be dropped.
		String braces = CrashSignature.signature(new IllegalStateException("} then {Object@1a2b3c4d} gone"), at(1));
		assertEquals(braces, CrashSignature.signature(new IllegalStateException("} then {Object@99999999} gone"), at(1)));
	}

	@Test
	public void shallowExceptionsSignTheirFirstFrameWithoutItsLine() {
		String a = CrashSignature.signature(new NullPointerException("x"), at(10));
		assertEquals(a, CrashSignature.signature(new NullPointerException("y"), at(20)));
		// Same message and line, but method d instead of c: the key changes.
		assertNotEquals(a, CrashSignature.signature(new NullPointerException("x"),
				new StackTraceElement[] { new StackTraceElement("a.B", "d", "B.java", 10) }));
	}

	@Test
	public void otherExceptionsOrNoFramesGiveNoSignature() {
		assertEquals("", CrashSignature.signature(new Exception("x"), at(1)));
		assertEquals("", CrashSignature.signature(new NullPointerException(), new StackTraceElement[0]));
		// A null exception gives the empty string rather than throwing.
		assertEquals("", CrashSignature.signature(null, at(1)));
	}
}
