/*
 * Holds two shared default values, a mode integer and a short code.
 */
package com.drarivik.common.util;

public class Constants {
  public static final int MODE_DEFAULT = 1;
  public static final short CODE_DEFAULT = 10001;
}
