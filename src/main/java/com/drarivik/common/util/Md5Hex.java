/*
 * Gives the hex MD5 of files and strings through one static MessageDigest made when the class
 * loads. It also holds the bytes-to-hex conversion that Md5Util uses. md5File and md5String both
 * feed the shared digest and then call digest(), which returns the hash and resets the digest for
 * the next call.
 */
package com.drarivik.common.util;

import com.drarivik.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * All methods share one static MessageDigest. digest() resets it after each hash, but callers must
 * not run these methods concurrently.
 */
public class Md5Hex {
	private static final String TAG = "Md5Test";
	/**
	 * Returns an empty string for a null or unopenable file. After a read error, it returns the
	 * hash of the bytes read so far.
	 */
	public static String md5File(File file) {
		if (null == file) {
			return "";
		}
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Logger.exception(TAG, e);
		}
		if (null == fis) {
			return "";
		}
		byte[] buffer = new byte[1024];
		int numRead = 0;
		try {
			// Each pass hashes only the bytes that read returned; the loop ends when read returns
			// -1 at end of file.
			while ((numRead = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);
			}
		} catch (IOException e) {
			Logger.exception(TAG, e);
		}
		try {
			fis.close();
		} catch (IOException e) {
			Logger.exception(TAG, e);
		}
		// digest() also resets the shared MessageDigest, so the next call starts from empty.
		return bytesToHex(digest.digest());
	}

	/**
	 * Uses the default charset. A null str throws.
	 */
	public static String md5String(String str) {
		byte[] bytes = str.getBytes();
		digest.update(bytes);
		return bytesToHex(digest.digest());
	}

	public static String bytesToHex(byte[] bytes) {
		return bytesToHex(bytes, 0, bytes.length);
	}

	private static String bytesToHex(byte[] bytes, int start, int length) {
		// The capacity is two characters per byte, so a 16-byte digest gives 32 characters.
		StringBuffer buf = new StringBuffer(length * 2);
		int pos = start;
		// pos walks the array from start while i counts the bytes written; both advance once per
		// byte.
		for (int i = 0; i < length; pos++) {
			appendHexByte(bytes[pos], buf);
			i++;
		}
		return buf.toString();
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. For example, (byte) 0xAB
	 * gives "ab".
	 */
	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking with 0xF0 before the shift keeps a negative byte from sign-extending: (byte)
		// 0xAB becomes 0xA0, then index 10, not a negative index.
		char c0 = HEX_DIGITS[((b & 0xF0) >> 4)];
		char c1 = HEX_DIGITS[(b & 0xF)];
		buf.append(c0);
		buf.append(c1);
	}

	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	protected static MessageDigest digest = null;
	static {
		try {
			// If no MD5 provider is found, this is only logged, and digest stays null.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.exception(TAG, e);
		}
	}
}
