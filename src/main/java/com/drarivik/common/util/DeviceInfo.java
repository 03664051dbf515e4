/*
 * A plain holder of app and build fields that DeviceUtil.getDeviceInfo fills. It also has two
 * static helpers that cut an operator string down to its three-character country code, one from
 * the SIM and one from the network.
 */
package com.drarivik.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The app and device facts a crash report prints, and the country codes the reports carry.
 */
public class DeviceInfo {
	public int versionCode;
	public String versionName;
	public String channel;
	public int appFlags;
	public boolean debug;
	public String imei;
	public String board;
	public String bootLoader;
	public String brand;
	public String cpuAbi;
	public String cpuAbi2;
	public String device;
	public String display;
	public String fingerPrint;
	public String hardware;
	public String host;
	public String nid;
	public String manufacturer;
	public String model;
	public String product;
	public String radio;
	public String tags;
	public String type;
	public String user;
	public String codeName;
	public String incremental;
	public String release;
	public String sdk;
	public int sdkInt;

	/** The SIM's country code (MCC), its first three digits, or "" when there is none. */
	public static String getSimCode(Context context) {
		String mcc = firstThree(DeviceUtil.getSimOperator(context));
		// Only exactly three digits pass, so a short or non-numeric start such as "31" or "ab1"
		// gives "".
		return mcc.matches("\\d{3}") ? mcc : "";
	}

	/** The country code (MCC) of the network the phone is on; "" when unknown, never null. */
	public static String getMcc(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		// Unlike getSimCode, this makes no digit check, so a short operator string is returned as
		// it is; a missing TelephonyManager also gives "".
		return operator == null ? "" : firstThree(operator);
	}

	private static String firstThree(String s) {
		// Strings of three characters or fewer come back unchanged: "310260" gives "310", and "31"
		// stays "31".
		return s.length() > 3 ? s.substring(0, 3) : s;
	}
}
