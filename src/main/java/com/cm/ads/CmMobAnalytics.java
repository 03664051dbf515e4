/*
 * Records ad SDK usage events and hands each one to InfocManager as a query string under the ad
 * module. One instance is created lazily and must be set up by init, which stores the context and
 * app id and registers commonDataProvider so InfocManager can add shared header fields to the
 * records. Each report method gathers device, carrier and network values into a map and turns it
 * into a query string with ReportBuilder. It then sends the string to its own table: activity,
 * request, show, click, profile or SDK download.
 */
package com.cm.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drarivik.common.kinfoc.InfocManager;
import com.drarivik.common.kinfoc.SdkConstants;
import com.drarivik.common.kinfoc.SdkEntry;
import com.drarivik.common.util.DeviceUtil;
import com.drarivik.common.util.NetUtil;
import com.drarivik.common.util.ReportBuilder;
import com.drarivik.common.util.RootUtil;
import com.drarivik.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CmMobAnalytics {
	/**
	 * Published by getInstance with double-checked locking; volatile makes the fully built
	 * instance visible to other threads.
	 */
	private static volatile CmMobAnalytics sInstance;

	/**
	 * Static, so only the first init call in the process takes effect; later calls keep the first
	 * context and app id.
	 */
	private static boolean initialized = false;

	public static final int AD_TYPE_INTERSTITIAL = 1;
	public static final int AD_TYPE_BANNER = 2;

	public static final int CLICK_TYPE_VIEW = 1;
	public static final int CLICK_TYPE_COLSE = 2;

	public static final String ACTIVE_TABLE_NAME = "dp_ad_active";

	public static final int REQ_RESULT_ONCE = 1;
	public static final int REQ_RESULT_START = 2;
	public static final int REQ_RESULT_SUCCESS = 3;
	public static final int REQ_RESULT_NO_AD = 4;
	public static final int REQ_RESULT_ERROR = 5;

	public static final int DOWN_SUCCESS = 1;
	public static final int DOWN_FAILURE = 2;
	public static final int DOWN_START = 3;
	public static final int DOWN_CANCEL = 4;
	public static final int DOWN_FINISH = 5;
	public static final int DOWN_FROM_PROFILE = 6;

	public static final int PROFILE_SUCCESS = 1;
	public static final int PROFILE_FAILURE = 2;
	public static final int PROFILE_START = 3;
	public static final int PROFILE_PARSE_ERROR = 4;
	public static final int PROFILE_CANCEL = 5;
	public static final int PROFILE_FINISH = 6;
	public static final int PROFILE_PARSE_SUCC = 7;
	public static final int PROFILE_RETRY = 8;

	/**
	 * Set only by init and read by buildActiveData and getPublicData, so activity reports and the
	 * shared header need init to have run first.
	 */
	String appId;
	Context context;

	/**
	 * The lock is taken on InfocManager.class, not on this class; the second null check inside it
	 * stops two threads that both saw null from creating two instances.
	 */
	public static CmMobAnalytics getInstance() {
		if (sInstance == null) {
			synchronized (InfocManager.class) {
				if (sInstance == null) {
					sInstance = new CmMobAnalytics();
				}
			}
		}
		return sInstance;
	}

	public void init(final Context ctx, final String pAppId) {
		if (!initialized) {
			initialized = true;
			context = ctx;
			appId = pAppId;
			// Registers commonDataProvider, whose methods read context and appId, so both are
			// assigned before this call.
			InfocManager.getInstance().init(ctx, commonDataProvider);
		}
	}

	public void onCreate() {
		// Active type 1 marks creation; onResume sends 2 and reportExitApp sends 3, all to the
		// same activity table.
		String activeData = buildActiveData(1);

		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, ACTIVE_TABLE_NAME, activeData,
				true);
	}

	public void onResume() {
		String activeData = buildActiveData(2);

		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, ACTIVE_TABLE_NAME, activeData,
				true);
	}

	public void reportAdChance(Context mContext) {
		// Sends a show record with adShow 2 (the value of AD_TYPE_BANNER), an empty ad source,
		// adType 1 and size 0x0, using the passed context for the device lookups.
		reportAdShow(mContext, AD_TYPE_BANNER, "", 1, "0x0");
	}

	public void reportExitApp() {
		String activeData = buildActiveData(3);

		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, ACTIVE_TABLE_NAME, activeData,
				true);
	}

	/**
	 * Timestamps are Unix seconds, so a currentTimeMillis of 1700000000123 becomes 1700000000;
	 * install time is divided the same way.
	 */
	private String buildActiveData(int activeType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("active", String.valueOf(activeType));
		map.put("imei", Util.getTelephonyDeviceId(context));

		String imsi = DeviceUtil.getImsi(context);
		String mccMnc = DeviceUtil.getSimOperator(context);

		// A blank IMSI is sent as seven zeros so the field is never empty.
		if (StringUtil.isBlank(imsi)) {
			map.put("imsi", "0000000");
		} else {
			map.put("imsi", imsi);
		}

		// The operator string is split by position: 123456 gives mcc 123 and mnc 45, so only two
		// MNC digits are kept; 1234 gives mcc 123 and mnc 0; under three characters both become 0.
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("cl", DeviceUtil.getChannel(context));
		// Rooted state is sent as 1 or 0 rather than true or false.
		map.put("root", String.valueOf(RootUtil.isDeviceRooted() ? 1 : 0));
		map.put("rt", "1");
		map.put("brand", android.os.Build.BRAND);
		map.put("model", android.os.Build.MODEL);
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));
		map.put("resolution", Util.getScreenSize(context));
		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));
		// pid and duration are fixed at 0 in every activity record.
		map.put("pid", "0");
		map.put("itime",
				String.valueOf(DeviceUtil.getInstallTime(context) / 1000));
		map.put("duration", "0");

		return ReportBuilder.buildQueryString(map);
	}

	// 广告请求
	public void reportAdRequest(Context context, int result, String adSource,
			int adType, String errorLog, long timeLag) {
		// Request records share the channel, OS, carrier, screen and network fields of the other
		// reports and add the result code, ad source and type, elapsed time and a fixed 0x0 size.
		Map<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("rt", "1");
		map.put("cl", DeviceUtil.getChannel(context));
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

		// get mcc and mnc
		String mccMnc = DeviceUtil.getSimOperator(context);
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("resolution", Util.getScreenSize(context));
		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));
		map.put("so", String.valueOf(DeviceUtil.getOpenCount(context)));
		map.put("result", String.valueOf(result));
		map.put("adsource", adSource);
		map.put("adtype", String.valueOf(adType));
		map.put("adsize", "0x0");

		// Empty or null logs are stored unchanged; otherwise at most 255 characters are kept, so a
		// 300-character log and a 256-character log both become their first 255.
		if (TextUtils.isEmpty(errorLog)) {
			map.put("errorlog", errorLog);
		} else {
			int valueCounts = errorLog.length() >= 256 ? 255 : errorLog
					.length();
			map.put("errorlog", errorLog.substring(0, valueCounts));
		}

		map.put("brand", android.os.Build.BRAND);
		map.put("model", android.os.Build.MODEL);
		map.put("timelag", String.valueOf(timeLag));
		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, "dp_ad_request",
				ReportBuilder.buildQueryString(map), true);
	}

	// 机会/展示
	public void reportAdShow(Context context, int adShow, String adSource,
			int adType, String adSize) {
		// adShow carries the chance or show code chosen by the caller; reportAdChance passes 2.
		Map<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("rt", "1");
		map.put("cl", DeviceUtil.getChannel(context));
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

		// get mcc and mnc
		String mccMnc = DeviceUtil.getSimOperator(context);
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("resolution", Util.getScreenSize(context));
		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));
		map.put("so", String.valueOf(DeviceUtil.getOpenCount(context)));
		map.put("adshow", String.valueOf(adShow));
		map.put("adsource", adSource);
		map.put("adtype", String.valueOf(adType));
		// Sizes of 20 or more characters are cut to 19, so a 25-character size keeps its first 19
		// while 0x0 passes whole.
		int valueCounts = adSize.length() >= 20 ? 19 : adSize.length();
		map.put("adsize", adSize.substring(0, valueCounts));

		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, "dp_ad_show",
				ReportBuilder.buildQueryString(map), true);
	}

	// 点击率
	public void reportClick(Context context, String adSource, int adType,
			String adSize, int click) {
		// Click records carry the same fields as a show record except adshow, plus the click code,
		// CLICK_TYPE_VIEW or CLICK_TYPE_COLSE.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("rt", "1");
		map.put("cl", DeviceUtil.getChannel(context));
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

		// get mcc and mnc
		String mccMnc = DeviceUtil.getSimOperator(context);
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("resolution", Util.getScreenSize(context));
		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));
		map.put("so", String.valueOf(DeviceUtil.getOpenCount(context)));
		map.put("adsource", adSource);
		map.put("adtype", String.valueOf(adType));
		int valueCounts = adSize.length() >= 20 ? 19 : adSize.length();
		map.put("adsize", adSize.substring(0, valueCounts));
		map.put("click", String.valueOf(click));
		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, "dp_ad_click",
				ReportBuilder.buildQueryString(map), true);
	}

	// 广告配置
	public void reportProfile(Context context, int getProfile,
			String errorLog, long timeLag) {
		// Profile records omit resolution, ad fields and open count, and put a PROFILE_ status
		// code in getprofile.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("rt", "1");
		map.put("cl", DeviceUtil.getChannel(context));
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

		// get mcc and mnc
		String mccMnc = DeviceUtil.getSimOperator(context);
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));
		map.put("getprofile", String.valueOf(getProfile));
		// Same 255-character limit as in the request report.
		if (TextUtils.isEmpty(errorLog)) {
			map.put("errorlog", errorLog);
		} else {
			int valueCounts = errorLog.length() >= 256 ? 255 : errorLog
					.length();
			map.put("errorlog", errorLog.substring(0, valueCounts));
		}
		map.put("timelag", String.valueOf(timeLag));

		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, "dp_ad_profile",
				ReportBuilder.buildQueryString(map), true);
	}

	// 广告SDK下载
	public void reportDownload(Context context, String adSource, int adsVer,
			int result, String errorLog, long timeLag) {
		// Download records carry a DOWN_ result code and the SDK version in adsver.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("activetime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("rt", "1");
		map.put("cl", DeviceUtil.getChannel(context));
		map.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

		// get mcc and mnc
		String mccMnc = DeviceUtil.getSimOperator(context);
		if (mccMnc.length() >= 3) {
			map.put("mcc", mccMnc.substring(0, 3));
		} else {
			map.put("mcc", "0");
		}

		if (mccMnc.length() >= 5) {
			map.put("mnc", mccMnc.substring(3, 5));
		} else {
			map.put("mnc", "0");
		}

		map.put("net", String.valueOf(NetUtil.getNetworkType(context)));

		map.put("adsource", adSource);
		map.put("adsver", String.valueOf(adsVer));
		map.put("result", String.valueOf(result));

		if (TextUtils.isEmpty(errorLog)) {
			map.put("errorlog", errorLog);
		} else {
			int valueCounts = errorLog.length() >= 256 ? 255 : errorLog
					.length();
			map.put("errorlog", errorLog.substring(0, valueCounts));
		}
		map.put("timeLag", String.valueOf(timeLag));
		InfocManager.getInstance().reportSdkEvent(
				SdkConstants.AD_MODULE, "dp_ad_getsdk",
				ReportBuilder.buildQueryString(map), true);
	}

	/**
	 * Crashes go through InfocManager's crash path under the ad module instead of a table built
	 * here.
	 */
	public void reportCrash(Throwable ex, String arg) {
		InfocManager.getInstance().reportCrashForSdk(
				SdkConstants.AD_MODULE, ex, arg);
	}

	/**
	 * Created with the instance, before init runs, and handed to InfocManager there; its methods
	 * read the outer context and appId each time they are called.
	 */
	private SdkEntry commonDataProvider = new SdkEntry() {

		@Override
		public String getSdkType() {
			return SdkConstants.AD_MODULE;
		}

		@Override
		public String getPublicData() {

			// Builds the shared header: uuid, an empty userid, sdktype 3, and sdkver from
			// Const.VERSION_CODE. After these come app id, package, app name, version code and
			// name, and device id, each appended with its own leading ampersand.
			String mUUID = DeviceUtil.getUuid(context);

			String userid = "";

			String appID = "&appid=" + appId;

			String pkName = "&pkname=" + context.getPackageName();
			String appName = "&appname=" + DeviceUtil.getAppName(context);
			String verCode = "&vercode=" + DeviceUtil.getVersionCode(context);
			String verName = "&vername=" + DeviceUtil.getVersionName(context);
			String aid = "&aid=" + Util.getDeviceId(context);

			StringBuffer sb = new StringBuffer();
			sb.append("uuid=").append(mUUID).append("&").append("userid=")
					.append(userid).append("&").append("sdktype=")
					.append("3&sdkver=").append(Const.VERSION_CODE)
					.append(appID).append(pkName).append(appName)
					.append(verCode).append(verName).append(aid);

			return sb.toString();
		}

		@Override
		public String getAutoReportActiveData() {
			
			// Supplies no automatic activity data; activity records here are built by
			// buildActiveData instead.
			return null;
		}

		@Override
		public String getAutoReportTableName() {
			
			return CmMobAnalytics.ACTIVE_TABLE_NAME;
		}

	};
}
