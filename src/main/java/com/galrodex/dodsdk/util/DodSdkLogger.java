/*
 * Wraps android.util.Log so that debug, info and error messages are written only when a static
 * flag is on, while w bypasses the flag. The flag starts false and is set either directly or from
 * the app's manifest meta-data.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class DodSdkLogger {
    public static final String Tag = "DodSDK";//外部使用DodSdk的时候过滤log
    private static boolean ENABLE_DEBUG;

    public static void d(String tag, String msg) {
        if (ENABLE_DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLE_DEBUG) Log.i(tag, msg);
    }

    // Warnings are always logged, regardless of the debug flag
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLE_DEBUG) Log.e(tag, msg);
    }

    public static void setDebugOpen(boolean debug) {
        DodSdkLogger.ENABLE_DEBUG = debug;
    }

    /**
     * Reads the boolean meta-data key DodSdk-Debug, and a missing key yields false. If the app has
     * no meta-data at all, the null bundle throws, the exception is printed, and the flag keeps
     * its old value.
     */
    public static void setDebugOpen(Context context) {
        if (context == null) return;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            boolean debugOpen = bundle.getBoolean("DodSdk-Debug");
            // Written with Log.d directly, so the value read is shown even when it turns debugging
            // off.
            Log.d(Tag,"dodSdk-debug:"+debugOpen);
            DodSdkLogger.ENABLE_DEBUG = debugOpen;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
