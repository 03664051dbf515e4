/*
 * Classifies the device's active connection into one of the NET_* codes and keeps the result, a
 * buffer size and a listener list in static fields shared by every receiver instance. When a
 * broadcast arrives, onReceive classifies the network through getNetworkType and, in MODE_AUTO,
 * passes the code to dispatchNetworkType. That method sets bufferSize and notifies listeners when
 * the code differs from currentNetworkType. refreshNetworkType and getBufferSize update the same
 * static state directly without notifying anyone, so a later broadcast reporting the same type
 * produces no callback.
 */
package com.drarivik.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drarivik.common.log.Logger;
import com.drarivik.common.util.NetUtil;

import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Receives the new NET_* code each time dispatchNetworkType finds it differs from
	 * currentNetworkType.
	 */
	public interface NetworkChangeListener {
		void onNetworkTypeChanged(final int networkType);
	}
	
	private static final String TAG = "ConnectionChangedReceiver";
	public static final int NET_UNKNOWN = 0;
	public static final int NET_MOBILE_FAST = 1;
	public static final int NET_MOBILE_SLOW = 2;
	public static final int NET_WIFI_FAST = 3;
	public static final int NET_UNAVAILABLE = 4;
	
	// Buffer size in bytes, chosen by the current network type
	public static int bufferSize = 1 << 10;
	
	public static final int MODE_AUTO = 0;
	public static final int MODE_MANUAL = 1;
	
	private static ArrayList<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();
	/**
	 * Last known NET_* code; it starts as NET_UNAVAILABLE, so the first broadcast reporting any
	 * other type notifies listeners.
	 */
	public static int currentNetworkType = NET_UNAVAILABLE;
	private static int defaultNetworkType = NET_UNAVAILABLE;

	private int mode = MODE_AUTO;

	public NetworkChangeReceiver() {
		mode = MODE_AUTO;
	}
	
	/**
	 * Any value other than MODE_AUTO or MODE_MANUAL is ignored and the receiver stays in
	 * MODE_AUTO.
	 */
	public NetworkChangeReceiver(int mode) {
		if (MODE_AUTO == mode || MODE_MANUAL == mode) {
			this.mode = mode;
		}
	}
	
	/**
	 * The contains check keeps a listener from being added twice, so it gets one callback per
	 * change.
	 */
	public static void addListener(NetworkChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public static void removeListener(NetworkChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Updates currentNetworkType without calling listeners or touching bufferSize, so a broadcast
	 * that later reports the same type notifies nobody.
	 */
	public static void refreshNetworkType(Context context) {
		int networkType = getNetworkType(context);
		if (networkType != currentNetworkType) {
			currentNetworkType = networkType;
		}
	}
	
	/**
	 * bufferSize is set on every call even when the type is unchanged, while NET_UNKNOWN and
	 * NET_UNAVAILABLE leave it as it was.
	 */
	private static void dispatchNetworkType(final int networkType) {
	    switch(networkType){
	    case NET_MOBILE_FAST:
	    	// 5 * 1024 = 5120 bytes; the slow and wifi cases give 30720 and 102400 bytes.
	    	bufferSize = 5 * (1 << 10);
	    	break;
	    	
	    case NET_MOBILE_SLOW:
	    	bufferSize = 30 * (1 << 10);
	    	break;
	    	
	    case NET_WIFI_FAST:
	    	bufferSize = 100 * (1 << 10);
	    	break;
	    	
		default:
			break;
	    }
	    
		// Listeners hear only of changes: two broadcasts that both report NET_WIFI_FAST notify
		// them once.
		if (networkType == currentNetworkType) {
			return;
		}
		currentNetworkType = networkType;
		for (NetworkChangeListener listener : listeners) {
			listener.onNetworkTypeChanged(networkType);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
    	    int networkType = getNetworkType(context);
    		// In MODE_MANUAL the type is still computed, but nothing is stored or dispatched.
    		if (this.mode == MODE_AUTO) {
    			dispatchNetworkType(networkType);
    		}
	    } catch (Exception e) {
	        Logger.error(TAG, e.getMessage());
	    }
	}

	/**
	 * Returns true only for the GPRS, EDGE, UMTS and 1xRTT subtypes; every other subtype gives
	 * false.
	 */
	public static boolean isFastSubtype(int subtype) {
		boolean isFastmode = false;
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			isFastmode = true;
			break;
		default:
			break;
		}
		return isFastmode;
	}
	
	/**
	 * Recomputes bufferSize from the active network with the same sizes dispatchNetworkType uses,
	 * for example 100 << 10 = 102400 for wifi. With no active network it returns the last stored
	 * size, and unlike getNetworkType it does not check isConnected.
	 */
	public static int getBufferSize(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (null == ni) {
	        return bufferSize;
	    }
	    
	    if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
	        bufferSize = (100 << 10);
	    } else if (isFastSubtype(ni.getSubtype())) {
	        bufferSize = (5 << 10);
	    } else {
	        bufferSize = (30 << 10);
	    }
	    
	    return bufferSize;
	}

	/**
	 * Returns NET_UNKNOWN for a null context or any exception, and NET_UNAVAILABLE when no network
	 * is active or connected. Otherwise it returns a wifi code or a mobile code, with the mobile
	 * code chosen by isFastSubtype.
	 */
	public static int getNetworkType(final Context context) {
		if (context == null) {
			return NetworkChangeReceiver.NET_UNKNOWN;
		}

		int aType = NetworkChangeReceiver.NET_UNAVAILABLE;
		try {
			ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cMgr.getActiveNetworkInfo();
			if (ni == null) {
				return NetworkChangeReceiver.NET_UNAVAILABLE;
			}

			if (!ni.isConnected()) {
				return NetworkChangeReceiver.NET_UNAVAILABLE;
			}

			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				// A wifi-typed network still counts as NET_UNAVAILABLE when
				// NetUtil.isWifiConnected returns false.
				if (NetUtil.isWifiConnected(context)) {
					aType = NetworkChangeReceiver.NET_WIFI_FAST;
				} else {
					aType = NetworkChangeReceiver.NET_UNAVAILABLE;
				}
			} else {
				int mNetworkType = ni.getSubtype();
				if (NetworkChangeReceiver.isFastSubtype(mNetworkType)) {
					aType = NetworkChangeReceiver.NET_MOBILE_FAST;
				} else {
					aType = NetworkChangeReceiver.NET_MOBILE_SLOW;
				}
			}
			return aType;
		} catch (Exception e) {
			return NetworkChangeReceiver.NET_UNKNOWN;
		}
	}
}
