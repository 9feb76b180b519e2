/*
 * Static entry point that a game calls to initialise the SDK, log in, pay, open the account and
 * customer-service views, and forward activity lifecycle events. init checks its arguments and
 * keeps the activity in mContext. It then reads manifest meta-data, starts the engine and core
 * config, and registers callbacks on DodUserManager. Most later calls run checkInit first and then
 * hand off to DodUserManager, so init must succeed before them. State is shared through static
 * fields here and in DodCoreConfig, Constants and ConstantsRoleInfo, which these methods overwrite
 * with no locking.
 */
package com.galrodex.dodsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.hume.readapk.HumeSDK;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.GlideImageLoader;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;
import com.sdk.base.framework.utils.app.AppUtils;

import org.json.JSONObject;

public class DodSDKApi {
    private static final String TAG = "DodSDK";
    /**
     * Activity saved by init; trackInit, checkBindMob and logout read it, so they depend on init
     * having run.
     */
    static Activity mContext;
    private static boolean mHaveAdTracking = false;

    /**
     * Guard used by most public calls: it throws unless init has both started the engine (which
     * supplies the api handler) and stored the application context, and it names which step is
     * missing.
     */
    static void checkInit() {
        if (DodSdkEngine.getDodApiHandler() == null) {
            throw new IllegalStateException("please invoke DodSDKApi.init() first");
        } else if (DodCache.getInstance().getApplicationContext() == null) {
            throw new IllegalStateException("please invoke DodSDKApi.init() first or invoke DodCache.setApplicationContext() first");
        }
    }

