/*
 * A single proxy forwards the game's lifecycle, login, payment, share and reporting calls to two
 * implementations. Each is chosen by a manifest meta-data key and created by reflection. The
 * channel SDK implementation is created lazily by whichever entry point needs it first, and it is
 * published to BaseSdk. The advertise implementation is optional and is only loaded by the entry
 * points that deal with advertising, application startup or permissions. Most forwarders do
 * nothing, or return an empty or false fallback, while the target is null. requestPermissions
 * stores the close callback that checkPermissions and setExitListener later pass on, so it should
 * run before them.
 */
package com.calralix.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.WindowManager;

import com.calralix.game.permission.PermissionCallback;
import com.calralix.game.permission.PermissionHelper;
import com.calralix.game.sdkcommon.ActionCallback;
import com.calralix.game.sdkcommon.AppInitializer;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.BaseSdk;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.DismissCallback;
import com.calralix.game.sdkcommon.ErrorCallback;
import com.calralix.game.sdkcommon.GameSdk;
import com.calralix.game.sdkcommon.JsonCallback;
import com.calralix.game.sdkcommon.LoginCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.ProductsCallback;
import com.calralix.game.sdkcommon.RequestCallback2;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.sdkcommon.RoleCallback;
import com.calralix.game.sdkcommon.SdkPlugin;
import com.calralix.game.sdkcommon.ServiceCallback;
import com.calralix.game.sdkcommon.SessionCallback;
import com.calralix.game.sdkcommon.ShareCallback;
import com.calralix.game.sdkcommon.UserCallback;
import com.calralix.game.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards game calls to the channel SDK and advertise implementations
 * chosen from the manifest meta-data.
 */
public  class SDKProxy implements AppInitializer {
    /**
     * Package-visible because PreloadRunnable and PreloadPermissionCallback log under this tag.
     */
    String tag = "SDKProxy";
    /**
     * Given to the SDK implementation's onRestoreInstanceState when initSdkImpl creates it, so it
     * only has an effect if set before that point.
     */
    private Bundle instanceState = null;
    /**
     * Channel SDK implementation; null until initSdkImpl succeeds, and it stays null if the
     * package's meta-data cannot be read.
     */
    private GameSdk sdkImpl = null;
    /**
     * Optional advertise implementation; null when the manifest names no known advertise key or
     * the class fails to load. Package-visible for PreloadRunnable.
     */
    SdkPlugin advertiseImpl = null;
    private static SDKProxy instance = null;
    /**
     * Starts true and is cleared only when the SDK class fails to load.
     */
    private boolean sdkLoaded = true;
    /**
     * Close callback passed to exit2 and setExitListener; null until requestPermissions supplies
     * one.
     */
    private CloseCallback permissionListener = null;

    /**
     * Created on the first call and returned unchanged by every later call.
     */
    public static SDKProxy getInstance() {
        if ( instance == null ){
            instance = new SDKProxy();
        }
        return instance;
    }

    /**
     * False when no implementation is loaded.
     */
    public boolean isSupported(Activity context) {
        return sdkImpl != null && sdkImpl.isSupported(context);
    }

    /**
     * Share calls are dropped without any callback when no implementation is loaded.
     */
    public void shareLink(Activity context, int channel, String title, String description, String image, ShareCallback listener) {
        if (sdkImpl != null) {
            sdkImpl.shareLink(context, channel, title, description, image, listener);
        }
    }

