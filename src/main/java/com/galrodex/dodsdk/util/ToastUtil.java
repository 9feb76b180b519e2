/*
 * Keeps one lazily created toast helper in a static field and shows toasts through the application
 * context it captured.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK's toasts with the application context. Call it on the main thread.
 */
public class ToastUtil {
    private static ToastUtil instance;
    private final Context mContext;

    private ToastUtil(Context context) {
        // Holding the application context rather than the caller's lets the static instance
        // outlive the activity that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        // The contexts are compared by identity: a different application context replaces the
        // cached helper, and the same one reuses it.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void showToast(int stringId) {
        Toast.makeText(mContext, stringId, Toast.LENGTH_SHORT).show();
    }

    public void showLoginSuccessToast(String text, int duration) {
        Toast.makeText(mContext, text, duration).show();
    }
}
