/*
 * Checks SdkPrefs' rule for skipping ac reports (by time since the last one and count per day) and
 * its saved main version, using the "_t" suffix so the keys stay apart from real ones. setUp moves
 * the default time zone so that local time is about noon, which keeps "3 hours ago" on today and
 * "24 hours ago" on yesterday whenever the test runs.
 */
package com.drarivik.common.kinfoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkPrefsTest {
	private static final long HOUR = 3600 * 1000L;
	private TimeZone zone;

	@Before
	public void setUp() {
		SdkPrefs.init(RuntimeEnvironment.getApplication());
		// a zone where it is now about noon, so that hours before now fall on the same day
		zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Offset is 12 minus the UTC hour: at 15:00 UTC this gives GMT-3, at 04:00 UTC GMT+8, and
		// at 12:00 UTC GMT+0, local hour 12 in each case.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (12 - utcHour >= 0 ? "+" : "") + (12 - utcHour)));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Writes the last report time and the count directly; the count key is written out in full
	 * rather than built from a constant.
	 */
	private static void last(long agoMs, long count) {
		SdkPrefs.putLong(SdkPrefs.AC_REPORT_TIME + "_t", System.currentTimeMillis() - agoMs);
		SdkPrefs.putLong("ac_report_count_t", count);
	}

	@Test
	public void acReportsAreSkippedWithinTwoHoursOrAfterTwoADay() {
		assertFalse(SdkPrefs.shouldSkipAcReport("_t"));
		SdkPrefs.recordAcReport("_t");
		assertTrue(SdkPrefs.shouldSkipAcReport("_t"));

		last(3 * HOUR, 1);
		assertFalse(SdkPrefs.shouldSkipAcReport("_t"));
		last(3 * HOUR, 2);
		// Two reports today already block a third, even three hours after the last one.
		assertTrue(SdkPrefs.shouldSkipAcReport("_t"));

		last(24 * HOUR, 5);
		assertFalse(SdkPrefs.shouldSkipAcReport("_t"));
		// A last report on an earlier day lifts the skip and resets the saved count to 0.
		assertEquals(0, SdkPrefs.getLong("ac_report_count_t"));
	}

	@Test
	public void mainVersionChangesAgainstTheSavedOne() {
		// Nothing saved yet and a version of 0 counts as unchanged, while 460 counts as changed.
		assertFalse(SdkPrefs.isMainVersionChanged(0, "_t"));
		assertTrue(SdkPrefs.isMainVersionChanged(460, "_t"));
		SdkPrefs.saveMainVersion(460, "_t");
		assertFalse(SdkPrefs.isMainVersionChanged(460, "_t"));
	}
}
