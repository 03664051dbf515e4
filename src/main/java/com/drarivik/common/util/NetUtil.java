/*
 * Works out which kind of network the device is on, and sets an Apache HttpClient's route proxy
 * and proxy credentials to match. applyProxy asks getNetworkType for the network class.
 * applyProxyConfig then either clears all proxy state, on Wi-Fi, or picks a proxy by SDK level:
 * below API 17 from the preferred APN row of the telephony provider, and from API 17 on a fixed
 * host chosen by the active network's APN name. Every path that drops the proxy also removes the
 * JVM-wide http proxy properties. The other public methods are standalone connectivity checks.
 */
package com.drarivik.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;

import com.drarivik.common.log.Logger;

/**
 * Classifies the active network and sets the proxy on an Apache HttpClient to match it.
 */
public class NetUtil {
  /**
   * These are the codes getNetworkType returns; their order is not by speed, since 4G is 5, after
   * WIFI and UNKNOWN.
   */
  public static final int NETWORK_TYPE_NONE = 0;
  public static final int NETWORK_TYPE_2G = 1;
  public static final int NETWORK_TYPE_3G = 2;
  public static final int NETWORK_TYPE_WIFI = 3;
  public static final int NETWORK_TYPE_UNKNOWN = 4;
  public static final int NETWORK_TYPE_4G = 5;

  private static final String TAG = "NetUtil";

  /**
   * APN names that are compared, ignoring case, with the active network's extra info on API 17 and
   * up.
   */
  private static final String PROXY_CMWAP = "cmwap";
  private static final String PROXY_3GWAP = "3gwap";
  private static final String PROXY_UNIWAP = "uniwap";
  private static final String PROXY_CTWAP = "ctwap";

  /**
   * The content URI of the preferred APN row, which is read only below API 17.
   */
  private static Uri PREFER_APN_URI = Uri
      .parse("content://telephony/carriers/preferapn");

  /**
   * Only Wi-Fi clears the proxy. Every other result, including NONE and UNKNOWN, goes through the
   * carrier proxy path.
   */
  public static void applyProxy(final Context ctx, HttpClient httpClient) {
    // For example, on LTE getNetworkType gives 4G (5), which is not WIFI, so the carrier proxy
    // path runs.
    int networkType = getNetworkType(ctx);
    if (NETWORK_TYPE_WIFI == networkType) {
      applyProxyConfig(ctx, false, httpClient);

    } else {
      applyProxyConfig(ctx, true, httpClient);
    }
  }