    /**
     * When no phone is bound, isPrompt alone opens the account center. When one is bound, it opens
     * only if isPrompt and isFirst are both true. A failure to open is printed and ignored. The
     * bound phone is returned either way, so callers get empty or null when none is bound.
     */
    public static String checkBindMob(boolean isPrompt, boolean isFirst) {
        checkInit();
        if (TextUtils.isEmpty(DodUserManager.getInstance().getBindPhone())) {
            if (isPrompt) {
                try {
                    showAccountCenter(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isPrompt && isFirst) {
                try {
                    showAccountCenter(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return DodUserManager.getInstance().getBindPhone();
    }

    /**
     * The callback is stored on DodUserManager, which decides when it fires.
     */
    public static void setBindMobListen(DodBindMobCallback callback) {
        checkInit();
        DodUserManager.getInstance().setBindMobCallback(callback);
    }

    /**
     * api to submit role info
     *
     * @param RoleId
     * @param RoleName
     * @param AreaName
     * @param RoleLevel
     * @param FightVal
     * @param AreaID
     * @param isEnterGame
     */
    public static void submitRoleInfo(String RoleId, String RoleName, String AreaName, String RoleLevel, String FightVal, String AreaID, boolean isEnterGame) {
        // Values go into static fields with no checkInit and no copy, so each call replaces the
        // previous role for every later reader of ConstantsRoleInfo.
        ConstantsRoleInfo.RoleId = RoleId;
        ConstantsRoleInfo.RoleName = RoleName;
        ConstantsRoleInfo.AreaName = AreaName;
        ConstantsRoleInfo.RoleLevel = RoleLevel;
        ConstantsRoleInfo.FightVal = FightVal;
        ConstantsRoleInfo.AreaID = AreaID;
        ConstantsRoleInfo.IsEnterGame = isEnterGame;
    }

    /**
     * Can run before init because it does no checkInit. Customer service is set up only when the
     * manifest has a non-empty QiYuAppID; otherwise nothing happens, and a missing package is only
     * printed.
     */
    public static void QiYuInit(Application application) {
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(AppUtils.getPackageName(), PackageManager.GET_META_DATA);

            // Guards against an application with no meta-data bundle, so a missing block skips
            // setup instead of throwing.
            String qiYuAppID = ai.metaData == null ? null : ai.metaData.getString("QiYuAppID");
            if (!TextUtils.isEmpty(qiYuAppID)) {
                Unicorn.init(application, qiYuAppID, DodSDKApi.options(), new GlideImageLoader(application));
                Unicorn.addPushMessageListener(new OnPushMessageListener() {
                    @Override
                    public void onReceive(IMMessage message, PushMessageExtension pushMessageExtension) {

                    }
                });

                Unicorn.toggleNotification(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Unicorn options so that status-bar notifications use the MESSAGE extra type.
     */
    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationExtraType = NotificationExtraTypeEnum.MESSAGE;
        options.statusBarNotificationConfig = config;
        return options;
    }

    /**
     * 客服
     *
     * @param activity 上下文
     */
    public static void showKeFuView(Activity activity) {
        checkInit();
        // 激活，并打开客服的聊天页面
        DodUserManager.getInstance().showKeFuView(activity);
    }

    /**
     * Reads manifest meta-data from the base context, so it works before any activity or init
     * exists.
     */
    public static void attachBaseContext(Context base) {
        ApplicationInfo ai = null;
        try {
            ai = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A manifest without metaData or without a TrackAppKey entry gives "", so ad tracking is
        // set up only for a configured key.
        String trackAppKey = ai.metaData == null || !ai.metaData.containsKey("TrackAppKey") ? "" : String.valueOf(ai.metaData.getInt("TrackAppKey"));
        // getInt turns any configured key, 0 included, into non-empty text such as "123", so only
        // the absence of the key skips InitEntry.
        if (!TextUtils.isEmpty(trackAppKey))
        {
            try
            {
                // The flag is set before InitEntry, so it stays true even when InitEntry throws
                // and the exception is swallowed.
                mHaveAdTracking = true;
                JLibrary.InitEntry(base);

            }
            catch (Exception e)
            {
            }

        }

    }

    public static void onCreate(Activity activity) {

    }

    public static void onStart(Activity activity) {

    }

    public static void onResume(Activity activity) {
        DodSdkLogger.d(TAG, "DodApi onResume");

        // The check is skipped until a user has logged in, so resuming before login does nothing
        // beyond the log line.
        if(DodUserManager.getInstance().isLogined()){
            DodUserManager.getInstance().checkFcm();
        }
    }

    public static void onPause(Activity activity) {

    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
        DodSdkLogger.d(TAG, "DodApi onRestart");

        // Requests the allowed online time again when the activity comes back from a stop.
        DodUserManager.getInstance().getCanOnlineTime();
    }

    public static void onDestroy(Activity activity) {

        // Only when real-name reporting is on, a report with 0 and the current Unix time in
        // seconds (5,000 ms gives 5) is sent with the stored token. The seconds are narrowed to
        // int.
        if (DodCoreConfig.nppa_real_name == 1){
            long timestamp = System.currentTimeMillis() / 1000;
            DodUserManager.getInstance().ReportRealName(0, (int)timestamp, DodUserManager.getInstance().getToken());
        }

    }

    /**
     * 网游防沉迷实名注册
     *
     * @param RealNameCallback
     */
    public static void setRealNameListen(DodRealNameCallback RealNameCallback) {
        // The callback is stored on DodUserManager for its real-name flow.
        checkInit();
        DodUserManager.getInstance().setmDodRealNameCallback(RealNameCallback);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public static void onNewIntent(Intent intent) {

    }

    /**
     * 初始化 SDK
     *
     * @param activity      上下文，必须是Activity
     * @param appId         游戏ID
     * @param isDebug       是否debug，调试模式
     * @param initCallback  初始化回调
     * @param loginCallback 登录回调
     * @param payCallback   充值回调
     */
    public static void init(Activity activity, String appId, boolean isDebug, DodInitCallback initCallback,
                            DodLoginCallback loginCallback, DodPayCallback payCallback) {

        // Logged at error level so the version shows even when debug logging is off.
        Log.e(TAG, "init dod sdk ver:" + DodCoreConfig.Version);

        // All arguments are checked before any state changes, so a bad call throws and leaves
        // earlier configuration as it was.
        if (activity == null) {
            throw new RuntimeException("activity in init should not be null");
        }
        if (initCallback == null) {
            throw new RuntimeException("initcallback can not be null");
        }
        if (loginCallback == null) {
            throw new RuntimeException("dodLoginCallback can not be null");
        }
        if (payCallback == null) {
            throw new RuntimeException("dodPayCallback can not be null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId in init can not be empty");
        }


        // Must be set before trackInit below, which reads mContext.
        mContext = activity;

        String SHANYANAPPID = "";
        String WXAPPID = "";
        String SHUSHUAPPID = "";
        ApplicationInfo ai = null;

        // Any failure in this block, such as a missing meta-data bundle, is only printed. Values
        // read before the failure stay; the rest keep their "" defaults, and a missing string key
        // gives null.
        try {

            ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            WXAPPID = ai.metaData.getString("WxAppID");

            SHANYANAPPID = ai.metaData.getString("ShanYanAppId");

            Constants.Hidden_Close_Btn = ai.metaData.getBoolean("Hidden_Close_Btn");

            DodCoreConfig.status = ai.metaData.getBoolean("DODLOGO");

            SHUSHUAPPID = ai.metaData.getString("ShuShuAppId");

            DodCoreConfig.FlashAppId = SHANYANAPPID;

            // Runs inside the same try, so a tracking setup error is printed and init goes on.
            trackInit();
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {

            // Stored before setDebugOpen reads it back, and it is one of the two things checkInit
            // needs.
            DodCache.getInstance().setApplicationContext(activity);

            DodSdkLogger.setDebugOpen(DodCache.getInstance().getApplicationContext());

            Constants.WX_APP_ID = WXAPPID;

            // The engine is started before DodCoreConfig.Init. Together with the callback
            // registration this is the only block whose failure reports onInitFailure.
            DodSdkEngine.getInstance().start();
            DodCoreConfig.Init(appId, isDebug);

            DodUserManager.getInstance().setLoginCallback(loginCallback).setPayCallback(payCallback);

            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here ends init, so onInitSuccess is not reported.
            initCallback.onInitFailure(e.getMessage());
            return;
        }

        try {
            // A missing one-key login id or analytics id is only printed as a thrown-and-caught
            // exception; init continues and still reports success.
            if (TextUtils.isEmpty(SHANYANAPPID)) {
                throw new RuntimeException("Manifest.xml配置中获取闪验AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(SHUSHUAPPID)) {
                throw new RuntimeException("Manifest.xml配置中获取数数AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored even when empty, so later reads see "" or null instead of a previous value.
        DodCoreConfig.m_shushuAppId = SHUSHUAPPID;

        try {
            OneKeyLoginManager.getInstance().init(DodCache.getInstance().getApplicationContext(), SHANYANAPPID, new InitListener() {
                @Override
                public void getInitStatus(int result, String error) {
                    // Any result other than 1022 is logged with its code and message; a 1022
                    // result is not logged.
                    if (result != 1022) {
                        //初始化失败返回错误码
                        Log.e(TAG, "OneKeyLoginManager init error code " + result + " result " + error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    // A code other than 1022 clears FlashLoginInit, which is how the rest of the
                    // SDK learns that one-key login cannot be used.
                    if (code != 1022) {
                        Log.d(TAG, "getPhoneInfoStatus: " + code);
                        DodCoreConfig.FlashLoginInit = false;
                    } else {
                        Log.d(TAG, "getPhoneInfoStatus:::: " + code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success is reported regardless of the one-key login results, whose failures only log or
        // clear FlashLoginInit. An exception thrown by the game's callback is printed so that the
        // final report still runs.
        try {
            initCallback.onInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init_succ");
    }

    /**
     * 登录
     *
     * @param activity
     * @param CallBackUid
     * @throws Exception
     */
    public static void login(Activity activity, Object CallBackUid) throws Exception {
        checkInit();

        // The pull-up event is reported before the login flow starts.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up");
        DodUserManager.getInstance().login(activity, CallBackUid);
    }

    /**
     * 退出
     *
     * @throws Exception
     */
    public static void logout() throws Exception {

        checkInit();

        // Opens the user center on the activity saved by init. It does nothing if mContext is
        // null, even after checkInit passes.
        if (mContext != null) {
            DodUserManager.getInstance().showUserCenter(mContext);
        }
    }

    /**
     * No checkInit here; the result is whatever DodUserManager.freeAll returns.
     */
    public static boolean freeAll() throws Exception {

        return DodUserManager.getInstance().freeAll();
    }

    /**
     * 调出帐号中心
     *
     * @param activity
     * @throws Exception
     */
    public static void showAccountCenter(Activity activity) throws Exception {
        checkInit();

        DodUserManager.getInstance().showUserCenter(activity);
    }

    /**
     * 充值
     *
     * @throws Exception
     */
    public static void pay(Activity activity, JSONObject jsonObject) throws Exception {
        checkInit();

        // The JSON order is passed through unchanged; DodUserManager does the checks and reports
        // through the pay callback set in init.
        DodUserManager.getInstance().pay(activity, jsonObject);
    }

    public static void testFcmpay(Activity activity, String jsonObject) throws Exception {
        checkInit();


    }

    /**
     * 数数
     *
     * @throws Exception
     */
    public static void shushuDataReport(String data) throws Exception {
        // No checkInit, so whether this works before init depends on DodUserManager.
        DodUserManager.getInstance().shushuDataReport(data);
    }

    static public void setUnreadCountChangeListen(DodUnreadCountChangeCallback QiYuUnReadCountsListener) {
        // Unlike the other listener setters, this runs no checkInit.
        DodUserManager.getInstance().setQiYuUnReadMsgCallback(QiYuUnReadCountsListener);
    }

    /**
     * Needs mContext from init; init calls it after saving the activity. It returns early when
     * TrackAid is empty. A missing TrackAppKey reads as 0 and is sent as "0".
     */
    public static void trackInit()
    {
        ApplicationInfo ai = null;
        try
        {
            ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        int appkey = ai.metaData.getInt("TrackAppKey");

        String aid = ai.metaData.getString("TrackAid");
        if (TextUtils.isEmpty(aid))   //未配置TrackAid则直接返回
        {
            return;
        }

        String cid = ai.metaData.getString("TrackCid");

        // A non-empty channel from the APK replaces the manifest TrackCid: TrackCid "a" with
        // channel "b" sends "b", and an empty channel keeps "a".
        String humeChannel = HumeSDK.getChannel(mContext);
        if (!TextUtils.isEmpty(humeChannel))
        {
            cid = humeChannel;
        }

        String channel = ai.metaData.getString("TrackChannel");
        String subChannel = ai.metaData.getString("TrackSubChannel");
        boolean debug = ai.metaData.getBoolean("TrackDebugger");

        com.solsario.tracking.sdk.TrackingSdk.init(mContext, String.valueOf(appkey), aid, cid, channel, subChannel, debug);

        DodSdkLogger.d(TAG, "Tracking init finish");
    }
}
