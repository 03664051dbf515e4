/*
 * A stream helper that copies an input stream to an output stream through a 4 KB buffer.
 */
package com.teltano.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/** Copies the whole stream; neither stream is closed. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		// A read of 0 bytes writes nothing and loops again; only -1 ends the copy.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
