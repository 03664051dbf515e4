/*
 * Public constants for module names, a host preference key, a set of int status codes and several
 * package names. No code in this class computes or reads them.
 */
package com.drarivik.common.kinfoc;

public class SdkConstants
{
    public static final String SNS_MODULE = "sdkSns";
    public static final String SHARE_MODULE = "sdkShare";
    public static final String AD_MODULE = "sdkAd";

    public static final String HOST_KEY = "theHost";

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_NONE = -1;

    public static final String CM_SNS_PACKAGE = "com.cheetahmobile.cmsnssdk";

    public static final String TOPTENZ_PACKAGE = "com.cheetahmobile.toptenz";

    public static final String CM_ADS_PACKAGE = "com.cm.ads";
}
