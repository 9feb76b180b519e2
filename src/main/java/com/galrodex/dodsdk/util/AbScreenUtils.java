/*
 * Static helpers that read the context's DisplayMetrics, plus one that changes the decor view's
 * system UI flags.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and the full-screen mode of the SDK's activities.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param inDp true for the width in dp, false in pixels
     */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 2.75 is 392.7, reported as 392 dp.
        return inDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }

    /**
     * Hides the navigation bar until the user swipes it back.
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs into the existing flags, so flags already set stay on.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
