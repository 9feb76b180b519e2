// Stand-in for the Qiyu (NetEase) customer-service SDK entry point. There is no chat service here:
// it keeps what it is handed and records and logs each consultation it is asked to open.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import com.qiyukf.unicorn.api.msg.OnPushMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Unicorn {
    private static final String TAG = "Unicorn";
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static OnPushMessageListener pushMessageListener;
    private static boolean notificationOn;
    private static YSFUserInfo userInfo;
    private static String lastTitle;
    private static ConsultSource lastSource;
    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();

    public static void init(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        Log.i(TAG, "init appKey=" + key);
    }

    public static void addPushMessageListener(OnPushMessageListener listener) {
        pushMessageListener = listener;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
        Log.i(TAG, "setUserInfo " + (info == null ? "null" : info.userId + " " + info.data));
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        if (register) {
            unreadListeners.add(listener);
        } else {
            unreadListeners.remove(listener);
        }
    }

    /**
     * Records the consultation; no chat page exists to open.
     */
    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
        Log.i(TAG, "openServiceActivity appKey=" + appKey + " title=" + title + " source=" + source);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static UnicornImageLoader getImageLoader() {
        return imageLoader;
    }

    public static OnPushMessageListener getPushMessageListener() {
        return pushMessageListener;
    }

    public static boolean isNotificationOn() {
        return notificationOn;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static String getLastTitle() {
        return lastTitle;
    }

    public static ConsultSource getLastSource() {
        return lastSource;
    }

    public static List<UnreadCountChangeListener> getUnreadCountChangeListeners() {
        return Collections.unmodifiableList(unreadListeners);
    }
}
