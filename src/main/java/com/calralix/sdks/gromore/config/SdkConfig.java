/*
 * One static call that hands the context, app id and app name straight to
 * GMMediationAdSdk.initialize and adds nothing of its own.
 */
package com.calralix.sdks.gromore.config;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Initializes GroMore with the app id and name the game passed to requestAction.
 */
public class SdkConfig {

    public static void init(Context context, String appId, String appName) {
        GMMediationAdSdk.initialize(context, appId, appName);
    }
}
