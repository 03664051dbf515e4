/*
 * MD5 helpers that each make their own MessageDigest per call, so unlike Md5Hex they share no
 * state between calls. computeFileMd5 gives hex formatted through BigInteger, computeFileDigest
 * gives the raw bytes, and computeStreamMd5 hashes a caller's stream and formats it with
 * Md5Hex.bytesToHex. They differ on failure: the file methods log the error and return null, while
 * the stream method throws.
 */
package com.drarivik.common.util;

import com.drarivik.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes MD5 digests of files and streams.
 */
public class Md5Util {
  private static final String TAG = "Md5Util";

  /**
   * Returns the lowercase hex MD5 of a regular file, or null when the path is not a regular file
   * or hashing fails. An error while closing is thrown as IOException.
   */
  public static String computeFileMd5(File file) throws IOException {
    String digString = null;
    // A directory or a missing path skips the read and returns null.
    if (file.isFile()) {
      MessageDigest digester = null;
      FileInputStream fin = null;
      byte buffer[] = new byte[1024];
      int len = 0;
      try {
        digester = MessageDigest.getInstance("MD5");
        fin = new FileInputStream(file);
        // Each chunk is at most 1024 bytes, and a read of -1 ends the loop.
        while ((len = fin.read(buffer, 0, 1024)) != -1) {
          digester.update(buffer, 0, len);
        }
        // Signum 1 reads the digest as unsigned, so the hex text never has a minus sign; %032x keeps
        // its leading zeros.
        BigInteger bigInt = new BigInteger(1, digester.digest());
        // Without the padding, a digest that begins with byte 0x0f would print as 31 digits; %032x
        // restores the leading 0.
        digString = String.format("%032x", bigInt);
        return digString;
      } catch (Exception e) {
        // Any exception, a missing MD5 provider included, is logged and gives null; an exception
        // from close() in the finally block is still thrown.
        Logger.logException(TAG, e);
      } finally {
        if (fin != null) {
          fin.close();
        }
      }

    }

    return digString;
  }

  /**
   * Returns the raw 16-byte MD5 digest, or null when the path is not a regular file or reading
   * fails. Errors while closing are ignored.
   */
  public static byte[] computeFileDigest(File file) {
    byte[] digBytes = null;
    if ((file.isFile()) && (file.exists())) {
      MessageDigest digester = null;
      FileInputStream fin = null;
      byte buffer[] = new byte[1024];
      int len = 0;
      try {
        digester = MessageDigest.getInstance("MD5");
        fin = new FileInputStream(file);
        while ((len = fin.read(buffer, 0, 1024)) != -1) {
          digester.update(buffer, 0, len);
        }
        // Only a fully read file yields a digest; failures return null
        if (digester != null) {
          digBytes = digester.digest();
        }
      } catch (Exception e) {
        Logger.logException(TAG, e);
      } finally {
        if (fin != null) {
          try {
            // Close errors are swallowed, so a digest that was already computed is still returned.
            fin.close();
          } catch (IOException e) {
          }
        }
      }
    }
    return digBytes;
  }

  /**
   * Returns "" for a null stream. Reading stops at the first read that returns 0 or -1, and the
   * stream is closed after a complete read.
   */
  public static String computeStreamMd5(InputStream is)
          throws NoSuchAlgorithmException, IOException {
    // A null input gives "" rather than null or an exception.
    if (is != null) {
      byte buffer[] = new byte[1024];
      MessageDigest digester = MessageDigest.getInstance("MD5");
      int len = 0;
      while ((len = is.read(buffer)) > 0) {
        digester.update(buffer, 0, len);
      }
      String digString = Md5Hex.bytesToHex(digester.digest());
      // If read throws, this line is never reached, so the stream stays open and closing it is the
      // caller's job.
      is.close();
      return digString;
    }
    return "";
  }
}