  /**
   * httpClient must be an AbstractHttpClient, because its credentials provider is reached through
   * a cast.
   */
  private static void applyProxyConfig(final Context ctx, boolean isProxy,
                                       final HttpClient httpClient) {
    if (isProxy) {
      // Below API 17 the proxy comes from the preferred APN row. From API 17 on, the active
      // network's extra info is matched against known WAP APN names.
      if (getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // readPreferApn never returns null, so an APN table with no rows just gives values with no
        // proxy key.
        ContentValues values = readPreferApn(ctx);
        String proxy = null;
        if (values != null && values.get("proxy") != null) {
          // Every column was copied as a string, so this cast holds.
          proxy = (String) (values.get("proxy"));
        }
        // A missing or blank proxy means a direct connection, so the system properties,
        // credentials and route proxy are all cleared.
        if (proxy == null || "".equals(proxy.trim())) {
          clearSystemProxy();

          ((AbstractHttpClient) httpClient).getCredentialsProvider().clear();
          // Removing DEFAULT_PROXY makes the client connect straight to the target host.
          httpClient.getParams().removeParameter(
              ConnRoutePNames.DEFAULT_PROXY);
          return;
        }
        String user = values.get("user") == null ? "" : (String) (values
            .get("user"));
        String pwd = values.get("password") == null ? "" : (String) (values
            .get("password"));
        // The port falls back to 80 when the APN row has none.
        Integer port = values.getAsInteger("port");
        if (port == null) {
          port = 80;
        }
        // Credentials are scoped to this proxy host and port. A missing user or password becomes
        // an empty string.
        Credentials proxyCreds = new UsernamePasswordCredentials(user, pwd);
        ((AbstractHttpClient) httpClient).getCredentialsProvider()
            .setCredentials(new AuthScope(proxy, port), proxyCreds);

        // The same host and port become the client's default route proxy, so every request from
        // this client goes through it.
        HttpHost proxyHost = new HttpHost(proxy, port.intValue());
        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
            proxyHost);

      } else {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, and it falls through to the clearing below.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
          String extraInfo = activeNetInfo.getExtraInfo();
          if (null != extraInfo) {
            // The APN names are compared without regard to case.
            if (extraInfo.equalsIgnoreCase(PROXY_CMWAP)
                || extraInfo.equalsIgnoreCase(PROXY_3GWAP)
                || extraInfo.equalsIgnoreCase(PROXY_UNIWAP)) {
              // This path sets only the route proxy; it does not touch the credentials provider.
              HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
              httpClient.getParams().setParameter(
                  ConnRoutePNames.DEFAULT_PROXY, proxyHost);
              // The early return keeps the clearing at the end of this branch from undoing the
              // proxy that was just set.
              return;
            } else if (extraInfo.equalsIgnoreCase(PROXY_CTWAP)) {
              HttpHost proxyHost = new HttpHost("10.0.0.200", 80);
              httpClient.getParams().setParameter(
                  ConnRoutePNames.DEFAULT_PROXY, proxyHost);
              return;
            }
          }
        }
        // Any other APN, or no active network, leaves the client with no route proxy.
        clearSystemProxy();
        httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
      }

    } else {
      // On Wi-Fi the system properties, credentials and route proxy are all dropped, so the client
      // connects directly.
      clearSystemProxy();
      ((AbstractHttpClient) httpClient).getCredentialsProvider().clear();
      httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

  }

  /**
   * These are JVM-wide properties, so clearing them affects every connection in the process.
   */
  private static void clearSystemProxy() {
    Properties systemProperties = System.getProperties();
    systemProperties.remove("proxySet");
    systemProperties.remove("http.proxyHost");
    systemProperties.remove("http.proxyPort");
  }

  /**
   * NONE is returned only for a null context or an exception. A missing or disconnected network
   * gives UNKNOWN.
   */
  public static int getNetworkType(Context ctx) {
    if (ctx == null)
      return NETWORK_TYPE_NONE;
    try {
      ConnectivityManager manager = (ConnectivityManager) ctx
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A manager that is null throws here, and the exception is caught below and gives NONE.
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          // This reads the active network a second time; if it no longer reports connected Wi-Fi,
          // the result is UNKNOWN.
          if (isWifiConnected(ctx)) {
            return NETWORK_TYPE_WIFI;
          }
          return NETWORK_TYPE_UNKNOWN;
        } else {
          // Subtypes are checked as 2G, then 3G, then 4G. Any subtype not listed gives UNKNOWN.
          int type = networkInfo.getSubtype();
          // For example, NETWORK_TYPE_HSPAP gives 3G and NETWORK_TYPE_LTE gives 4G, while a
          // subtype in none of the three lists gives UNKNOWN.
          if (is2GSubtype(type)) {
            return NETWORK_TYPE_2G;
          } else if (is3GSubtype(type)) {
            return NETWORK_TYPE_3G;
          } else if (is4GSubtype(type)) {
            return NETWORK_TYPE_4G;
          }
          return NETWORK_TYPE_UNKNOWN;
        }

      } else {
        // A network that is present but not yet connected counts as UNKNOWN, not NONE.
        return NETWORK_TYPE_UNKNOWN;
      }
    } catch (Exception e) {
    }
    return NETWORK_TYPE_NONE;
  }

  /**
   * Gives true only when the active network is connected and of Wi-Fi type; a null context or any
   * exception gives false.
   */
  public static boolean isWifiConnected(Context ctx) {
    if (ctx == null)
      return false;

    try {
      ConnectivityManager manager = (ConnectivityManager) ctx
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          return true;
        }
      }
    } catch (Exception e) {
      Logger.logException(TAG, e);
    }

    return false;
  }

  /**
   * Unlike getNetworkType, this also requires isAvailable(), and it logs each outcome at debug
   * level.
   */
  public static boolean isNetworkAvailable(Context ctx) {
    try {
      if (ctx == null) {
        return false;
      }
      ConnectivityManager connectivityManager = (ConnectivityManager) ctx
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A null ConnectivityManager falls through to false.
      if (connectivityManager != null) {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // The network must be both available and connected to count.
        if (activeNetInfo != null && activeNetInfo.isAvailable()
            && activeNetInfo.isConnected()) {
          Logger.debug(TAG, "isNetworkAvailable");
          return true;
        } else {
          Logger.debug(TAG, "isNetworkAvailable fail");
          return false;
        }
      }
    } catch (Exception e) {
      Logger.logException(TAG, e);
    }

    return false;
  }

  /**
   * CDMA, EDGE, GPRS, 1xRTT and iDEN count as 2G.
   */
  private static boolean is2GSubtype(int subType) {
    boolean is2G = false;
    switch (subType) {
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        is2G = true;
        break;
      default:
        break;
    }
    return is2G;
  }

  private static boolean is3GSubtype(int type) {
    boolean is3G = false;
    switch (type) {
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        is3G = true;
        break;
      default:
        break;
    }
    return is3G;
  }

  /**
   * Only LTE counts as 4G.
   */
  private static boolean is4GSubtype(int type) {
    boolean is4G = false;
    switch (type) {
      case TelephonyManager.NETWORK_TYPE_LTE:
        is4G = true;
        break;
      default:
        break;
    }
    return is4G;
  }

  /**
   * Never returns null. With no cursor or no row the values are empty. Only the first row is
   * copied, and every column is read as a string.
   */
  private static synchronized ContentValues readPreferApn(Context context) {
    // A fresh instance is made first, so the method always returns a map even when the query
    // yields no cursor.
    ContentValues values = new ContentValues();
    Cursor c = null;
    try {
      c = context.getContentResolver().query(PREFER_APN_URI, null, null, null,
          null);
      if (c != null) {
        int columnNum = c.getColumnCount();
        if (c.moveToFirst()) {
          for (int i = 0; i < columnNum; i++) {
            values.put(c.getColumnName(i), c.getString(i));
          }
        }
      }
    } finally {
      // The finally block closes the cursor even when reading its columns fails; an exception from
      // query() itself still goes on to the caller.
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
    return values;
  }

  /**
   * Returns 0 if the SDK level cannot be read.
   */
  public static int getSdkVersion() {
    // Starting at 0 gives the fallback if the read throws; with 0, applyProxyConfig takes the
    // APN-row path.
    int sdk = 0;
    try {
      sdk = Build.VERSION.SDK_INT;
    } catch (Exception e) {
    }
    return sdk;
  }

}
