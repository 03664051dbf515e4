/*
 * Holds fixed report settings: a version, a flush interval in seconds, cache and retry limits, a
 * default mode and a list of collection endpoint URLs.
 */
package com.drarivik.common.report;

public class ReportConfig {
	public static final int VERSION = 26;
	public static final int FLUSH_INTERVAL_SECONDS = 60;
	public static final int MAX_CACHE_SIZE = 1000;
	public static final int MAX_RETRY = 2;
	public static final int DEFAULT_MODE = 0;

	public static final String[] ENDPOINTS = new String[] {
			"http://collect0.example/c/",
			"http://collect1.example/c/",
			"http://collect2.example/c/",
			"http://stats.example/c/",
	};

}
