/*
 * Static string helpers: MD5 digests rendered as lowercase hex, byte-to-hex conversion, collapsing
 * repeated slashes after the first "//", and a blank check. Both MD5 helpers return an empty
 * string on null input or on failure.
 */
package com.drarivik.common.util;

import java.security.MessageDigest;

import com.drarivik.common.log.Logger;

public class StringUtil {
    private static final String TAG = "StringUtil";

    public static String md5String(String str) {
        String retStr = "";
        if (str == null)
            return retStr;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // on platforms with different defaults.
            messageDigest.update(str.getBytes());
            byte[] digests = messageDigest.digest();
            // An MD5 digest is always 16 bytes, so the result is 32 hex characters and the null
            // branch of bytesToHex is not reached here.
            retStr = bytesToHex(digests);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static String bytesToHex(byte[] bs) {
        if (bs == null || bs.length < 1) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(bs.length * 2);
        for (final byte b : bs) {
            // Masking turns the signed byte into 0..255, so byte -1 gives "ff" rather than
            // "ffffffff".
            String hexStr = Integer.toHexString(b & 0x000000FF);
            // Single-digit values are zero-padded, e.g. 0x0a gives "a", written as "0a", keeping
            // every byte at two characters.
            if (hexStr.length() < 2) {
                sb.append("0");
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }

    public static String stripDoubleSlashes(String str) {
        if (str != null) {
            StringBuffer strBuffer = new StringBuffer(str);
            int index = str.indexOf("//", str.indexOf("//") + 2);
            while (index != -1) {
                strBuffer.deleteCharAt(index);
                // Searching again from the same index lets one position lose several slashes in
                // turn while a "//" remains there.
                index = strBuffer.indexOf("//", index);
            }
            return strBuffer.toString();
        } else {
            return "";
        }
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank because of trim().
        return (str == null || str.trim().length() < 1 ? true : false);
    }

    public static String md5OfCharsHex(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            if (str == null)
                return "";
            // Each char is cast to its low 8 bits, so the result matches md5String only for text
            // whose chars fit in one byte and encode the same way in the default charset.
            char[] chars = str.toCharArray();
            byte[] bts = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bts[i] = (byte) chars[i];
            }
            byte[] md5bytes = instance.digest(bts);
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < md5bytes.length; j++) {
                int item = md5bytes[j] & 0xFF;
                if (item < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(item));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return "";
    }
}
