/*
 * The two non-final fields keep their defaults, close button not hidden and an empty id, until
 * something assigns them. The three path constants never change.
 */
package com.galrodex.dodsdk.util;

/**
 * SDK-wide settings. Hidden_Close_Btn and WX_APP_ID are read from the manifest by DodSDKApi.init;
 * the PLATFORM_* keys name the order paths WebApiImpl sends, relative to DodCoreConfig.URL.
 */
public class Constants {
    public static boolean Hidden_Close_Btn = false;
    public static String WX_APP_ID = "";

    public static final String PLATFORM_WX = "pay/wx_order";
    public static final String PLATFORM_ALIPAY = "pay/alipay_order";
    public static final String PLATFORM_WX_H5 = "pay/wx_h5_order";
}
