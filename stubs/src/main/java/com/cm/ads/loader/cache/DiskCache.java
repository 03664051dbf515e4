/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Answers kept as files in one folder, one per URL, each headed by the time it expires. When the
 * folder grows past maxSize bytes the oldest files go first.
 */
public class DiskCache {
	private final File dir;
	private final long maxSize;

	public DiskCache(File dir, int maxSize) {
		this.dir = dir;
		this.maxSize = maxSize;
	}

	/** The kept answer for a URL, or null when there is none or it has expired. */
	public synchronized byte[] get(String key) throws IOException {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			if (in.readLong() < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	public synchronized void put(String key, byte[] data, long expireAt) throws IOException {
		dir.mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)));
		try {
			out.writeLong(expireAt);
			out.write(data);
		} finally {
			out.close();
		}
		trim();
	}

	private void trim() {
		File[] files = dir.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		while (total > maxSize) {
			File oldest = null;
			for (File f : files) {
				if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			total -= oldest.length();
			oldest.delete();
		}
	}

	private File fileFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(dir, new BigInteger(1, digest).toString(16) + ".cache");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
