/*
 * Constants shared by the ad SDK: version, cache sizes, request endpoint, timeouts, a user agent
 * format, connection type labels and error codes. As interface fields, all are public, static and
 * final.
 */
package com.cm.ads;

public interface Const {
	String VERSION = "1.2.1";
	/**
	 * Sent as sdkver in the analytics header and used as ConfigRequest's default adversion.
	 */
	int VERSION_CODE = 6;

	public static final String TAG = "CMMOBSDK";

	/**
	 * 10 MB is 10485760 bytes and 2 MB is 2097152 bytes.
	 */
	int HTTP_DISK_CACHE_SIZE = 10 * 1024 * 1024;
	int HTTP_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;

	String HOST_NAME = "adserver.example";
	
	String URL = "https://" + HOST_NAME + "/v2/sdk.request.php";

	String CMAD_CLASSNAME_PREFIX = "CmAd";

	int CONNECTION_TIMEOUT = 10000;
	int SOCKET_TIMEOUT = 10000;

	/**
	 * Takes four positional arguments, filled in order for %1$s through %4$s by String.format.
	 */
	String USER_AGENT_PATTERN = "Mozilla/5.0 (Linux; U; Android %1$s; %2$s; %3$s Build/%4$s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	String STATIC_IP = "203.0.113.10";

	String CONNECTION_TYPE_UNKNOWN = "UNKNOWN";
	String CONNECTION_TYPE_WIFI = "WIFI";
	String CONNECTION_TYPE_WIMAX = "WIMAX";

	String CONNECTION_TYPE_MOBILE_UNKNOWN = "MOBILE";
	String CONNECTION_TYPE_MOBILE_GPRS = "GPRS";
	String CONNECTION_TYPE_MOBILE_EDGE = "EDGE";
	String CONNECTION_TYPE_MOBILE_UMTS = "UMTS";
	String CONNECTION_TYPE_MOBILE_CDMA = "CDMA";
	String CONNECTION_TYPE_MOBILE_EVDO_0 = "EVDO_0";
	String CONNECTION_TYPE_MOBILE_EVDO_A = "EVDO_A";
	String CONNECTION_TYPE_MOBILE_EVDO_B = "EVDO_B";
	String CONNECTION_TYPE_MOBILE_IDEN = "IDEN";
	String CONNECTION_TYPE_MOBILE_HSPA = "HSPA";
	String CONNECTION_TYPE_MOBILE_HSPAP = "HSPAP";
	String CONNECTION_TYPE_MOBILE_HSDPA = "HSDPA";
	String CONNECTION_TYPE_MOBILE_HSUPA = "HSUPA";
	String CONNECTION_TYPE_MOBILE_1xRTT = "1xRTT";
	String CONNECTION_TYPE_MOBILE_LTE = "LTE";
	String CONNECTION_TYPE_MOBILE_EHRPD = "EHRPD";

	String AD_ERROR_NO_AD_FOUND = "AD_ERROR_NO_AD_FOUND";
	String AD_ERROR_PARAMETER = "AD_ERROR_PARAMETER";
	String AD_ERROR_CONTEXT_IS_NOT_ACTIVITY = "AD_ERROR_CONTEXT_IS_NOT_ACTIVITY";
	String AD_ERROR_CLASS_NOT_FOUND = "AD_ERROR_CLASS_NOT_FOUND";
}
