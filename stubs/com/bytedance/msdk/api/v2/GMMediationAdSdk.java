// Stand-in for the GroMore ad SDK entry point (an ad stand-in, no ad network). initialize keeps the
// app id and name; from then on the mediation config counts as loaded, and the config callbacks
// registered before are told once.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static String appId;
    private static String appName;
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> configCallbacks = new ArrayList<>();

    public static void initialize(Context context, String id, String name) {
        appId = id;
        appName = name;
        configLoaded = true;
        Log.i(TAG, "initialize appId=" + id + " appName=" + name);
        List<GMSettingConfigCallback> told = new ArrayList<>(configCallbacks);
        configCallbacks.clear();
        for (GMSettingConfigCallback callback : told) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!configCallbacks.contains(callback)) {
            configCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        configCallbacks.remove(callback);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppName() {
        return appName;
    }
}
