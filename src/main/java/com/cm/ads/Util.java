/*
 * Collects device, network, locale and screen facts for the ad SDK, and offers helpers for files,
 * streams, installed packages and launching activities. Most methods that take a Context first
 * check a permission with checkCallingOrSelfPermission. When a permission or service is missing
 * they return a neutral value such as "", null, 0 or true instead of throwing. The only mutable
 * state is the static ad id, which this class only reads. Store and browser launching go through
 * startActivity, which turns launch failures into false so showCMAppInPlayStore can fall back to a
 * plain VIEW intent.
 */
package com.cm.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cmcm.adsdk.CmcmAdManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;

/** 
 * ClassName:Util <br/> 
 * Function:
 * Util
 * 1）static helper class
 * 2）some utility APIs
 */
public class Util {
	/**
	 * Cached ad id; null means not yet known, and getAndroidAdId maps that case to "".
	 */
	private static String androidAdId = null;
	
	/**
	 * Shared charset constants, looked up once when the class loads.
	 */
	public static final Charset US_ASCII = Charset.forName("US-ASCII");
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	
	/**
	 * With no SDK context the check is skipped and true is returned, so callers assume
	 * connectivity rather than block.
	 */
	public static boolean isNetworkAvailable(){
		final Context c = CmcmAdManager.getContext();
		if(c == null){
			return true;
		}else{
			return isNetworkAvailable(c);
		}
	}
	