    /**
     * Loads the SDK implementation named by the "sdkType" meta-data of the manifest.
     */
    private void initSdkImpl(Context context) {
        try {
            // The key is read from the application's meta-data. For example, sdkType "YSDK"
            // selects com.calralix.sdks.ysdk.SDKImpl, while a missing or unlisted key keeps
            // SDKDefaultImpl.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String sdkType = appInfo.metaData.getString("sdkType");

            String className = "com.calralix.game.sdk.SDKDefaultImpl";
            if (sdkType != null) {
                if (sdkType.equals("XianFeng")) {
                    className = "com.calralix.sdks.xianfeng.SDKImpl";
                } else if (sdkType.equals("MoreFun")) {
                    className = "com.calralix.sdks.morefun.SDKImpl";
                } else if (sdkType.equals("XfTencent")) {
                    className = "com.calralix.sdks.xftencent.SDKImpl";
                } else if (sdkType.equals("XfTencentTcg")) {
                    className = "com.calralix.sdks.xftencenttcg.SDKImpl";
                } else if (sdkType.equals("YSDK")) {
                    className = "com.calralix.sdks.ysdk.SDKImpl";
                } else if (sdkType.equals("XfMultilan")) {
                    className = "com.calralix.sdks.xfmultilan.SDKImpl";
                } else if (sdkType.equals("Calralix")) {
                    className = "com.calralix.sdks.calralix.SDKImpl";
                } else if (sdkType.equals("Ohayoo")) {
                    className = "com.calralix.sdks.ohayoo.SDKImpl";
                } else if (sdkType.equals("CalralixAbroad")) {
                    className = "com.calralix.sdks.openewabroad.SDKImpl";
                } else if (sdkType.equals("QianGuo")) {
                   className = "com.calralix.sdks.qianguo.SDKImpl";
                }else if (sdkType.equals("DaMeng")) {
                    className = "com.calralix.sdks.dameng.SDKImpl";
                }else if (sdkType.equals("DMOversea")) {
                    className = "com.calralix.sdks.dmoversea.SDKImpl";
                }
            }

            try {
                // The class needs a public no-argument constructor. Any failure here, whether a
                // missing class, a failed cast or a constructor exception, falls back to
                // UnsupportedPurchaseSdk and clears sdkLoaded.
                Class<?> implClass = Class.forName(className);
                Logger.info(tag, "sdk impl class = " + className);
                this.sdkImpl = (GameSdk) implClass.newInstance();
            } catch (Exception e) {
                Logger.exception(tag, e);
                this.sdkImpl = new UnsupportedPurchaseSdk();
                sdkLoaded = false;
            } finally {
                // The finally block runs after success and after fallback alike. BaseSdk's statics
                // therefore always hold the chosen implementation, and that implementation is
                // attached to the context and given the saved instance state.
                BaseSdk.gameSdk = this.sdkImpl;
                BaseSdk.appInitializer = this;
                this.sdkImpl.attachContext(context);
                this.sdkImpl.onRestoreInstanceState(this.getInstanceState());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only this error is logged; sdkImpl stays null, so later lazy entry points will try
            // again.
            Log.e(tag, "sdk type meta not found");
        }
    }

    /**
     * The advertise key is adsType, or sdkType when adsType is absent or "default". advertiseImpl
     * stays null when no key matches or loading fails. Whatever is set is initialised with the
     * given context.
     */
    private void initAdvertiseImpl(Context context) {
        try {
            // The advertise key comes from the same application meta-data as the SDK key.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String sdkType = appInfo.metaData.getString("sdkType");

            String adsType = appInfo.metaData.getString("adsType");
            // Example: sdkType "XianFeng" with adsType "GroMore" uses the GroMore entry. With
            // adsType "default" or no adsType, the "XianFeng" entry applies.
            if (adsType != null && !adsType.equals("default")) {
                    sdkType = adsType;
            }

            // This table is separate from the SDK table. The same key can name a different
            // package, e.g. "XianFeng" selects buads and "CalralixAbroad" selects adtiming.
            String adsImpl = null;
            if (sdkType != null) {
                if (sdkType.equals("XfMultilan")) {   
                    adsImpl = "com.calralix.sdks.upltv.AdvertiseImpl";
                } else if (sdkType.equals("MoreFun")) {
                    adsImpl = "com.calralix.sdks.morefun.AdvertiseImpl";
                }else if (sdkType.equals("XianFeng")) {
                    adsImpl = "com.calralix.sdks.buads.AdvertiseImpl";
                }
                else if (sdkType.equals("Calralix")) {
                    adsImpl = "com.calralix.sdks.calralix.AdvertiseImpl";
                }else if (sdkType.equals("Ohayoo")) {
                    adsImpl = "com.calralix.sdks.ohayoo.AdvertiseImpl";
                }
                else if (sdkType.equals("CalralixAbroad")) {
                    adsImpl = "com.calralix.sdks.adtiming.AdvertiseImpl";
                }
                else if (sdkType.equals("ad4399")) {
                    adsImpl = "com.calralix.sdks.ad4399.AdvertiseImpl";
                }
                else if (sdkType.equals("GroMore")) {
                    adsImpl = "com.calralix.sdks.gromore.AdvertiseImpl";
                }
                else if (sdkType.equals("Taptap")) {
                    adsImpl = "com.calralix.sdks.taptap.AdvertiseImpl";
                }
                else if (sdkType.equals("AppLovin")) {
                    adsImpl = "com.calralix.sdks.applovin.AdvertiseImpl";
                }
            }

            Logger.debug(tag, "genAdvertiseImpl------>adsType:" + sdkType + ", clsName:" + adsImpl);
            // A key outside the table leaves adsImpl null, so no class is loaded and advertiseImpl
            // remains null.
            if (adsImpl != null) {
                Logger.info(tag, String.format("advertise implementation is %s", adsImpl));

                try {
                    Class<?> implClass = Class.forName(adsImpl);
                    // A failed load or cast is logged and leaves no advertise implementation.
                    this.advertiseImpl = (SdkPlugin) implClass.newInstance();
                } catch (Exception e) {
                    Logger.exception(tag, e);
                    this.advertiseImpl = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(tag, e);
            this.advertiseImpl = null;
        } finally {
            // Because this runs in finally, a freshly loaded implementation is initialised with
            // the same context; when nothing was loaded, no initialisation happens.
            if (this.advertiseImpl != null) {
                this.advertiseImpl.initSdk(context);
            }
        }

    }


    /**
     * Ensures the SDK implementation exists, then posts onLogout2 to the activity's main looper,
     * so it runs later on the UI thread whatever thread called this.
     */
    public void initSdkAndRunOnMainThread(final Activity activity) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(activity);
        }

        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                SDKProxy.this.sdkImpl.onLogout2(activity);
            }
        });
    }

    public void shareVideo(Activity context, Uri videoFileUri, ShareCallback listener) {
        if (this.sdkImpl != null) {
            this.sdkImpl.shareVideo(context, videoFileUri, listener);
        }
    }

    /**
     * The null check happens at call time; the posted Runnable reads sdkImpl again when it runs on
     * the main thread.
     */
    public void login2( Activity activity,  Object jsonData, AuthCallback authCallback) {
        if (this.sdkImpl != null) {
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    SDKProxy.this.sdkImpl.login2(activity, jsonData, authCallback);
                }
            });

        }
    }

    public void onSdkStatus(String sdkType, boolean success) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onSdkStatus(sdkType, success);
        }
    }

    /**
     * Registration is posted to the main looper, so the listener is only in place after the UI
     * thread has run the post.
     */
    public  void setActionListener(final Activity activity, ActionCallback actionCallback) {
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                SDKProxy.this.sdkImpl.setActionListener(activity, actionCallback);
            }
        });
    }


    public void onExit(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onExit(activity);
        }
    }

    /**
     * Application base-context hook; it loads the SDK implementation first when needed, using the
     * application as context.
     */
    public void attachBaseContext(final Application app, Context base) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(app);
        }
        this.sdkImpl.onAttachBase(app, base);
    }

    /**
     * Activity-level counterpart; the activity serves as the context for a first load.
     */
    public void activityAttachBaseContext(Activity activity, Context newContext) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(activity);
        }
        this.sdkImpl.attachBaseContext(activity, newContext);
    }

    public void onCustomEvent(Activity activity, int customType, JSONObject jsonData) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onCustomEvent(activity, customType, jsonData);
        }
    }

    public void performSdkAction(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.performSdkAction(activity);
        }
    }

    /**
     * Forwards as trackEvent under the given name and parameters.
     */
    public void reportEvent(Activity activity, String name, JSONObject param) {
        if (this.sdkImpl != null) {
            this.sdkImpl.trackEvent(activity, name, param);
        }
    }


    public void onConfigChanged(Activity activity, Configuration newConfig) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onConfigChanged(activity, newConfig);
        }
    }

    /**
     * Reports the result as not handled when no implementation is loaded.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return this.sdkImpl != null && this.sdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Loads the implementation if needed, then returns whatever its exit dialog reports.
     */
    public boolean showExitDialog(Activity activity, DismissCallback dismissCb) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(activity);
        }
        return this.sdkImpl.showExitDialog(activity, dismissCb);
    }


    /**
     * The JSON callback is not called when no implementation is loaded.
     */
    public void requestLoginInfo(Activity activity, JsonCallback jsonCb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.requestLoginInfo(activity, jsonCb);
        }
    }

    public void onCreate(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onCreate(activity);
        }
    }

    public void performSdkCommand(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.performSdkCommand(activity);
        }
    }


    public void updateRoleInfo(Activity activity, String userId, String userName, int curLevel, int serverId, String serverName) {
        if (this.sdkImpl != null) {
            this.sdkImpl.updateRoleInfo(activity, userId, userName, curLevel, serverId, serverName);
        }

    }

    /**
     * Returns an empty string when no implementation is loaded.
     */
    public String getUserToken(Activity activity) {
        return this.sdkImpl != null ? this.sdkImpl.getUserToken(activity) : "";
    }

    /**
     * Both implementations are told, the SDK first and then the advertise implementation.
     */
    public void onDestroy(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onDestroy(activity);
        }

        if (this.advertiseImpl != null) {
            this.advertiseImpl.onDestroy(activity);
        }
    }

    public void setUserId(Activity activity, String userId) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setUserId(activity, userId);
        }
    }

    /**
     * With no implementation, the pay callback fails at once with a message instead of never being
     * called.
     */
    public void pay2(Activity activity, int price, int amount, String goodBody, JSONObject extraParams, final PayCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.pay2(activity, price, amount, goodBody, extraParams, cb);
        } else {
            cb.onFailure("SDK not initialized");
        }

    }

    public void onPreExit(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onPreExit(activity);
        }
    }

    public void onLowMemory(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onLowMemory(activity);
        }
    }

    public void reportRoleInfo(Activity activity, String userId, String userName, int curLevel, int serverId, String serverName) {
        if (this.sdkImpl != null) {
            this.sdkImpl.reportRoleInfo(activity, userId, userName, curLevel, serverId, serverName);
        }

    }

    /**
     * Returns the channel name from the implementation, or an empty string.
     */
    public String getAccountInfo(Activity activity) {
        return this.sdkImpl != null ? this.sdkImpl.getChannelName(activity) : "";
    }

    public void onIntentResult(Activity activity, Intent data) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onIntentResult(activity, data);
        }
    }

    public void reportOrder(Activity activity, String channel, String userId, String tradeNo, int amount, String type, String contentId, String name, String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        if (this.sdkImpl != null) {
            this.sdkImpl.reportOrder(activity, channel, userId, tradeNo, amount, type, contentId, name, serverId, serverName, roleId, roleName, roleLevel);
        }
    }

    public void setRoleInfo(Activity activity, String userId, String roleName, int roleLevel, int serverId, String serverName) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setRoleInfo(activity, userId, roleName, roleLevel, serverId, serverName);
        }
    }

    public void onLoginResult(Activity activity, String channelSdkCode, boolean isSuccess, String userId) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onLoginResult(activity, channelSdkCode, isSuccess, userId);
        }

    }

    public void onNewIntent2(Activity activity, Intent intent) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onNewIntent2(activity, intent);
        }
    }

    public void reportRoleLevel(Activity activity, String roleId, String roleName, int roleLevel, String serverId, String serverName, int vipLevel, int dataType) {
        if (this.sdkImpl != null) {
            this.sdkImpl.reportRoleLevel(activity, roleId, roleName, roleLevel, serverId, serverName, vipLevel, dataType);
        }

    }


    /**
     * Pause and resume reach both implementations, the SDK one first.
     */
    public void onPause(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onPause(activity);
        }

        if (this.advertiseImpl != null) {
            this.advertiseImpl.onPause(activity);
        }
    }

    /**
     * Loads the SDK implementation if needed so that it sees the result. Its exception is logged
     * and swallowed, so PermissionHelper, whose requests come from checkPermissions and
     * PreloadRunnable, still receives the result afterwards.
     */
    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(activity);
        }

        try {
            this.sdkImpl.onPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Logger.exception(tag, e);
        }
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ad preloading through the SDK implementation; the advertise implementation is not involved
     * here.
     */
    public void preloadAds(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.preloadAds(activity);
        }
    }

    /**
     * Restoring happens only if an implementation exists; a bundle meant for the first load goes
     * through setInstanceState instead.
     */
    public void onRestoreState(Activity activity, Bundle savedInstanceState) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onRestoreState(activity, savedInstanceState);
        }
    }

    public void onResume(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onResume(activity);
        }

        if (this.advertiseImpl != null) {
            this.advertiseImpl.onResume(activity);
        }
    }

    public void onSaveState(Activity activity, Bundle outState) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onSaveState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onStop(activity);
        }
    }

    public void setWindowParams(Activity activity, WindowManager.LayoutParams wparams) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setWindowParams(activity, wparams);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Application start-up hook from AppInitializer. It loads both implementations, each only if
     * not yet present, so the advertise implementation also receives initSdk here.
     */
    @Override
    public void attachApplication(Application app) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(app);
        }

        if (this.advertiseImpl == null) {
            this.initAdvertiseImpl(app);
        }
    }

    public void onPostLogin(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onPostLogin(activity);
        }
    }

    /**
     * Only the advertise implementation is bound to the activity.
     */
    public void bindActivity(Activity activity) {
        if (this.advertiseImpl != null) {
            this.advertiseImpl.bindActivity(activity);
        }
    }

    public void shareMiniProgram(Activity activity, int channel, String title, String description, String path, String username, String image, String webpageUrl, ShareCallback shareCallback) {
        if (this.sdkImpl != null) {
            this.sdkImpl.shareMiniProgram(activity, channel, title, description, path, username, image, webpageUrl, shareCallback);
        }
    }

    public void onBackPressed(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onBackPressed(activity);
        }
    }

    public void onPlaceholder(Activity context ,int begin, int end ) {
    }

    public void shareText(Activity activity, String title, String content, ShareCallback shareCallback) {
        if (this.sdkImpl != null) {
            this.sdkImpl.shareText(activity, title, content, shareCallback);
        }
    }

    /**
     * The role callback is not called when no implementation is loaded.
     */
    public void queryRole(Activity activity, String userId, String roleId, final RoleCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.queryRole(activity, userId, roleId, cb);
        }
    }

    public void onFirstStart(final Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onFirstStart(activity);
        }
    }

    /**
     * Without an implementation, the login callback gets a failure with a fixed message and null
     * data.
     */
    public void bindAccount(Activity activity, LoginCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.bindAccount(activity, cb);
        } else {
            cb.onResult(false, "SDK\u8fd8\u672a\u521d\u59cb\u5316", null);
        }
    }

    public void onAppStart(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onAppStart(activity);
        }

    }


    public void onHide(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onHide(activity);
        }
    }

    /**
     * A null product list tells the caller that no implementation is loaded.
     */
    public void queryProducts(String ids, ProductsCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.queryProducts(ids, cb);
        } else {
            cb.onProductsLoaded(null);
        }
    }
    public void setServiceListener(Activity activity, ServiceCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setServiceListener(activity, cb);
        }

    }

    /**
     * Without an advertise implementation, the listener is told at once that it is not ready, with
     * 0 as the second argument.
     */
    public void addResultListener(String channel, ResultCallback cb){
        if (this.advertiseImpl != null) {
            this.advertiseImpl.addResultListener( channel,  cb);
        } else {
            cb.onReady(false, 0);
        }
    }

    /**
     * Without an advertise implementation, the listener gets onComplete(false) at once.
     */
    public void loadAdvertise( String channel, ResultCallback cb){
        if (this.advertiseImpl != null) {
            this.advertiseImpl.setResultListener( channel,  cb);
        } else {
            cb.onComplete(false);
        }
    }
    /**
     * Only records the channel; no implementation is loaded here, so nothing happens while it is
     * null.
     */
    public void preloadAdvertise(String channel) {
        if (this.advertiseImpl != null) {
            this.advertiseImpl.setChannel(channel);
        }
    }
    /**
     * Loads the advertise implementation if needed, then posts a PreloadRunnable to the main
     * looper so that the permission request and the preload run on the UI thread. If none can be
     * loaded, nothing is posted and the callback is never called.
     */
    public void preloadAdvertiseWithArgs(final Activity activity, final JSONObject args, final ResultCallback callback) {
        if (this.advertiseImpl == null) {
            this.initAdvertiseImpl(activity);
        }

        if (this.advertiseImpl != null) {
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new PreloadRunnable(SDKProxy.this, activity, args, callback));
        }
    }

    public void saveContent(Activity activity, String id, String desc) {
        if (this.sdkImpl != null) {
            this.sdkImpl.saveContent(activity, id, desc);
        }
    }

    /**
     * Payment details are forwarded unchanged; nothing is reported when no implementation is
     * loaded.
     */
    public void reportPayment( String name, String item_id, String item_name, int item_price, String currency, String order_id, int actual_purchase_time, boolean auto_renewing) {
        if (this.sdkImpl != null) {
            this.sdkImpl.reportPayment(name, item_id, item_name, item_price, currency, order_id, actual_purchase_time, auto_renewing);
        }
    }

    /**
     * The activity is not used; returns null when no implementation is loaded.
     */
    public JSONObject getSdkInfoJson(Activity activity) {
        return this.sdkImpl != null ? this.sdkImpl.getExtraParams() : null;
    }


    public void onGameStart(){
        if (this.sdkImpl != null) {
            // No Activity is at hand here, so the implementation's start hook gets null.
            this.sdkImpl.onStartGame(null);
        }
    }
    /**
     * The product-details callback is not called when no implementation is loaded.
     */
    public void queryProductDetails(Activity activity,  String productIds[], final RequestCallback2 cb){
        if (this.sdkImpl != null) {
            this.sdkImpl.queryProductDetails( activity,  productIds, cb);
        }
    }

    public  void onAccountChange( String accountInfo) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onAccountChange(accountInfo);
        }
    }

    public void setUserListener(Activity activity,  UserCallback cb){
        if (this.sdkImpl != null) {
            this.sdkImpl.setUserListener(activity, cb);
        }
    }
    public void setSessionListener(SessionCallback callback) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setSessionListener(callback);
        }
    }

    /**
     * Requests the SDK permissions at most once a day, then continues with the SDK flow.
     */
    public void checkPermissions(final Activity activity) {
        // Every path to exit2 passes permissionListener, which is null until requestPermissions
        // stores a callback. Calling requestPermissions first therefore matters.
        try {
            if (this.sdkImpl != null) {
                this.sdkImpl.initApplication( activity.getApplication());
            }

            if (this.advertiseImpl != null) {
                this.advertiseImpl.attachContext( activity);
            }

            // Any exception from here on is caught below and only logged, for instance when no SDK
            // implementation is loaded or the stored time does not parse. In that case exit2 is
            // not called.
            String[] permissions = this.sdkImpl.getPermissions();
            if (permissions != null && permissions.length > 0) {
                Logger.debug(tag, "Grant permission before!");
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strLastGrantTime = PermissionHelper.getInstance().readPreference(activity, "permission", "lastGrantTime");
                // Example: a stored time 23 hours old gives a difference under DAY_IN_MILLIS
                // (86,400,000 ms), so the request is skipped and exit2 runs at once. At 25 hours
                // the permissions are requested again.
                if (strLastGrantTime != null && !strLastGrantTime.isEmpty()) {
                    Logger.debug(tag,"strLastGrantTime: "+strLastGrantTime);
                    Date lastGrantTime = timeFormat.parse(strLastGrantTime);
                    long now = (new Date()).getTime();
                    if (now - lastGrantTime.getTime() <= DateUtils.DAY_IN_MILLIS) {
                        Logger.debug(tag, "now - strLastGrantTime < 24");
                        this.sdkImpl.exit2( activity,  permissionListener);
                        return;
                    }
                }

                Logger.debug(tag, "Grant permission!");
                // Granted or denied, the flow continues with exit2 once the user answers.
                PermissionHelper.getInstance().permissions(permissions).callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        sdkImpl.exit2( activity,  permissionListener);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        sdkImpl.exit2( activity,  permissionListener);
                    }
                }).version(this.sdkImpl.getVersionCode()).request();
                // The time is saved when the request is issued, not when the user answers, so a
                // pending request already counts toward the daily limit.
                Map<String, String> grantTimes = new HashMap<>();
                grantTimes.put("lastGrantTime", timeFormat.format(new Date()));
                PermissionHelper.getInstance().writePreferences( activity, "permission", grantTimes);
            } else {
                // With no permissions declared, the flow continues directly.
                this.sdkImpl.exit2( activity,  permissionListener);
            }

        } catch (Exception e) {
            Logger.debug(tag, e.getLocalizedMessage());
        }

    }

    public void setExtraData(Activity activity, JSONObject obj) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setExtraData(activity, obj);
        }
    }




    public void onEvent(String eventName, JSONObject eventData) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onEvent(eventName, eventData);
        }
    }




    /**
     * Returns an empty string when no implementation is loaded.
     */
    public String getSdkInfo(Activity activity, String key) {
        return this.sdkImpl != null ? this.sdkImpl.getSDKInfo(key) : "";
    }


    /**
     * Read by initSdkImpl when it creates the implementation.
     */
    public Bundle getInstanceState() {
        return this.instanceState;
    }


    public void onInitResult(String channelSdkCode, boolean isSuccess) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onInitResult(channelSdkCode, isSuccess);
        }
    }

    /**
     * Returns an empty string when no implementation is loaded.
     */
    public String getOaid() {
        return this.sdkImpl != null ? this.sdkImpl.getOAID() : "";
    }

    public void onPreInit(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onPreInit(activity);
        }
    }



    public void onSwitchAccount(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onSwitchAccount(activity);
        }

    }

    /**
     * False only after the SDK class failed to load. It is also true when no load was attempted or
     * the meta-data lookup failed.
     */
    public boolean isSdkLoaded() {
        return sdkLoaded;
    }


    /**
     * Loads both implementations if needed and keeps the first non-null close callback, ignoring
     * later ones. No permission request is made here; checkPermissions and setExitListener later
     * use the stored callback.
     */
    public void requestPermissions(final Activity activity, final CloseCallback closeCb) {
        if (this.sdkImpl == null) {
            this.initSdkImpl(activity);
        }

        if (this.advertiseImpl == null) {
            this.initAdvertiseImpl(activity);
        }

        if (this.permissionListener == null) {
            this.permissionListener = closeCb;
        }
    }

    /**
     * Must be called before the SDK implementation is created for the bundle to reach
     * onRestoreInstanceState.
     */
    public void setInstanceState(Bundle bundle) {
        this.instanceState = bundle;
    }

    /**
     * Registers the close callback stored by requestPermissions, which may still be null.
     */
    public void setExitListener(final Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setExitListener(activity, permissionListener);
        }
    }

    public void setLanguage(Activity activity, int language) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setLanguage(activity, language);
        }
    }
    public void setErrorListener(Activity activity, ErrorCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.setErrorListener(activity, cb);
        }
    }

    public void onRestart2(Activity activity) {
        if (this.sdkImpl != null) {
            this.sdkImpl.onRestart2(activity);
        }
    }

    public void shareWithJson(Activity context, JSONObject obj, ShareCallback cb) {
        if (this.sdkImpl != null) {
            this.sdkImpl.shareWithJson(context, obj, cb);
        }
    }
    public void shareImage(Activity activity, int channel, String title, String path, ShareCallback shareCallback) {
        if (this.sdkImpl != null) {
            this.sdkImpl.shareImage(activity, channel, title, path, shareCallback);
        }
    }


    /**
     * Loads the advertise implementation if needed and lets it initialise with the application.
     */
    public boolean initAdvertise(Application context) {
        // Returns false when no advertise implementation can be loaded; otherwise it returns the
        // result of the implementation's initApplication.
        if (this.advertiseImpl == null) {
            this.initAdvertiseImpl(context);
        }

        return this.advertiseImpl != null && this.advertiseImpl.initApplication(context);
    }



}
