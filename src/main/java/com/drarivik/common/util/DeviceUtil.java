/*
 * Gathers device and app facts for the reports from TelephonyManager, PackageManager, Build and
 * one private SharedPreferences file. The open count and the install id are persisted in that
 * file. The open count is also cached in a static field, so it is bumped once per process.
 * getDeviceInfo fills a DeviceInfo by calling the version and channel helpers and copying the
 * Build fields.
 */
package com.drarivik.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cm.ads.Util;

import java.util.UUID;

/**
 * Facts about the device and the app for the reports. Each lookup that fails gives an empty
 * value rather than an exception.
 */
public class DeviceUtil {
	private static final String PREFS_NAME = "kinfoc_device";
	/**
	 * -1 means the count has not yet been read in this process; the first getOpenCount call
	 * replaces it.
	 */
	private static int openCount = -1;

	/** The subscriber id, or "" without READ_PHONE_STATE. */
	public static String getImsi(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			// A SecurityException, which is thrown without the phone-state permission, is turned
			// into the empty string.
			return "";
		}
	}

	/** The SIM's MCC and MNC, e.g. "310260"; "" when there is no SIM, never null. */
	public static String getSimOperator(Context context) {
		TelephonyManager tm = telephony(context);
		String operator = tm == null ? null : tm.getSimOperator();
		return operator == null ? "" : operator;
	}

	/** The channel the app was shipped through: its UMENG_CHANNEL meta-data, or "". */
	public static String getChannel(Context context) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The value is read with get() and then toString(), so a channel that the manifest
			// parses as a number still comes back as text.
			return meta == null || meta.get("UMENG_CHANNEL") == null ? "" : meta.get("UMENG_CHANNEL").toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** When the app was first installed, in milliseconds. */
	public static long getInstallTime(Context context) {
		PackageInfo info = packageInfo(context);
		// Gives 0 when the package info cannot be read.
		return info == null ? 0 : info.firstInstallTime;
	}

	/** How many times the app has been started, this start included. */
	public static synchronized int getOpenCount(Context context) {
		// The count is taken once per process: the first call adds one to the stored count and
		// writes it back, and later calls return the cached value. For example, a stored 4 gives
		// 5, and 5 is saved for the next start.
		if (openCount < 0) {
			SharedPreferences prefs = prefs(context);
			openCount = prefs.getInt("open_count", 0) + 1;
			// commit() writes synchronously, so the new count is persisted before it is returned.
			prefs.edit().putInt("open_count", openCount).commit();
		}
		return openCount;
	}

	/** An id made for this install on first use and kept after. */
	public static synchronized String getUuid(Context context) {
		SharedPreferences prefs = prefs(context);
		String uuid = prefs.getString("uuid", null);
		// Because the method is synchronized, two first callers cannot each make and store a
		// different id.
		if (uuid == null) {
			// Stripping the dashes leaves 32 lowercase hex characters.
			uuid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo di = new DeviceInfo();
		di.versionCode = getVersionCode(context);
		di.versionName = getVersionName(context);
		di.channel = getChannel(context);
		di.appFlags = context.getApplicationInfo().flags;
		// The manifest's debuggable flag in the application flags marks a debug build.
		di.debug = (di.appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		di.imei = Util.getTelephonyDeviceId(context);
		di.board = Build.BOARD;
		di.bootLoader = Build.BOOTLOADER;
		di.brand = Build.BRAND;
		// CPU_ABI, CPU_ABI2 and VERSION.SDK are the deprecated fields that the suppression above
		// covers.
		di.cpuAbi = Build.CPU_ABI;
		di.cpuAbi2 = Build.CPU_ABI2;
		di.device = Build.DEVICE;
		di.display = Build.DISPLAY;
		di.fingerPrint = Build.FINGERPRINT;
		di.hardware = Build.HARDWARE;
		di.host = Build.HOST;
		di.nid = Build.ID;
		di.manufacturer = Build.MANUFACTURER;
		di.model = Build.MODEL;
		di.product = Build.PRODUCT;
		di.radio = Build.getRadioVersion();
		di.tags = Build.TAGS;
		di.type = Build.TYPE;
		di.user = Build.USER;
		di.codeName = Build.VERSION.CODENAME;
		di.incremental = Build.VERSION.INCREMENTAL;
		di.release = Build.VERSION.RELEASE;
		di.sdk = Build.VERSION.SDK;
		di.sdkInt = Build.VERSION.SDK_INT;
		return di;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Flags 0 asks for the basic package info only, which is enough for the version and
			// install-time fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The caller maps null to 0 or to the empty string.
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
