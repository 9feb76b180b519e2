/*
 * Static wrappers, one per log level, that pass the tag straight to android.util.Log.
 */
package com.calralix.game.utils;

import android.util.Log;

/**
 * Tagged logging over android.util.Log; a null message is logged as "null".
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Exception e) {
        // The exception's toString is the message, and the exception itself goes along so its
        // stack trace is logged too.
        Log.e(tag, String.valueOf(e), e);
    }
}
