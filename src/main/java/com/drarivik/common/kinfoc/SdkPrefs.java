/*
 * Static wrapper around one private SharedPreferences file; init must run before any other method,
 * because every getter and setter uses the static prefs field. Each put opens its own editor and
 * commits synchronously. Getters fall back to an empty string, 0 or false for missing keys. Keys
 * with a caller-given suffix keep separate report counters and main versions. shouldSkipAcReport
 * and recordAcReport together limit reports per calendar day, and isHomeSelfUpdatedToday applies
 * the same day check to the self-update timestamp.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

public class SdkPrefs
{
	public static final String PREFS_NAME = "sdkSharedPreference";
	private static final String AC_REPORT_COUNT = "ac_report_count";
	public static final String FIRST_TO_REPORT = "fisrt_to_report";
	public static final String FIRST_INSTALL_DAY = "fisrt_install_day";
	public static final String AC_REPORT_TIME = "ac_report_time";
	private static final String MAIN_VERSION = "mainversion";
	private static SharedPreferences prefs = null;
	public static final String HOME_SELF_UPDATE_TIME = "home_self_update_time";
	public static final String TIME_SELF_UPDATE_TIME = "time_self_update_time";
	private static final String CURRENT_VERSION = "current_version";
	
	public static void init(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	

	public static void putFloat(String key, float value)
	{
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		prefs.edit().putFloat(key, value).commit();
	}

	public static void putLong(String key, long value)
	{
		prefs.edit().putLong(key, value).commit();
	}

	public static void putBooleanValue(String key, Boolean value)
	{
		// Unboxing means a null Boolean throws NullPointerException before anything is written.
		prefs.edit().putBoolean(key, value.booleanValue())
				.commit();
	}

	public static void putInt(String key, Integer value)
	{
		// As in putBooleanValue, a null Integer throws NullPointerException on unboxing.
		prefs.edit().putInt(key, value.intValue()).commit();
	}

	public static void putString(String key, String value)
	{
		prefs.edit().putString(key, value).commit();
	}

	public static String getString(String key)
	{
		return prefs.getString(key, "");
	}

	public static int getInt(String key)
	{
		return prefs.getInt(key, 0);
	}

	public static long getLong(String key)
	{
		return prefs.getLong(key, 0L);
	}

	public static boolean getBoolean(String key)
	{
		return prefs.getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void saveMainVersion(long version, String suffix)
	{
		// The suffix is appended directly to the key, e.g. suffix "_a" gives the key
		// "mainversion_a".
		putLong(MAIN_VERSION + suffix, version);
	}

	public static void recordAcReport(String suffix)
	{
		// Stores the report time first, then increments the per-suffix count; e.g. a count of 1
		// becomes 2, which shouldSkipAcReport treats as the daily limit.
		putLong(AC_REPORT_TIME + suffix, System.currentTimeMillis());
		long count = getLong(AC_REPORT_COUNT + suffix);
		putLong(AC_REPORT_COUNT + suffix, count + 1L);
	}

	/**
	 * Returns true to skip when the last report fell on today's date and was either under 7200000
	 * ms ago or the day's count has already reached 2. On a new day it resets the count to 0 as a
	 * side effect and allows the report.
	 */
	public static boolean shouldSkipAcReport(String suffix)
	{
		long lastTime = getLong(AC_REPORT_TIME + suffix);
		long currentTime = System.currentTimeMillis();
		Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
		currentCalendar.setTimeInMillis(currentTime);
		Calendar lastCalendar = Calendar.getInstance(Locale.CHINESE);
		lastCalendar.setTimeInMillis(lastTime);
		// Compared in the default time zone.
		if ((currentCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH))
				&& (currentCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH))
				&& (currentCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)))
		{
			// Example: last report at 09:00 and now 10:30 gives 5400000 ms, which is under the
			// limit, so the report is skipped; at 11:30 the gap is 9000000 ms and only the count
			// decides.
			if (Math.abs(currentTime - lastTime) < 7200000L)
				return true;
			if (getLong(AC_REPORT_COUNT + suffix) >= 2L)
				return true;
			return false;
		}

		// A missing time reads as 0, the epoch, which does not fall on the current day for a
		// normal clock, so on first use this branch runs too.
		putLong(AC_REPORT_COUNT + suffix, 0L);
		return false;
	}

	public static boolean isMainVersionChanged(long version,
			String suffix)
	{
		// A missing stored version reads as 0, so any non-zero version counts as changed on the
		// first check.
		return getLong(MAIN_VERSION + suffix) != version;
	}

  public static long getHomeSelfUpdateTime()
  {
    return prefs.getLong(HOME_SELF_UPDATE_TIME, 0L); //SharedPreferences的getLong方法返回指定键的值
  }

  public static void setHomeSelfUpdateTime(long updateTime)
  {
    putLong(HOME_SELF_UPDATE_TIME, updateTime);
  }

  public static boolean isHomeSelfUpdatedToday()
  {
    // Same calendar-day test as shouldSkipAcReport but with no time-gap or count limit; a time
    // that was never set reads as 0 and gives false.
    long lastTime = getHomeSelfUpdateTime();
    long currentTime = System.currentTimeMillis();
    Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
    currentCalendar.setTimeInMillis(currentTime);

    Calendar lastCalendar = Calendar.getInstance(Locale.CHINESE);
    lastCalendar.setTimeInMillis(lastTime);

    if ((currentCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH)) &&
      (currentCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)) &&
      (currentCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)))
    {
      return true;
    }
    return false;
  }

  public static long getTimeSelfUpdateTime()
  {
    return prefs.getLong(TIME_SELF_UPDATE_TIME, 0L);
  }

  public static void setTimeSelfUpdateTime(long updateTime)
  {
    putLong(TIME_SELF_UPDATE_TIME, updateTime);
  }


  public static void setCurrentVersion(int versionCode)
  {
    putInt(CURRENT_VERSION, versionCode);
  }


  public static int getCurrentVersion()
  {
    // Returns 0 when setCurrentVersion was never called.
    return getInt(CURRENT_VERSION);
  }

}