	/**
	 * Without ACCESS_NETWORK_STATE the state cannot be read, so true is returned. With the
	 * permission, only a connected Wi-Fi or mobile network counts.
	 */
	public static boolean isNetworkAvailable(final Context context){
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED){
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
			if(activeNetInfo == null){
				return false;
			}	
			// Any other active type yields false, e.g. a WiMAX link, even though getConnectionType
			// reports it as WIMAX.
			final int t = activeNetInfo.getType();
			if(t != ConnectivityManager.TYPE_WIFI && t != ConnectivityManager.TYPE_MOBILE){
				return false;
			}
			return activeNetInfo.isConnected();
		}else{
			return true;
		}
	}
	
	/**
	 * Maps the active network to a Const label. Missing permission or no active network gives the
	 * unknown label. Wi-Fi and WiMAX get their own labels, and mobile is refined by the subtype
	 * switch.
	 */
	public static String getConnectionType(final Context context){
		String type = Const.CONNECTION_TYPE_UNKNOWN;
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED){
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
			if(activeNetInfo == null){
				type = Const.CONNECTION_TYPE_UNKNOWN;
			}else{
				final int networkType = activeNetInfo.getType();
				// The subtype is read for every type but only used in the mobile branch.
				final int t = activeNetInfo.getSubtype();
				if(networkType == ConnectivityManager.TYPE_WIFI){
					type = Const.CONNECTION_TYPE_WIFI;
				}else if(networkType == ConnectivityManager.TYPE_WIMAX){
					type = Const.CONNECTION_TYPE_WIMAX;
				}else if(networkType == ConnectivityManager.TYPE_MOBILE){
					// Any mobile subtype not listed falls back to the generic "MOBILE".
					switch(t){
						case TelephonyManager.NETWORK_TYPE_EVDO_B: type = Const.CONNECTION_TYPE_MOBILE_EVDO_B;break;
						case TelephonyManager.NETWORK_TYPE_LTE: type = Const.CONNECTION_TYPE_MOBILE_LTE;break;
						case TelephonyManager.NETWORK_TYPE_EHRPD: type = Const.CONNECTION_TYPE_MOBILE_EHRPD;break;
						case TelephonyManager.NETWORK_TYPE_HSPAP: type = Const.CONNECTION_TYPE_MOBILE_HSPAP;break;
						case TelephonyManager.NETWORK_TYPE_GPRS:	type = Const.CONNECTION_TYPE_MOBILE_GPRS;break;    	    	        
						case TelephonyManager.NETWORK_TYPE_EDGE:	type = Const.CONNECTION_TYPE_MOBILE_EDGE;break;    	    	        
						case TelephonyManager.NETWORK_TYPE_UMTS:	type = Const.CONNECTION_TYPE_MOBILE_UMTS;break;    	    	        
						case TelephonyManager.NETWORK_TYPE_CDMA:	type = Const.CONNECTION_TYPE_MOBILE_CDMA;break;   	    	        
						case TelephonyManager.NETWORK_TYPE_EVDO_0:	type = Const.CONNECTION_TYPE_MOBILE_EVDO_0;break; 	    	        
						case TelephonyManager.NETWORK_TYPE_EVDO_A:	type = Const.CONNECTION_TYPE_MOBILE_EVDO_A;break; 	    	        
						case TelephonyManager.NETWORK_TYPE_1xRTT:	type = Const.CONNECTION_TYPE_MOBILE_1xRTT;break;   	    	        
						case TelephonyManager.NETWORK_TYPE_HSDPA:	type = Const.CONNECTION_TYPE_MOBILE_HSDPA;break; 	    	        
						case TelephonyManager.NETWORK_TYPE_HSUPA:	type = Const.CONNECTION_TYPE_MOBILE_HSUPA;break; 	    	        
						case TelephonyManager.NETWORK_TYPE_HSPA:type = Const.CONNECTION_TYPE_MOBILE_HSPA;break;	
						case TelephonyManager.NETWORK_TYPE_IDEN: type = Const.CONNECTION_TYPE_MOBILE_IDEN;break;
						default:
							type = Const.CONNECTION_TYPE_MOBILE_UNKNOWN;	
					}
				}else{
					type = Const.CONNECTION_TYPE_UNKNOWN;
				}	
			}
		}else{
			type = Const.CONNECTION_TYPE_UNKNOWN;  //no permission
		}
		return type;
	}
	
	/**
	 * Walks each interface and its addresses and returns the first that is neither loopback nor
	 * link-local. The result depends on enumeration order and may be IPv4 or IPv6. Null means
	 * nothing qualified or a SocketException was logged.
	 */
	public static String getLocalIpAddress(){
		 try {
	        	Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
	        	//NetworkInterface programmatic access to the network interface and its addresses.
				for (; en.hasMoreElements();) {  
					NetworkInterface nif = en.nextElement();
					Enumeration<InetAddress> inet = nif.getInetAddresses();
					for (; inet.hasMoreElements();) {
						InetAddress ip = inet.nextElement();
						if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
							return ip.getHostAddress().toString();
						}
					}
				}
		 } catch (SocketException e) {
			Log.e(e.toString());
		 }
		 return null;
	}
	
	/**
	 * Limits used by getLocation: a fix must be younger than 1,200,000 ms and report an accuracy
	 * under 1000 metres.
	 */
	private static final long maxLocationAgeMs = 20 * 60 * 1000; // 20 minutes
	private static final float accuracyThreshold = 1000.0f; // 1 kilometre
	
	/**
	 * Returns "" without READ_PHONE_STATE; otherwise whatever TelephonyManager.getDeviceId gives,
	 * which can itself be null.
	 */
	public static String getTelephonyDeviceId(final Context context){
		if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED){
			final TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}else{
			return "";
		}
	}
	
	public static String getDeviceId(final Context context){
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		//may return null if the device doesn't have an ANDROID_ID.
		if(deviceId == null 
				|| deviceId.equals("9774d56d682e549c") 
				|| deviceId.equals("0000000000000000")){
			// A null id and both fixed sentinel values all become "", so callers see a single
			// empty marker for an unusable id.
			return "";
		}
		return deviceId;
	}
	 
	/**
	 * Tries the GPS provider first, then the network provider, returning the first cached fix that
	 * is accurate and fresh. Fine permission also sets the coarse flag, so a fine-only grant still
	 * reaches the network provider. Example: a GPS fix 25 minutes old fails the age test, so the
	 * network provider is consulted.
	 */
	public static Location getLocation(final Context context){
		Location location = null;
		boolean coarseGranted = false;
		boolean fineGranted = false;
		// GPS needs fine permission; the network provider needs either grant.
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED){
			fineGranted = true;
			coarseGranted = true;
		}else if(context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED){
			coarseGranted = true;
		}
		 
		final LocationManager mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(mLocationManager != null && fineGranted
					&& mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location != null){
				long t = location.getTime();
				// Math.abs also measures fixes stamped in the future by distance. For example, a
				// clock 5 minutes ahead gives an age of 300000 ms, which still passes.
				t = Math.abs(System.currentTimeMillis() - t);
				// A fix with no accuracy value is rejected even when it is fresh.
				if(location.hasAccuracy() && location.getAccuracy() < accuracyThreshold && t < maxLocationAgeMs){
					return location;
				}
			}
		}
		   
		if(mLocationManager != null && coarseGranted 
				&& mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null){
				long t = location.getTime();
				t = Math.abs(System.currentTimeMillis() - t);
				if(location.hasAccuracy() && location.getAccuracy() < accuracyThreshold && t < maxLocationAgeMs){		
					return location;
				}
			}else{
				// No cached network fix returns null at once; a stale or inaccurate one falls
				// through to the same null below.
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns the http.agent system property, which may be null.
	 */
	public static String getDefaultUserAgentString(final Context context){
		return System.getProperty("http.agent");
	}
	
	/**
	 * Fills Const.USER_AGENT_PATTERN with release, region, model and build id in that order. The
	 * region is the lowercase language, a "-", then the lowercase country, e.g. "en-us" for
	 * Locale.US. An empty country leaves a trailing "-", as in "de-".
	 */
	@SuppressLint("DefaultLocale")
	public static String buildUserAgent(){
		final String versionRelease = android.os.Build.VERSION.RELEASE;          
	    final String model = android.os.Build.MODEL;
	    String id = android.os.Build.ID;
	    Locale locale = Locale.getDefault();
	    String language = locale.getLanguage();
	    String region = "en";
	    if (language != null) {
	        language = language.toLowerCase();
	        region = language;
	        String country = locale.getCountry();
	        if (country != null) {
	            country = country.toLowerCase();
	            region += "-" + country;
	        }
	    }
	    return String.format(Const.USER_AGENT_PATTERN,
				versionRelease, region, model, id); 
	}
	 
	/**
	 * Calls getMemoryClass through reflection; any failure, including a missing method or a null
	 * service, keeps the default of 16.
	 */
	public static int getMemoryClass(final Context context){
		int size = 16;
		   try {
		       final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		       Method method = ActivityManager.class.getMethod("getMemoryClass");  
		       size = ((Integer)method.invoke(am)).intValue();  
		   } catch (Exception e) {  
		       //do nothing  
		   }
		   return size;
	}
	
	public static String getAndroidAdId(){
		if(androidAdId == null){
			return "";
		}
		return androidAdId;
	}
 
	/**
	 * Returns "" for a null context or when ACCESS_WIFI_STATE is not granted.
	 */
	public static String getMac(Context context) {  
        String mac = "";  
        if (context == null) {  
            return mac;  
        }  
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {  
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
            // A missing WifiManager or connection info also yields ""; getMacAddress itself may
            // still return null.
            WifiInfo info = wifiMgr != null ? wifiMgr.getConnectionInfo() : null;  
            mac = info != null ? info.getMacAddress() : "";  
        }  
        return mac;  
    }  
	 
	/** 
	 * 获得设备的软件版本号 
	 */  
	public static int getPhoneSDKByInt() {
		// SDK_INT is read inside a try with 0 as the fallback.
		int version = 0;
		try {
			version = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		return version;
	}
	 
	/** 
	 * 获得设备的系统版本 
	 */  
	public static String getSystemVersion() {
		// Maps the API level to a fixed version label. For example, SDK_INT 19 matches KITKAT and
		// gives "4.4", while any level not listed, such as 21, gives "moreHighLevel".
		String version = "";
		try {
			switch (getPhoneSDKByInt()) {
			case Build.VERSION_CODES.ECLAIR_MR1:
				version = "2.1";
				break;
			case Build.VERSION_CODES.FROYO:
				version = "2.2";
				break;
			case Build.VERSION_CODES.GINGERBREAD:
				version = "2.3";
				break;
			case Build.VERSION_CODES.GINGERBREAD_MR1:
				version = "2.3.3";
				break;
			case Build.VERSION_CODES.HONEYCOMB:
				version = "3.0";
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR1:
				version = "3.1";
				break;
			case Build.VERSION_CODES.HONEYCOMB_MR2:
				version = "3.2";
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				version = "4.0";
				break;
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				version = "4.0.3";
				break;
			case Build.VERSION_CODES.JELLY_BEAN:
				version = "4.1.2";
				break;
			case Build.VERSION_CODES.JELLY_BEAN_MR1:
				version = "4.2.2";
				break;
			case Build.VERSION_CODES.JELLY_BEAN_MR2:
				version = "4.3";
				break;
			case Build.VERSION_CODES.KITKAT:
				version = "4.4";
				break;
			case Build.VERSION_CODES.KITKAT_WATCH:
				version = "4.4W";
				break;
			case Build.VERSION_CODES.CUR_DEVELOPMENT:
				version = "L";
				break;
			default:
				version = "moreHighLevel";
				break;
			}
		} catch (Exception e) {
		}
		return version;
	}
	 
	/** 
	 * Get device's screen width 
	 */  
	public static int getScreenWidth(final Context context) {
		// Returns 0 for a null context. Any other context is cast to Activity, so a non-Activity
		// Context throws ClassCastException.
		int ret = 0;
		if (context == null) {
			return ret;
		}
		final DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ret = dm.widthPixels;
		// In portrait, if the metrics report width larger than height, the smaller value is
		// returned, e.g. 1920x1080 metrics give 1080.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (dm.widthPixels > dm.heightPixels) {
				ret = dm.heightPixels;
			}
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (dm.heightPixels > dm.widthPixels) {
				ret = dm.heightPixels;
			}
		}
		return ret;
	}

	/** 
	 * Get device's screen height 
	 */  
	public static int getScreenHeight(final Context context) {
		// Same null and Activity rules as getScreenWidth.
		int ret = 0;
		if (context == null) {
			return ret;
		}
		final DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		ret = dm.heightPixels;
		// Mirrors getScreenWidth: in portrait with width larger than height, the width is
		// returned, e.g. 1920x1080 metrics give 1920.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (dm.widthPixels > dm.heightPixels) {
				ret = dm.widthPixels;
			}
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (dm.heightPixels > dm.widthPixels) {
				ret = dm.widthPixels;
			}
		}
		return ret;
	}
 
	/**
	 * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				// Runtime exceptions still propagate; only checked exceptions from close are
				// swallowed.
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Reads the whole content of the reader into a String and closes it.
	 */
	public static String readFully(Reader reader) throws IOException {
		// Reads in 1024-char chunks until read returns -1. The finally block closes the reader
		// even when a read throws, so callers must not reuse it.
		try {
			StringWriter writer = new StringWriter();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, count);
			}
			return writer.toString();
		} finally {
			reader.close();
		}
	}

	/** 
	 * Recursively delete everything in {@code dir}. 
	 */
	public static void deleteContents(File dir) throws IOException {
		// listFiles returns null for a missing, non-directory or unreadable path, which is
		// reported as an IOException. The directory itself is kept.
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("not a readable directory: " + dir);
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are emptied first because File.delete fails on a non-empty directory.
				deleteContents(file);
			}
			// The first failed deletion stops the walk, leaving later entries in place.
			if (!file.delete()) {
				throw new IOException("failed to delete file: " + file);
			}
		}
	}
	 
	/** 
	 * Get device's resolution 
	 */  
	public static String getScreenSize(final Context context) {
		// Uses the resources' metrics, so no Activity is needed. Locale.US keeps the digits ASCII,
		// e.g. "1080x1920".
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm != null) {
			return String.format(Locale.US, "%dx%d", dm.widthPixels, dm.heightPixels);
		}
		return "";
	}
	 
	/** 
	 * return dex directory under application private data directory. 
	 */  
	public static File getJarDir(Context context) {
		return context.getDir("dex", Context.MODE_PRIVATE); // create/get the dex directory under the app's private data directory.
	}
	 
	/** 
	 * return lib directory under application private data directory. 
	 */  
	public static File getSoDir(Context context) {
		// Context.getDir creates the private directory if it does not yet exist.
		return context.getDir("lib", Context.MODE_PRIVATE);
	}
	
	/** 
	 * return current country code( language+"_"+ country) 
	 */  
	public static String getCountryCode() {
		// Builds the same language and country pair as buildUserAgent, but joined with "_" and an
		// uppercase country, e.g. "en_US". Locale.US keeps the case mapping independent of the
		// device locale.
		final Locale locale = Locale.getDefault();
		String region = "en";
		final String language = locale.getLanguage();
		if (language != null) {
			region = language.toLowerCase(Locale.US);
			final String country = locale.getCountry();
			if (country != null) {
				region += "_" + country.toUpperCase(Locale.US);
			}
		}
		return region;
	}
	 
	/** 
	 * 从路径中提取文件名（最后一个"/"之后的部分） 
	 */  
	public static String getFileName(String name) {
		// With no "/", lastIndexOf gives -1 and the whole name is returned. For example,
		// "a/b/c.jar" gives "c.jar".
		return name.substring(name.lastIndexOf("/") + 1);
	}
	 
	/** 
	 * 提取文件名中第一个"_"之前的部分
	 */  
	public static String getFileNameNoVersion(String name) {
		name = getFileName(name);
		// For example, "dir/core_12.jar" gives "core". A name with no "_" makes indexOf return -1,
		// and substring then throws StringIndexOutOfBoundsException.
		return name.substring(0, name.indexOf("_"));
	}

	/** 
	 * 获取是否开启Toast选项 
	 */  
	public static boolean isToastEnabled(final Context context) {
		// Looks up a string resource by name at runtime. An id of 0 means the app defines none, so
		// toasts stay off.
		final int id = context.getResources().getIdentifier("adsdk_debug_toast_enabled", "string", context.getPackageName());
		if (id == 0) {
			return false;
		}
		String string = context.getResources().getString(id);
		// Only the value "true", in any case, enables toasts.
		return string.equalsIgnoreCase("true");
	}
	 
	/** 
	 * 获取crash信息 
	 */  
	public static String getCrashLog(final Context context, final Throwable t) {
		// Writes the localized message, then the stack trace of t and of each cause in turn. Any
		// exception while building the text leaves the result as "".
		String ret = "";
		if (t == null) {
			return ret;
		}
		try {
			final StringWriter sw = new StringWriter();
			final String msg = t.getLocalizedMessage();
			if (msg != null) {
				sw.write(msg);
			}
			final PrintWriter pw = new PrintWriter(sw);
			if (pw != null) {
				Throwable t2 = t;
				while (t2 != null) {
					t2.printStackTrace(pw);
					t2 = t2.getCause();
				}
				pw.close();
			}
			ret = sw.toString();
			sw.close();
		} catch (Exception e) {
		}
		return ret;
	}
	 
	/** 
	 * 获取手机的DNS服务器 
	 */  
	public static String getDNS() {
		// Reads the platform's SystemProperties class through reflection and returns "dns1,dns2".
		// If reflection fails, the result is the caught exception's class name instead of
		// addresses.
		StringBuffer sb = new StringBuffer();
		try {
			@SuppressWarnings("rawtypes")
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("unchecked")
			Method method = SystemProperties.getMethod("get", new Class[] { String.class });
			String dns1 = (String) method.invoke(null, "net.dns1");
			String dns2 = (String) method.invoke(null, "net.dns2");
			sb.append(dns1).append(",").append(dns2);
		} catch (ClassNotFoundException e) {
			sb.append("ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			sb.append("NoSuchMethodException");
		} catch (IllegalAccessException e) {
			sb.append("IllegalAccessException");
		} catch (IllegalArgumentException e) {
			sb.append("IllegalArgumentException");
		} catch (InvocationTargetException e) {
			sb.append("InvocationTargetException");
		}
		return sb.toString();
	}
	 
	/** 
	 * 获取host对应ip信息 
	 */  
	public static String getHostIP(final String host) {
		long start = System.currentTimeMillis();
		InetAddress[] ipAddress = null;
		try {
			ipAddress = InetAddress.getAllByName(host);
		} catch (UnknownHostException e) {
			Log.e(e.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		Log.d("get " + host + " ip address time : " + (System.currentTimeMillis() - start));
		if (ipAddress != null) {
			final int len = ipAddress.length;
			for (int i = 0; i < len; i++) {
				InetAddress inetAddress = ipAddress[i];
				if (inetAddress != null){
					sb.append(inetAddress.getHostAddress().toString()).append(",");
				}
			}
		}
		return sb.toString();
	} 

	/** 
	 * 获取图片bitmap 
	 */  
	public static Bitmap loadBitmap(final String url) {
		// Returns null when the URL cannot be opened or decoded. Throwable is caught, so errors
		// such as OutOfMemoryError also give null. The stream is closed in finally even on
		// failure.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			final URL aURL = new URL(url);
			is = aURL.openStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			Log.e("Decoding bitmap failed!");
		} finally {
			closeQuietly(is);
		}
		return bitmap;
	}
 
	/** 
	 * 判断应用是否安装 
	 */  
	public static boolean isPackageInstalled(final Context context, final String pkg) {
		// A null context or empty name is false. An absent package makes getApplicationInfo throw
		// NameNotFoundException, which also gives false.
		if (context == null || TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
			if (applicationInfo != null) {
				// The returned package name is compared ignoring case.
				if (applicationInfo.packageName.equalsIgnoreCase(pkg)) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	 
	/** 
	 * 判断手机浏览器是否可用
	 */  
	public static boolean isSystemBrowserAvailable(Context context) {
		// Only checks for the com.android.browser package, the same package that
		// showInSystemBrowser targets.
		if (getPackageInfo(context, "com.android.browser") != null) {
			return true;
		}
		return false;
	}
	 
	/** 
	 * 利用手机浏览器打开 url 
	 */  
	public static void showInSystemBrowser(final Context context, final String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The explicit component skips the chooser, and NEW_TASK lets a non-Activity context start
		// it. The launch result from startActivity is discarded.
		intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		intent.setData(Uri.parse(url));
		startActivity(context, intent);
	}

	/** 
	 * [简述]判断GP可用性
	 * 必须同时满足Vending和GSF这两个包同时存在 
	 */  
	public static boolean isGPAvailable(final Context context) {
		// Both packages must exist: the vending package via isHasPackage and the gsf package via
		// getPackageInfo.
		if (Util.isHasPackage(context, "com.android.vending") && Util.getPackageInfo(context, "com.google.android.gsf") != null) {
				return true;
		}
		return false;
	}
	 
	/** 
	 * [简述]判断有指定的包： 
	 */  
	public static boolean isHasPackage(final Context context, final String packageName) {
		// Any exception from the lookup, not only NameNotFoundException, yields false.
		if (context == null || packageName == null) {
			return false;
		}
		try {
			final PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	 
	/**
	 * Returns null for null arguments or any lookup failure, so a non-null result means the
	 * package was found.
	 */
	public static PackageInfo getPackageInfo(final Context context, final String packageName) {
		if (context == null || packageName == null) {
			return null;
		}
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch (Exception e) {
			return null;
		}
		return packageInfo;
	}
	 
	/** 
	 * [简述]打开指定应用的Play Store下载页面，先直接打开GP，失败时用普通的VIEW Intent打开
	 */  
	public static void showCMAppInPlayStore(final Context context, final String realUrl) {
		// First targets an explicit activity in com.android.vending. If startActivity reports
		// failure, it retries with a generic VIEW intent on the same URL and lets the system pick
		// a handler.
		boolean isGPInstalled = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
		intent.setData(Uri.parse(realUrl));
		isGPInstalled = startActivity(context, intent);
		if (isGPInstalled) {
			// Both branches run the same version check afterwards.
			isVendingVersionOk(context);
		} else {
			Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
			gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, gpIntent);
			isVendingVersionOk(context);
		}
	}
	
	/** 
	 * [简述]启动Activity，失败时返回false 
 	 */  
	public static boolean startActivity(final Context context, final Intent intent) {
		// Returns true unless one of the four caught exceptions is thrown; any other runtime
		// exception propagates to the caller.
		boolean result = true;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			result = false;
		} catch (SecurityException ex) {
			result = false;
		} catch (NullPointerException npe) {
			result = false;
		} catch (IllegalStateException ise) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false when the vending package is not installed. Otherwise it compares versionName
	 * with String.compareTo, which orders character by character rather than numerically.
	 */
	private static boolean isVendingVersionOk(final Context context) {
		boolean ret = false;
		final PackageManager pm = context.getPackageManager();
		PackageInfo mPackageInfo;
		try {
			mPackageInfo = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
			String vendingVersionName = mPackageInfo.versionName;
			if (vendingVersionName.compareTo("4.9.13") >= 0) {
				ret = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
