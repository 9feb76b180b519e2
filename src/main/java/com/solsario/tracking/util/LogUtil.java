/*
 * Thin wrapper over android.util.Log that fixes the tag and gates the chattier levels on the debug
 * flag.
 */
package com.solsario.tracking.util;

import android.util.Log;

import com.solsario.tracking.config.TrackingConfig;

public class LogUtil
{
    /**
     * error and info always log under the "Tracking" tag.
     */
    public static void error(String msg) {
        Log.e("Tracking", msg);
    }

    public static void info(String msg) {
        Log.i("Tracking", msg);
    }


    /**
     * debug, debugTag and even warn log only while TrackingConfig.debug is set.
     */
    public static void debug(String msg) {
        // The flag is read on every call, so changing TrackingConfig.debug at run time takes
        // effect for the next message.
        if (TrackingConfig.debug) {
            Log.d("Tracking", msg);
        }
    }


    public static void debugTag(String tag,String msg) {
        if (TrackingConfig.debug) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (TrackingConfig.debug ) {

            Log.w("Tracking", msg);
        }
    }
}
