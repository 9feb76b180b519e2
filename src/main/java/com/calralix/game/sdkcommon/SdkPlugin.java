/*
 * Declares what every plugin provides: a version, optional permissions, a channel, ResultCallback
 * listeners keyed by a string tag, and requestAction, which takes its arguments as one JSONObject
 * and reports through a callback. The bind, resume, pause and destroy methods let a plugin follow
 * the host activity's lifecycle.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 定义所有插件对象都必须实现的方法
 */
public interface SdkPlugin {

    /**
     * 当前插件的版本号
     */
    int getVersion();

    /**
     * 如果当前插件需要一些特殊的权限，则返回一个字符串数组
     */
    @Nullable
    String[] getPermissions();

    void attachContext(Context context);

    void setChannel(String channel);

    void setResultListener(String tag, ResultCallback listener);

    void addResultListener(String tag, ResultCallback listener);

    /**
     * 调用插件请求特定的功能，并随参数对象传递参数
     */
    void requestAction(Activity activity, JSONObject params, ResultCallback callback);

    void bindActivity(Activity activity);


    void onResume(Activity activity);


    void onPause(Activity activity);


    void onDestroy(Activity activity);

    boolean initApplication(Application appInst);

    void initSdk(Context appCtx);
}
