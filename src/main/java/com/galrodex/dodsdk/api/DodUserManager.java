/*
 * Runs the SDK's account session: login in its several forms, registration, phone binding,
 * real-name checks, the online-time limit, launching payment and setting up the Unicorn service
 * chat. Each public request method posts a blocking WebApi call through DodSdkEngine and tags the
 * JSON reply. It then hands the reply to mHandler, which runs on the main looper and dispatches on
 * msg.what. Every login reply goes through parseLogin, which fills the shared static DodSDKUser
 * and picks one success handler, or onLoginFailed. Results reach the host through
 * DodUserEventListener and the callbacks set by the setters, while the token and login type
 * persist in DodCache's SharedPreferences. login must run before quickLogin so that readCache has
 * loaded mCachedToken, and screens started from mActivity need login or showUserCenter to have set
 * it.
 */
package com.galrodex.dodsdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.webapi.WebApi;
import com.galrodex.dodsdk.webapi.WebApiImpl;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton. mDodUser, mContext and mActivity are static, so they outlive freeAll, which only
 * drops mInstance; the next getInstance builds a fresh manager around the same user object and
 * context.
 */
public class DodUserManager {
    private static final String TAG = "DodSDK";
    private static DodUserManager mInstance;
    /**
     * The single user record for the whole process. It is never replaced: logout, failed logins,
     * loginInit and freeAll all clear it in place through initDodSDKUser, so a reference from
     * getDodUser keeps showing the current session.
     */
    private static final DodSDKUser mDodUser = new DodSDKUser();
    private static Context mContext = null;
    /**
     * Only login and showUserCenter set this. checkFcm, onLineTimeTips, NeedShowRealName,
     * NeedShowAccountUpGradeView and the real-name runnables start screens from it, so one of
     * those two calls must come first.
     */
    private static Activity mActivity = null;
    /**
     * Order parameters. pay clears the list and fills it; createOrder, getParamList and
     * getWxCreateOrderH5Url only append a "uin" pair. Two such calls after one pay therefore leave
     * two uin pairs until the next pay clears it.
     */
    private final List<Pair<String, String>> mListParams = new ArrayList<>(0);

    /**
     * Holds the last recharge total that QiYuConfig could parse. When role info has no total,
     * QiYuConfig keeps this old value, and it still drives the vipLevel choice.
     */
    private int cumulativeRecharge;

    /**
     * These "what" codes pair each request with its branch in mHandler.handleMessage, so every
     * value must stay distinct. A reply posted under the wrong code is parsed by the wrong branch.
     */
    private static final int MobileLoginCheck = 10;
    private static final int QuickLoginMsg = 9;
    private static final int ActiveGameMsg = 8;
    private static final int MobileSendSms = 7;
    private static final int GuestLoginMsg = 6;
    private static final int SetPwdMsg = 5;
    private static final int AccountLoginMsg = 4;
    private static final int AccountRegisterMsg = 3;
    private static final int MobileVerifyPwdMsg = 2;
    private static final int MobileVerifyCodeMsg = 1;


    /**
     * Code for replies from dataReport. A successful reply resets dataReportNum and saves it under
     * KEY.
     */
    private static final int REPORTDATAMSG = 11;

    private static final int MobileGetAccountMsg = 12; //通过手机号获取账号信息
    private static final int MobileBindMsg = 13;  //手机号绑定结果
    private static final int SetRealName = 14;
    private static final int OldMobileSendSms = 15;
    private static final int CheckOldMobileVerify = 16;
    private static final int ChangeMobile = 17;
    private static final int GetToken = 18;
    private static final int FlashVerify = 19;
    private static final int RegMobileAccount = 20;
    private static final int GetRealNameState = 21;
    private static final int SetNppaRealName = 22;  //游戏接口认证返回
    private static final int NppaRealNameReport = 23;
    private static final int VerifyTenCentCode = 24;

    /**
     * True only once a login success handler has finished. A login held for password setup or
     * activation leaves it false, and logout, onLoginFailed, onQuickLoginFailed and loginInit
     * clear it.
     */
    private boolean mIsLogin;

    private String UserBirthDay;

    private DodLoginCallback mLoginCallback;
    private Object mLoginCustomParams;
    private String mLoginPhoneNum;

    /**
     * Filled by the request methods just before they post the reply, so parseLogin can copy it
     * into the user. It is empty unless the caller asked to keep the password.
     */
    private String mLoginPwd; //登陆的时候的密码，只有手机登陆才有
    private boolean mBagreeXieyi; //登陆的时候是否同意协议

    /**
     * Millisecond timestamp of the last code request, or 0 when the cooldown should read as over;
     * getRequestVerifyCodeTime counts 60 seconds from it.
     */
    private long mLastGetVerifyCodeTime; //上次获取验证码的时间
    /**
     * Token loaded from preferences by readCache. quickLogin sends it to checkLogin, and
     * parseLogin gives it to the user on a background login.
     */
    private String mCachedToken;

    private WebApi mWebApi;
    private DodUserEventListener mUserEvent;
    /**
     * Debounce stamp shared by pay and showUserCenter, so opening the user center also blocks a
     * pay within BLANK_TIME, and the reverse.
     */
    private long clickTime;
    private long loginClickTime;
    private long clickTimeOrder;
    private DodBindMobCallback mDodBindMobCallback;
    private DodRealNameCallback mDodRealNameCallback;
    /**
     * Debounce window in milliseconds, used by login, createOrder, pay and showUserCenter with
     * their own stamps.
     */
    private final int BLANK_TIME;
    /**
     * Only ever set to 0 here, when a data report succeeds, and then saved under KEY through
     * DodCache.
     */
    private volatile int dataReportNum;
    private String KEY;
    private String title;
    private String status;


    private boolean mIsUnBindMobile;
    private DodPayEventListener mPayEvent;
    private DodPayCallback mDodPayCallback;
    private String mTmpPwd;
    private String mNewPhoneNum;
    private DodUnreadCountChangeCallback mDodUnReadMsgCallback;
    private boolean mIsRegLogin;
    /**
     * Seconds already played today as reported by the server: read from daily_online_time at login
     * for fcm users and after each upLeftGameTime upload.
     */
    private int mDailyOnlineTime;
    /**
     * Today's allowance from getAllTime, refreshed by hasOnlineTime and getCanOnlineTime;
     * upLeftGameTime subtracts mDailyOnlineTime from it.
     */
    private int mCanOnlineTime;

    /**
     * Private so that only getInstance creates it. init runs last, so mWebApi exists before any
     * request method can be reached. The agreement flag starts true.
     */
    private DodUserManager() {
        mIsLogin = false;
        mLoginPhoneNum = "";
        mLoginPwd = "";
        mBagreeXieyi = true;
        mLastGetVerifyCodeTime = 0;
        mCachedToken = "";
        UserBirthDay = "";
        clickTime = 0;
        loginClickTime = 0;
        clickTimeOrder = 0;
        BLANK_TIME = 2000;
        KEY = "QuickLogin";
        status = "";
        mIsUnBindMobile = false;
        mTmpPwd = "";
        mNewPhoneNum = "";
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        DodSdkLogger.i(TAG, "this is dodUserManager");
        init();
    }

    /**
     * Picks the online-time screen or a refresh. An fcm minor who may not log in now, or any user
     * still needing real-name entry, gets DodFcmFullOnlineTimeFragment inside DodRealNameActivity.
     * Everyone else only has their remaining time recomputed. The first two branches need
     * mActivity.
     */
    public static void checkFcm() {
        if (mDodUser.getIsFcm() && getInstance().getIsNotAdult() && DodCoreConfig.is_can_login == 0) {
            Intent intent = new Intent(mActivity, DodRealNameActivity.class);
            intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
            mActivity.startActivity(intent);
        } else if (mDodUser.getNeedSetReal()) {
            Intent intent = new Intent(mActivity, DodRealNameActivity.class);
            intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
            mActivity.startActivity(intent);
        } else {
            Log.e(TAG, "checkFcm: ");
            getInstance().getCanOnlineTime();
        }
    }

    /**
     * Computes today's allowance. When is_can_login is 0 it returns 0, so no time is left. A user
     * who has not finished real-name entry gets guest_total_time, where the real-name signal
     * checked depends on nppa_real_name. Everyone else gets the holiday or normal allowance for
     * minors, chosen by weekday.
     */
    private int getAllTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int all_time = DodCoreConfig.guest_total_time;

        // A server ruling of no login overrides every other allowance, so hasOnlineTime sees 0
        // minus the used time and returns false.
        if ((DodCoreConfig.is_can_login)==0){
            all_time=0;
            return all_time;
        }
        // With nppa_real_name 0 the need-set-real flag decides, and otherwise an nppa state of 0
        // (not verified) does. Either way an unverified user gets the guest allowance.
        if (DodCoreConfig.nppa_real_name == 0) {
            if (mDodUser.getNeedSetReal()) {
                return DodCoreConfig.guest_total_time;
            }
        } else {
            if (mDodUser.getNppaRealNameState() == 0) {
                return DodCoreConfig.guest_total_time;
            }
        }

        Date date = calendar.getTime();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so after the minus one Sunday is 0 and
        // Saturday is 6, and both take the holiday allowance. For example, Wednesday is 4, which
        // gives 3, so it takes the normal allowance.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0) {
            day = 0;
        }
        if (day == 0 || day == 6) {
            all_time = DodCoreConfig.not_adult_holiday_online_time;
        } else {
            all_time = DodCoreConfig.not_adult_normal_online_time;
        }
        return all_time;
    }


    /**
     * Synchronized, so concurrent first calls build one instance. The context is filled in on any
     * call where it is still null, so a call made before DodCache has its context is retried on
     * later calls.
     */
    public static synchronized DodUserManager getInstance() {
        if (mInstance == null) {
            mInstance = new DodUserManager();
        }
        if (mContext == null) {
            mContext = DodCache.getInstance().getApplicationContext();
        }
        return mInstance;
    }

    private void init() {
        mWebApi = new WebApiImpl();
    }

    /**
     * Returns the server's "ret" code, where 0 means success everywhere in this class. A null
     * reply gives -3 and a missing or non-integer "ret" gives -4, so callers treat both as
     * failures.
     */
    private int getJsonRet(JSONObject json) {
        int ret = -3;
        if (json == null) {
            return ret;
        }
        try {
            ret = json.getInt("ret");
        } catch (JSONException ex) {
            ret = -4;
        }
        return ret;
    }

    /**
     * Returns the server's "info" text, or an empty string when the reply is null or has no such
     * key.
     */
    private String getJsonInfo(JSONObject json) {
        String info = "";
        if (json == null) {
            return info;
        }
        try {
            info = json.getString("info");
        } catch (JSONException ex) {
            info = "";
        }
        return info;
    }

    public Boolean getagreeValue() {
        return mBagreeXieyi;
    }

    public String getmTmpPwd() {
        return mTmpPwd;
    }

    /**
     * Stores the agreement choice; getagreeValue returns it boxed.
     */
    public void setagreeXie(boolean bagree) {
        mBagreeXieyi = bagree;
    }

    /**
     * Synchronized write. The number is read back inside posted runnables through getLoginPhoneNum
     * by mobileLoginCheck, mobileVerifyCode, mobileVerifyPwd, mobileSendGetAccountSms and
     * VerifyCode.
     */
    public synchronized void setLoginPhoneNum(String phoneNum) {
        mLoginPhoneNum = phoneNum;
    }

    /**
     * The pending new number. VerifyCode sends it when the screen is DodMobileChangeFragment.
     */
    public void setNewBindMobileNum(String phoneNum){
        mNewPhoneNum=phoneNum;
    }
    public void setmTmpPwd(String tmpPwd) {
        mTmpPwd = tmpPwd;
    }

    /**
     * Forwards to DodSDKUser's static setter, so the flag is not tied to this user instance;
     * logout sets it false.
     */
    public void setTime(boolean mTime) {
        if (mDodUser != null) {
            DodSDKUser.setSetTime(mTime);
        }
    }

    /**
     * Each callback setter returns the singleton so calls can be chained.
     */
    public DodUserManager setLoginCallback(DodLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
        return mInstance;
    }

    public DodUserManager setBindMobCallback(DodBindMobCallback mobCallback) {
        mDodBindMobCallback = mobCallback;
        return mInstance;
    }

    public DodUserManager setPayCallback(DodPayCallback payCallback) {
        mDodPayCallback = payCallback;
        return mInstance;
    }

    public DodUserManager setQiYuUnReadMsgCallback(DodUnreadCountChangeCallback payCallback) {
        mDodUnReadMsgCallback = payCallback;
        return mInstance;
    }

    /**
     * The real-name callback receives success from the SetRealName and SetNppaRealName branches of
     * mHandler and failure from both.
     */
    public void setmDodRealNameCallback(DodRealNameCallback mDodRealNameCallback) {
        this.mDodRealNameCallback = mDodRealNameCallback;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            // Some senders post a null reply (dataReport, setPassword, quickLogin); those messages
            // end here without any callback.
            if (json == null) {
                return;
            }
            String info;
            int ret;
            switch (msg.what) {
                case MobileVerifyCodeMsg://手机验证码登陆返回消息
                    // A code login goes down the isMobileCodeLogin path, so success ends in
                    // onMobileCodeLoginSuccess and saves login type 1.
                    parseLogin(json, false, false, true, false);
                    shushuDataReport("dod_on_mobile_verify_code_msg_ret");
                    break;

                case MobileVerifyPwdMsg://手机密码登陆返回消息
                    try {
                        // Tags the reply with logintype 2, so parseLogin hands 2 to
                        // onLoginSuccess, which saves it as the login type.
                        json.put("logintype", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Password login while already logged in switches accounts. A failure goes to
                    // the listener and leaves the current session alone. A success logs out first,
                    // and since logout empties mLoginPwd, the password is kept across that call so
                    // parseLogin can still store it.
                    if (getInstance().isLogined()) {
                        ret = getJsonRet(json);
                        info = getJsonInfo(json);
                        if (ret != 0) {
                            if (mUserEvent != null) {
                                mUserEvent.onLoginFailed(ret, info);
                            }
                            return;
                        }
                        String pwd = mLoginPwd;
                        getInstance().logout();
                        mLoginPwd = pwd;
                    }
                    parseLogin(json, false, false, false, false);
                    shushuDataReport("dod_on_mobile_verify_pwd_msg_ret");
                    break;

                case AccountRegisterMsg://账号注册返回消息
                    try {
                        // The reg_account flag makes parseLogin set mIsRegLogin, which isRegLogin
                        // exposes after a register-and-login.
                        json.put("reg_account", 1);
                        Log.d("DodSDK - parseLogin", "AccountRegisterMsg: ");
                        parseLogin(json, false, false, false,false);
                        shushuDataReport("dod_on_account_register_msg_ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case AccountLoginMsg://账号登陆返回消息
                    parseLogin(json, false, false, false,false);
                    shushuDataReport("dod_on_account_login_msg_ret");
                    break;

                case SetPwdMsg://设置密码返回消息
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    // The listener gets every result. Only success clears the force-set-password
                    // flag, so onLoginSuccess or onMobileCodeLoginSuccess can later finish the
                    // login instead of asking again.
                    mUserEvent.onSetPwdMsgRet(ret, info, mDodUser);
                    if (ret == 0) {
                        mDodUser.setForceSetPwd(false);
                    }
                    shushuDataReport("dod_onset_pwd_msg_ret");
                    break;

                case GuestLoginMsg://游客登陆返回消息
                    // Guest replies take the isGuestRegLogin path, so the host callback fires only
                    // if the reply left a bound phone.
                    parseLogin(json, false, true, false,false);
                    shushuDataReport("dod_on_guest_login_msg_ret");
                    break;
                case MobileSendSms://手机发送验证码返回消息
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    String Type = "";
                    try {
                        // Type is the screen tag added by the sender. mobileSendVCode and
                        // findpwdCode add none, so the lookup throws, the exception is caught, and
                        // the listener gets an empty Type.
                        Type = json.getString("Type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onSendSms(ret, info, Type);
                    shushuDataReport("dod_on_mobile_send_sms_ret", ret);
                    break;
                case ActiveGameMsg://激活游戏返回消息
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    mUserEvent.onActiveRet(ret, info);
                    // On success the need-active flag is cleared and onLoginSuccess runs again
                    // with type 0, which now finishes the login unless a forced password setup is
                    // still pending.
                    if (ret == 0) {
                        mDodUser.setNeedActive(false);
                        onLoginSuccess(mDodUser, 0);
                    }
                    shushuDataReport("dod_on_active_game_msg_ret", ret);
                    break;
                case QuickLoginMsg://快速登陆
                    // Quick login is the background path: parseLogin first reuses the cached token
                    // and on failure calls onQuickLoginFailed rather than onLoginFailed.
                    parseLogin(json, true, false, false,false);
                    shushuDataReport("dod_on_quick_login_msg_ret");
                    break;
                case MobileLoginCheck: //手机登陆预先调用查询账号是否存在
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    java.lang.String checkType = "";
                    try {
                        checkType = json.getString("Type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Clearing the timestamp on failure makes getRequestVerifyCodeTime return 0,
                    // so the screen can request again at once instead of waiting out the 60
                    // seconds started by mobileLoginCheck.
                    if (ret != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }

                    onMobileLoginCheck(ret, info, checkType, 0);
                    shushuDataReport("dod_on_mobile_login_check", ret);
                    break;
                case REPORTDATAMSG:
                    try {
                        ret = getJsonRet(json);
                        // Only a successful report touches the counter; failures are dropped
                        // without notifying anyone.
                        if (ret == 0) {
                            if (mUserEvent != null) {
                                info = getJsonInfo(json);
                                mUserEvent.onDataReport(ret, info);
                            }
                            dataReportNum = 0;
                            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MobileGetAccountMsg://通过手机号获取帐号信息返回消息
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    mUserEvent.onGetAccountMsg(ret, info);
                    shushuDataReport("dod_on_mobile_get_account_msg_ret", ret);
                    break;
                case MobileBindMsg: //手机绑定回调
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    if (ret == 0) {
                        try {
                            // bindmobile holds the number the user entered, put there by
                            // bindMobileVerifyCode. Both the user record and the bind callback get
                            // it only on success.
                            String number = json.getString("bindmobile");
                            mDodUser.setBindPhone(number);
                            getInstance().onBindMobSuccess(number);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getInstance().onBindMobFailure(info);
                    }

                    mUserEvent.onBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_mobile_bind_msg_ret", ret);
                    break;
                case SetRealName://设置实名回调
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);

                    if (ret == 0) {
                        try {
                            // Success is only announced when the reply carries realname.
                            // setRealName adds it, but if an earlier key read in that runnable
                            // throws, the put is skipped and ret 0 reaches the listener with no
                            // success callback.
                            if (json.has("realname")) {
                                String name = json.getString("realname");
                                String idcard = json.getString("idcard");
                                mDodUser.setCertificName(name);
                                mDodUser.setIdCard(idcard);
                                getInstance().onRealNameSuccess(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getInstance().onRealNameFailure(info);
                    }
                    mUserEvent.onRealNameMsg(ret, info, mDodUser);
                    shushuDataReport("dod_event_sdk_set_real_name_ret", ret);
                    break;
                case OldMobileSendSms: //老手机发送验证码回调
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    mUserEvent.onOldMobileSendSms(ret, info);
                    shushuDataReport("dod_on_old_mobile_send_msg_ret", ret);
                    break;
                case CheckOldMobileVerify: //老手机验证码校验
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    if (ret == 0) {
                        try {
                            // bindmobile was added by oldBindMobileVerifyCode, which has already
                            // stored the same phone in the user regardless of ret.
                            String number = json.getString("bindmobile");
                            mDodUser.setBindPhone(number);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    mUserEvent.onOldBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_check_old_mobile_verify_ret", ret);
                    break;
                case ChangeMobile:

                    ret = getJsonRet(json);

                    info = getJsonInfo(json);
                    if (ret == 0) {
                        //设置新手机号码
                        try {
                            // newbindmobile is the number passed to oldMobileChangeToNewMobile, so
                            // only a successful change replaces the bound phone.
                            String number = json.getString("newbindmobile");
                            mDodUser.setBindPhone(number);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUserEvent.onOldMobileChangeNewMobile(ret, info);
                    shushuDataReport("dod_on_change_mobile_ret", ret);
                    break;
                case GetToken:
                    ret = getJsonRet(json);
                    // The whole reply goes to the listener so it can read the token itself;
                    // parseLogin is not run, so the session and the user record are untouched.
                    mUserEvent.onGetToken(ret, json);
                    shushuDataReport("dod_on_get_token_ret", ret);
                    break;
                case FlashVerify:
                    // A flash login takes the isFlashLogin path, which skips the password and
                    // activation checks.
                    parseLogin(json, false, false, false,true);
                    shushuDataReport("dod_on_get_flash_verify_ret");
                    break;
                case VerifyTenCentCode:
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    java.lang.String uiName = "";
                    try {
                        // UIName was added by VerifyCode so the listener knows which screen asked.
                        uiName = json.getString("UIName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onVerifyCode(ret, info, uiName);
                    break;

                case RegMobileAccount://mobile注册账号
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    // Successful phone registration is finished as an ordinary login through
                    // parseLogin. A failure goes straight to the listener, without onLoginFailed,
                    // so the session is not reset.
                    if (ret == 0) { //注册成功，直接调用parse处理后续
                        getInstance().shushuDataReport("dod_event_sdk_account_reg_succ");
                        parseLogin(json, false, false, false,false);
                    } else {    //注册失败
                        mUserEvent.onRegMobileAccount(ret, info);
                    }
                    shushuDataReport("dod_on_reg_mobile_account_ret", ret);
                    break;
                case GetRealNameState: //获取游客实名验证状态
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    // Passes the user as it stands; this branch does not update any real-name
                    // field from the reply.
                    mUserEvent.onCheckRealNameMsg(ret, info, mDodUser);
                    break;
                case SetNppaRealName:   //调用游戏实名接口回调
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);

                    try {
                        // Server ret 0 maps to state 1 and ret 45 maps to state 2. Any other ret
                        // leaves the stored state, name and ID unchanged and is a failure, using the
                        // 0/1/2/3 meaning given on getRealNameState.
                        if (ret == 0) {  //已实名
                            mDodUser.setNppaRealNameState(1);
                        } else if (ret == 45) {
                            //账号使用冲突
                            mDodUser.setNppaRealNameState(2);
                        }
                        // realname and idcard were put into the reply by setNppaRealName, so both
                        // are present unless that put failed. If either read throws, the success
                        // and failure callbacks are skipped but the listener below still runs.
                        if (ret == 0 || ret == 45) {
                            String name = json.getString("realname");
                            String idcard = json.getString("idcard");
                            mDodUser.setCertificName(name);
                            mDodUser.setIdCard(idcard);
                            getInstance().onRealNameSuccess(info);
                        } else {
                            getInstance().onRealNameFailure(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //上报游戏认证信息传回结果
                    mUserEvent.onSetNppaRealName(ret, info, mDodUser);
                    break;
                case NppaRealNameReport:  //上报游戏认证信息传回的结果
                    // The report reply is only logged; nothing depends on its result.
                    ret = getJsonRet(json);
                    info = getJsonInfo(json);
                    if (ret == 0) {
                        Log.d(TAG, "认证上报成功: " + info);
                    } else {
                        Log.d(TAG, "认证上报失败: " + info);
                    }
                    break;
            }
        }
    };

    /**
     * sendCode is always 0 from the shown caller.
     */
    private void onMobileLoginCheck(int ret, String info, java.lang.String uiType, int sendCode) {
        if (mUserEvent != null) {
            mUserEvent.OnMobileLoginCheck(ret, info, uiType, sendCode);
        }
    }

    private void onNeedSetMobilePwd() {
        DodSdkLogger.i(TAG, "on need set mobile pwd");
        if (mUserEvent != null) {
            mUserEvent.onNeedSetMobilePwd();
        }
    }

    /**
     * Passes the saved login type so the listener can show the matching login screen. It then
     * clears the session and the cached token so a retry cannot reuse the rejected token. Unlike
     * onLoginFailed, it leaves mIsRegLogin and the time counters as they were.
     */
    private void onQuickLoginFailed() {
        if (mUserEvent != null) {
            int type = getLoginType();
            mUserEvent.onQuickLoginFailed(type);
        }
        mIsLogin = false;
        mDodUser.initDodSDKUser();
        mCachedToken = "";
    }

    /**
     * The listener hears of the failure first. The reset afterwards clears the login flags, both
     * time counters, the user and the cached token, but leaves the saved preferences alone.
     */
    private void onLoginFailed(int ret, String msg) {

        DodSdkLogger.e(TAG, "on login failed");
        if (mUserEvent != null) {
            mUserEvent.onLoginFailed(ret, msg);
        }
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mCachedToken = "";

    }

    /**
     * Only logs. The third parameter shadows the static user field inside this method.
     */
    private void onVerifyCode(int ret, String info, DodSDKUser mDodUser) {

        Log.e(TAG, "ret: " + ret + ",info:" + info);

    }
    /**
     * 获取实名认证状态
     */
    public void GetRealNameState() {
        // Sends the current user's token; a null reply is dropped, so the listener only hears of
        // answered requests.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {

                JSONObject json = mWebApi.getRealNameState(mDodUser.getToken());
                if (json != null) {
                    mHandler.obtainMessage(GetRealNameState, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 上报实名认证信息
     */
    public void ReportRealName(final int type, final int timestamps, final String token) {
        // parseLogin calls this with type 1 and the login time in seconds. The reply is only
        // logged by the NppaRealNameReport branch.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.ReportRealName(type, timestamps, token);
                if (json != null) {
                    mHandler.obtainMessage(NppaRealNameReport, json).sendToTarget();
                }
            }
        });
    }


    /**
     * Saves the login type even when the login is held. A forced password setup wins over
     * activation, and either one stops here with mIsLogin still false. Otherwise the listener is
     * always told. The host callback also needs hasOnlineTime. For example, an fcm minor with 50
     * seconds left reaches the listener but not the host.
     */
    private void onLoginSuccess(DodSDKUser user, int type) {
        Log.e(TAG, "on login success");
        saveLoginType(type);
        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd(); //mdodsdk -> muserevent需要设置密码
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onLoginSuccess(user);
            }
            if ((mLoginCallback != null) && hasOnlineTime()) {
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
            saveCache();
        }
    }

    /**
     * Same holds as onLoginSuccess. The success event is reported whenever a host callback exists,
     * even if the time check then keeps the callback from firing. The login type saved is 1.
     */
    private void onMobileCodeLoginSuccess(DodSDKUser user) {
        DodSdkLogger.e(TAG, "on login success");
        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd();
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onMobileCodeLoginSuccess(user);
            }
            if (mLoginCallback != null){
                getInstance().shushuDataReport("dod_event_sdk_account_login_succ");
                if (hasOnlineTime()) {
                    mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
                }
            }
            saveLoginType(1);
            saveCache();
        }
    }

    /**
     * Marks the session logged in at once, without the password or activation holds, and does not
     * save a login type.
     */
    private void onFlashLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onFlashLoginSuccess(user);
        }
        if (mLoginCallback != null){
            getInstance().shushuDataReport("dod_event_sdk_shanyan_login_succ");
            if (hasOnlineTime()){
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }
        saveCache();
    }

    /**
     * The host is told only when the account now has a bound phone; without one, just the listener
     * hears of the success. The login type saved is 0.
     */
    private void onGuestRegLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onGuestRegLoginSuccess(user);
        }
        if (mLoginCallback != null && hasOnlineTime()) {
            if (!TextUtils.isEmpty(getBindPhone())) {
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }
        saveLoginType(0);
        saveCache();
    }

    /**
     * Background login success: the same bound-phone rule as the guest path, and the saved login
     * type is left as it was.
     */
    private void onQuickSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onQuickLoginSuccess(user);
        }
        if (mLoginCallback != null && hasOnlineTime()) {
            if (!TextUtils.isEmpty(getBindPhone())) {
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }
        saveCache();
    }

    private void onNeedActive() {
        DodSdkLogger.i(TAG, "on need active ");
        if (mUserEvent != null) {
            mUserEvent.onNeedActive();
        }
    }

    /**
     * The bind and real-name relays below quietly do nothing when no callback has been set.
     */
    public void onBindMobSuccess(String num) {
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBingMobSuccess(num);
        }
    }

    public void onRealNameSuccess(String info) {
        if (mDodRealNameCallback != null) {
            mDodRealNameCallback.onRealNameSuccess(info);
        }
    }

    public void onBindMobFailure(String info) {
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBindMobFailure(info);
        }
    }

    public void onRealNameFailure(String info) {
        if (mDodRealNameCallback != null) {
            mDodRealNameCallback.onRealNameFailure(info);
        }

    }


    /**
     * 解析登陆的结果
     */
    private void parseLogin(JSONObject json, boolean isBackground, boolean isGuestRegLogin, boolean isMobileCodeLogin,boolean isFlashLogin) {
        if (json == null) { //主要防止数据包错误时的闪退
            return;
        }

        // A JSONException in the success branch changes ret to -3, so a reply the server marked 0
        // can still end as a failure.
        int ret = getJsonRet(json);
        String info = getJsonInfo(json);

        // Login time in whole seconds, narrowed to int, used as the timestamp for ReportRealName.
        long seconds = System.currentTimeMillis() / 1000;
        Integer timestamp = (int) seconds;
        if (ret == 0) {
            getInstance().shushuDataReport("dod_event_sdk_login_succ");
            try {
                // mLoginPwd was set by the sending method and is empty unless the caller asked to
                // keep the password, so the user gets either that password or an empty one.
                if (!mLoginPwd.isEmpty()) {
                    mDodUser.setUserPwd(mLoginPwd);
                } else {
                    mDodUser.setUserPwd("");
                }
                // uin, create_time, login_time and account_type are required. A missing one
                // throws, the catch turns ret into -3, and the fields already written stay until
                // onLoginFailed clears the user.
                mDodUser.setUin(json.getString("uin"));
                mDodUser.setCreateTime(json.getInt("create_time"));
                mDodUser.setLoginTime(json.getInt("login_time"));
                mDodUser.setAccountType(json.getInt("account_type"));

                // A background login takes the cached token first; a token in the reply then
                // overrides it.
                if (isBackground) {
                    mDodUser.setToken(mCachedToken);
                }
                if (json.has("token")) {
                    mDodUser.setToken(json.getString("token"));
                }

                // vfy_type and need_active fall back to 0 and false when absent. The two
                // set-password flags, by contrast, keep whatever the user already holds.
                if (json.has("vfy_type")) {
                    mDodUser.setVerifyType(json.getInt("vfy_type"));
                } else {
                    mDodUser.setVerifyType(0);
                }
                if (json.has("need_active")) {
                    mDodUser.setNeedActive(json.getInt("need_active") == 1);
                } else {
                    mDodUser.setNeedActive(false);
                }
                if (json.has("mobile_need_set_pwd")) {
                    mDodUser.setNeedSetPwd(json.getInt("mobile_need_set_pwd") == 1);
                }
                if (json.has("mobile_need_set_pwd_force")) {
                    mDodUser.setForceSetPwd(json.getInt("mobile_need_set_pwd_force") == 1);
                }
                // An empty birthday does not overwrite a stored one.
                if (json.has("birthday") && !TextUtils.isEmpty(json.getString("birthday"))) {
                    getInstance().setUserBirthDay(json.getString("birthday"));
                }
                if (json.has("is_nppa_realname")) {//登陆的时候获取游客认证状态，0未认证,1已认证，2冲突，3未达标
                    mDodUser.setNppaRealNameState(json.getInt("is_nppa_realname"));
                }

                if (json.has("account_name")) { //账号
                    mDodUser.setUserName(json.getString("account_name"));
                }
                // A mobile number in the reply becomes both the login phone and the bound phone,
                // which the guest and background handlers check.
                if (json.has("mobile")) { //mobile登陆要返回的手机串信息
                    mDodUser.setPhoneNum(json.getString("mobile"));
                    mDodUser.setBindPhone(json.getString("mobile"));
                }
                if (json.has("realname")) { //真实姓名
                    mDodUser.setCertificName(json.getString("realname"));
                }
                if (json.has("idcard")) { //身份证
                    mDodUser.setIdCard(json.getString("idcard"));
                }
                // A returned guest password replaces the one set from mLoginPwd above.
                if (json.has("guest_account_pwd")) { //游客升级账号，密码自动传回
                    mDodUser.setUserPwd(json.getString("guest_account_pwd"));
                }
                if (json.has("is_need_bind_mobile")) {
                    mDodUser.setNeedSetMobile(json.getInt("is_need_bind_mobile") == 1);
                }
                if (json.has("is_need_verify_realname")) {
                    mDodUser.setNeedSetReal(json.getInt("is_need_verify_realname") == 1);
                }
                if (json.has("is_no_adult")) { //游客是否成人认证
                    mDodUser.setIsNotAdult(json.getInt("is_no_adult") == 1);
                }
                if (json.has("reg_account")) { //登录的时候是否是注册账号
                    mIsRegLogin = (json.getInt("reg_account") == 1);

                }

                // Written into the global config, where getAllTime, checkFcm, isInNotLoginTime and
                // the real-name flows read it.
                if (json.has("is_can_login")) { //当前是否允许登陆
                    DodCoreConfig.is_can_login = json.getInt("is_can_login");
                }

                if (json.has("fcm")){
                    boolean is_fcm = json.getInt("fcm") == 1;
                    mDodUser.setFcm(is_fcm);
                    // daily_online_time is only read when fcm is 1. A non-fcm reply leaves
                    // mDailyOnlineTime as it was, which is 0 after logout or a failed login.
                    if (is_fcm && json.has("daily_online_time")) {
                        mDailyOnlineTime = json.getInt("daily_online_time");
                    }
                }

                // Only the default path uses this type, passing it to onLoginSuccess; the other
                // paths save a fixed type or none.
                int type = 0;
                if (json.has("logintype")) { //返回的登陆类型
                    type = json.getInt("logintype");
                }


                //实名认证上报
                if ((DodCoreConfig.nppa_real_name) == 1) {
                    getInstance().ReportRealName(1,timestamp,mDodUser.getToken());
                }


                // Only the first true flag counts, in the order background, guest, mobile code,
                // flash. With all four false, the reply is handled as a normal login of the parsed
                // type.
                if (isBackground) {
                    onQuickSuccess(mDodUser);
                } else if (isGuestRegLogin) { //游客转账号，需要单独处理
                    onGuestRegLoginSuccess(mDodUser);
                } else if(isMobileCodeLogin) { //手机验证码登录
                    onMobileCodeLoginSuccess(mDodUser);
                }else if (isFlashLogin){
                    onFlashLoginSuccess(mDodUser);
                } else {

                    onLoginSuccess(mDodUser, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ret = -3;
            }
        }
        // Background failures go to onQuickLoginFailed, which gets no code or text. All others go
        // to onLoginFailed with the server's ret and info, or -3 if parsing failed.
        if (ret != 0) {
            if (isBackground) {
                onQuickLoginFailed();
            } else {
                onLoginFailed(ret, info);
            }
        }
        // Reported with the final ret, so a parse failure shows as -3.
        shushuDataReport("dod_on_parse_login_ret", ret);
    }

    /**
     * Builds the chat entry: the title uses the role name when logged in, and the group and VIP
     * level come from the recharge total. It then opens the service screen with the application
     * context.
     */
    public void QiYuConfig() {

        if (getInstance().isLogined() == true) {
            if (TextUtils.isEmpty(ConstantsRoleInfo.RoleName) == false) {
                title = ConstantsRoleInfo.RoleName + "发起会话";
            } else {
                title = "发起会话";
            }

        } else {
            title = "发起会话";
        }
        ConsultSource source = new ConsultSource(null, "自定义入口", null);
        String group_id = DodCoreConfig.qiyu_group_id;
        String group_vip_id = DodCoreConfig.qiyu_vip_group_id;
        source.uri = "";
        // A group is set only when both group ids and a recharge total are present. For example,
        // 1500 uses the normal group and 2001 the VIP group. A non-numeric total or group id makes
        // the parse throw NumberFormatException, which this method does not catch.
        if ((TextUtils.isEmpty(group_id) == false)
                && (TextUtils.isEmpty(group_vip_id) == false)
                && (TextUtils.isEmpty(ConstantsRoleInfo.getCumulativeRecharge()) == false)) {
            if (Integer.parseInt(ConstantsRoleInfo.getCumulativeRecharge()) <= 2000) {
                source.groupId = Long.parseLong(group_id);
            } else {
                source.groupId = Long.parseLong(group_vip_id);
            }
        }

        // With no recharge total, cumulativeRecharge keeps its earlier value, so the VIP level
        // below may come from a previous role.
        if (TextUtils.isEmpty(ConstantsRoleInfo.getCumulativeRecharge()) == false) {
            cumulativeRecharge = Integer.parseInt(ConstantsRoleInfo.getCumulativeRecharge());
            Log.d(TAG, "QiYuConfig: " + cumulativeRecharge);
        }
        // Each band includes its lower edge from 5000 up. For example, 3000 gives level 1, 5000
        // gives level 2 and 12000 gives level 3, while 2000 or less leaves vipLevel unset.
        if ((cumulativeRecharge > 2000) && (cumulativeRecharge < 5000)) {
            source.vipLevel = 1;//value为VIP信息，0-6中某个值
        } else if ((cumulativeRecharge >= 5000) && (cumulativeRecharge < 10000)) {
            source.vipLevel = 2;//value为VIP信息，0-6中某个值
        } else if ((cumulativeRecharge >= 10000) && (cumulativeRecharge < 20000)) {
            source.vipLevel = 3;//value为VIP信息，0-6中某个值
        } else if ((cumulativeRecharge >= 20000) && (cumulativeRecharge < 50000)) {
            source.vipLevel = 4;//value为VIP信息，0-6中某个值
        } else if ((cumulativeRecharge >= 50000) && (cumulativeRecharge < 80000)) {
            source.vipLevel = 5;//value为VIP信息，0-6中某个值
        } else if ((cumulativeRecharge >= 80000)) {
            source.vipLevel = 6;//value为VIP信息，0-6中某个值
        }


        // The session may be closed and the queue left from the chat screen; the prompt text is
        // fixed.
        SessionLifeCycleOptions options = new SessionLifeCycleOptions();
        options.setCanCloseSession(true).setCanQuitQueue(true).setQuitQueuePrompt("成功连接客服......");
        source.sessionLifeCycleOptions = options;
        Unicorn.openServiceActivity(mContext, title, source);
    }

    /**
     * Writes through the DodCache preferences with commit, so the value is on disk before
     * returning. Without a context, nothing is written.
     */
    private void saveLoginType(int type) {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor preferences = DodCache.getInstance().getDodSharedPreferences().edit();
        preferences.putInt("logintype", type);
        preferences.commit();
    }

    /**
     * Persists the current user's token. logout calls it after resetting the user, so the stored
     * token becomes the reset user's token.
     */
    private void saveCache() {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor preferences = DodCache.getInstance().getDodSharedPreferences().edit();
        if (mDodUser != null) {
            preferences.putString("token", mDodUser.getToken());
        } else {
            preferences.putString("token", "");
        }
        preferences.commit();
    }

    /**
     * Loads the saved token for quickLogin; the log shows only whether one exists, never its
     * value.
     */
    private void readCache() {
        if (mContext == null) {
            return;
        }
        SharedPreferences preferences = DodCache.getInstance().getDodSharedPreferences();
        mCachedToken = preferences.getString("token", "");
        DodSdkLogger.i(TAG, "mCachedToken: " + (TextUtils.isEmpty(mCachedToken) ? "" : "******"));
    }

    /**
     * 登录
     */
    public void login(Activity activity, Object customParams) {
        // The parameters and activity are stored before the debounce check, so even a rejected
        // second tap replaces them. Math.abs also keeps the check working if the clock moves back.
        // For example, taps at 1000 ms and 2500 ms are 1500 apart, under BLANK_TIME, so the second
        // does nothing more.
        mLoginCustomParams = customParams;
        mActivity = activity;
        if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
            DodSdkLogger.d(TAG, "avoid double click!");
            return;
        }
        loginClickTime = System.currentTimeMillis();
        // The cached token is read before the login screen starts, so a quickLogin made from that
        // screen has it.
        readCache();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, DodLoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Resets the session like onLoginFailed and also empties the kept password, but notifies
     * nobody and keeps the cached token.
     */
    public void loginInit() {
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mLoginPwd = "";
    }

    /**
     * 上报用户的行为事件 加入异步处理
     */

    public void dataReport(String key, Integer value) {
        // Runs 100 ms later. The reply is posted even when null, and the handler then drops it.
        // DodLoginOpen reports stop before the handler, so they never reset the counter.
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.dataReport(key, value, mDodUser.getUin());
                if (json != null) {
                    Log.d(TAG, json.toString());
                }
                if ("DodLoginOpen".equals(key)){
                    return;
                }
                mHandler.obtainMessage(REPORTDATAMSG, json).sendToTarget();
            }
        }, 100);

    }

    /**
     * 游戏激活
     */
    public void activeGame(final String skey) {
        // Sends the activation key with the current uin; the handler finishes the held login on
        // success.
        shushuDataReport("dod_active_game");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.activeGame(skey, mDodUser.getUin());
                if (json != null) {
                    mHandler.obtainMessage(ActiveGameMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 游客登录
     */
    public void guestLogin() {
        shushuDataReport("dod_guest_login");
        // Cleared so a guest login stores no old password, unless the reply returns
        // guest_account_pwd.
        mLoginPwd = "";//清空登录密码
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.guestLogin();
                if (json != null) {
                    mHandler.obtainMessage(GuestLoginMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 账号登录
     */
    public void accountLogin(final String userName, final String pwd, final Boolean tmpPwd) {
        // The password is kept or cleared before the reply is posted, so parseLogin sees the right
        // value. Unlike register and phone-password login, it is kept even when ret is nonzero.
        // tmpPwd is unboxed, so a null value throws inside the runnable and nothing is posted.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.normalLogin(userName, pwd);
                if (json != null) {
                    DodSdkLogger.i(TAG, "rebelmfdsafd pwd" + tmpPwd);
                    if (tmpPwd) {
                        mLoginPwd = pwd;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountLoginMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * The password is kept only when registration succeeded and tmpPwd is true; every failure
     * empties it.
     */
    public void accountRegister(final String userName, final String pwd, final boolean tmpPwd) {
        shushuDataReport("dod_account_register");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.normalRegAccount(userName, pwd);
                if (json != null) {
                    int ret = getJsonRet(json);
                    if (ret == 0) {
                        if (tmpPwd) { //设置了记录密码
                            mLoginPwd = pwd;
                        } else {//未设置，清空
                            mLoginPwd = "";
                        }
                    } else { //登陆失败，也清空
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountRegisterMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * The message is posted even for a null reply, which the handler then drops, so the listener
     * only hears of answered requests.
     */
    public void setPassword(final String uin, final String token, final String pwd) {
        shushuDataReport("dod_set_password");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mDodUser == null) {
                    return;
                }
                JSONObject json = mWebApi.setPassword(token, uin, pwd);
                if (json != null) {
                    int ret = getJsonRet(json);
                }
                mHandler.obtainMessage(SetPwdMsg, json).sendToTarget();
            }
        });

    }

    /**
     * 快速登陆，这个是自动登陆，也叫背景登陆
     */
    public void quickLogin() {
        // Depends on readCache having loaded a token, which login does. With no token, failure is
        // reported at once on the caller's thread. A null reply from checkLogin is posted and
        // dropped, so no callback follows.
        if (mCachedToken.length() > 0) {
            shushuDataReport("dod_quick_login_msg");
            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = mWebApi.checkLogin(mCachedToken);
                    mHandler.obtainMessage(QuickLoginMsg, json).sendToTarget();
                    Log.d(TAG, "quickLogin");
                }
            });
        } else {
            onQuickLoginFailed();
            Log.d(TAG, "onQuickLoginFailed");
        }
    }

    /**
     * 设置提交实名认证，并上报游戏服务器，进行实名认证
     */
    public void setNppaRealName(String name, String idCard) {

        // Applies the adult and login-permission flags from the reply before routing it, and adds
        // name and ID so the handler can store them. On ret 0, an fcm minor who may not log in
        // gets the full-online-time screen from mActivity, and one who may log in gets the
        // remaining time refreshed. The bitwise & on the three flags evaluates every getter but
        // gives the same answer as &&.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {

                JSONObject json = mWebApi.setNppaRealName(mDodUser.getToken(), name, idCard);
                if (json != null) {
                    try {
                        json.put("realname", name);
                        json.put("idcard", idCard);
                        if (json.has("is_not_adult")) {//游客是否成人
                            mDodUser.setIsNotAdult(json.getInt("is_not_adult") == 1);
                        }
                        if (json.has("is_can_login")) { //当前是否允许登陆
                            DodCoreConfig.is_can_login = json.getInt("is_can_login");

                        }
                        if (json.getInt("ret") == 0) {  //游戏认证成功
                            if (mDodUser.getIsFcm()&(DodCoreConfig.is_can_login ==0)& mDodUser.getIsNotAdult()) {
                                DodSdkLogger.d(TAG, "is_can_login true    ");
                                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                                mActivity.startActivity(intent);
                            } else if (mDodUser.getIsFcm() & (DodCoreConfig.is_can_login==1) & mDodUser.getIsNotAdult()) {
                                //通知防沉迷界面更改为未满足条件状态
                                DodSdkLogger.d(TAG, "is_can_login true ,IsNotAdult");
                                DodUserManager.getInstance().getCanOnlineTime();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(SetNppaRealName, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 设置提交实名认证
     */
    public void setRealName(String name, String idCard) {

        // Works like setNppaRealName but sends the login name and token, and adds name and ID
        // after the flag reads. A throw in those reads therefore leaves the keys out, and the
        // SetRealName branch then skips its success callback.
        shushuDataReport("set_real_name");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {

                JSONObject json = mWebApi.setRealName(mDodUser.getLoginName(), name, idCard, mDodUser.getToken());
                if (json != null) {
                    try {

                        if (json.has("is_not_adult")) {//游客是否成人
                            mDodUser.setIsNotAdult(json.getInt("is_not_adult") == 1);
                        }

                        if (json.has("is_can_login")) { //当前是否允许登陆
                            DodCoreConfig.is_can_login = json.getInt("is_can_login");
                        }

                        json.put("realname", name);
                        json.put("idcard", idCard);
                        Log.d(TAG, "ret: " + json.getInt("ret"));

                        if (json.getInt("ret") == 0) {  //游戏认证成功

                            if (mDodUser.getIsFcm()&(DodCoreConfig.is_can_login ==0)& mDodUser.getIsNotAdult()) {
                                 DodSdkLogger.d(TAG, "is_can_login true    ");
                                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                                mActivity.startActivity(intent);
                            } else if (mDodUser.getIsFcm() & (DodCoreConfig.is_can_login==1) & mDodUser.getIsNotAdult()) {
                                //通知防沉迷界面更改为未满足条件状态
                                DodSdkLogger.d(TAG, "is_can_login true ,IsNotAdult");
                                DodUserManager.getInstance().getCanOnlineTime();

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(SetRealName, json).sendToTarget();
                }
            }
        });

    }


    /**
     * The cooldown starts when the request is posted, not when it is answered, and the handler
     * clears it if the check fails. A null reply is not posted, so the listener hears nothing.
     */
    public void mobileLoginCheck() {
        shushuDataReport("dod_mobile_login_check");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileLoginCheck(getLoginPhoneNum());
                try {
                    if (json != null) {
                        json.put("Type", "DodMobileLoginFragment");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json != null) {
                    mHandler.obtainMessage(MobileLoginCheck, json).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Tagged for the reset-password screen. A failed send clears the cooldown inside the runnable,
     * while the caller's thread sets it after posting.
     */
    public void mobileSendSms(final String phone) {
        shushuDataReport("dod_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileSendSms(phone);
                if (json != null) {
                    if (getJsonRet(json) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    try {
                        json.put("Type", "DodMobileReSetPasswordFragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileSendSms, json).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Same request as mobileSendSms but without a Type tag, so the listener receives an empty
     * Type.
     */
    public void mobileSendVCode(final String phone) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileSendSms(phone);
                if (json != null) {
                    if (getJsonRet(json) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    mHandler.obtainMessage(MobileSendSms, json).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Sends a code to the stored login phone, but the reply goes to the account-lookup branch, and
     * this request does not touch the cooldown.
     */
    public void mobileSendGetAccountSms() {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileSendSms(getLoginPhoneNum());
                if (json != null) {
                    mHandler.obtainMessage(MobileGetAccountMsg, json).sendToTarget();
                }
            }
        });
    }

    /**
     * 验证码登陆
     */
    public void mobileVerifyCode(final String verifyCode) {
        // Uses the phone stored by setLoginPhoneNum, so that must be set before the code is sent.
        shushuDataReport("dod_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileVerifyCode(getLoginPhoneNum(), verifyCode);
                if (json != null) {
                    mHandler.obtainMessage(MobileVerifyCodeMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * With setForceValue, a reply without mobile_need_set_pwd_force gets it as 1, so
     * onMobileCodeLoginSuccess stops at onNeedSetMobilePwd instead of logging in. A value the
     * server sent is left as it is.
     */
    public void mobileVVerifyCode(final String phoneNum, final String verifyCode, final boolean setForceValue) {
        shushuDataReport("dod_mobile_verify_vode");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileVerifyCode(phoneNum, verifyCode);
                if (json != null) {

                    if (setForceValue) {
                        if (!json.has("mobile_need_set_pwd_force")) {
                            try {
                                json.put("mobile_need_set_pwd_force", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mHandler.obtainMessage(MobileVerifyCodeMsg, json).sendToTarget();
                }
            }
        });

    }


    /**
     * 验证码登陆  -- 同时获取token
     */
    public void mobileVerifyCodeGetToken(final String phone, final String verifyCode) {
        // Same verification call as mobileVerifyCode, but routed to GetToken, so the reply only
        // goes to the listener and no login happens.
        shushuDataReport("dod_mobile_verify_code_get_token");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileVerifyCode(phone, verifyCode);
                if (json != null) {
                    mHandler.obtainMessage(GetToken, json).sendToTarget(); //绑定取token
                }
            }
        });

    }

    /**
     * 闪验登录
     */
    public void mobileFlashLogin(final String token) {
        // The flash token goes to the server; a successful reply is finished by
        // onFlashLoginSuccess.
        shushuDataReport("dod_mobile_flash_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileFlashLogin(token);
                if (json != null) {
                    mHandler.obtainMessage(FlashVerify, json).sendToTarget();
                }
            }
        });

    }


    /**
     * 注册手机账号
     */
    public void regMobileAccount(final String phone, final String code, final String pwd) {
        // Registers with phone, code and password; on success the handler logs the new account in
        // through parseLogin.
        shushuDataReport("dod_re_mobile_account");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.RegMobileAccount(phone, code, pwd);
                if (json != null) {
                    mHandler.obtainMessage(RegMobileAccount, json).sendToTarget();
                }
            }
        });
    }


    /**
     * 腾讯验证码校验
     */
    public void VerifyCode(final String randstr, final String ticket, final String UiName) {
        // A null UiName makes the first equals throw inside the runnable, so nothing is posted.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                getLoginPhoneNum();
                java.lang.String mobile;
                // The phone number sent with the code depends on the screen. The unbind screen
                // uses the bound phone, the change screen uses the pending new number, and all
                // others use the login number. The UIName tag returns the screen name to
                // onVerifyCode.
                if (UiName.equals("DodMobileUnbindFragment")) {
                    mobile = getBindPhone();
                } else if (UiName.equals("DodMobileChangeFragment")) {
                    mobile = getNewBindMobileNum();
                } else {
                    mobile = getLoginPhoneNum();
                }

                JSONObject json = mWebApi.VerificationCode(randstr, ticket, mobile);
                if (json != null) {
                    try {
                        json.put("UIName", UiName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(VerifyTenCentCode, json).sendToTarget();
                }
            }
        });
    }

    /**
     * 手机号密码登陆
     */
    public void mobileVerifyPwd(final String pwd, final boolean tmpPwd) {
        // The password is kept only when the login succeeded and tmpPwd is true, before the
        // handler runs any account switch.
        shushuDataReport("dod_mobile_verify_pwd");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.mobileLogin(getLoginPhoneNum(), pwd);
                if (json != null) {
                    int ret = getJsonRet(json);
                    if (ret == 0) { //登陆成功,需要看是否需要保存密码
                        if (tmpPwd) { //需要保存密码
                            mLoginPwd = pwd;
                        } else {
                            mLoginPwd = "";
                        }
                    } else { //登陆失败，也需要清空密码
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(MobileVerifyPwdMsg, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 手机绑定手机号
     */
    public void bindMobileSendSms(final String phone, final String Type) {
        // Type comes from the caller and is handed back to onSendSms. Failure clears the cooldown,
        // and the timestamp is set after posting.
        shushuDataReport("dod_bind_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.bindMobileSendSms(phone);
                if (json != null) {

                    if (getJsonRet(json) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    try {
                        json.put("Type", Type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileSendSms, json).sendToTarget();

                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * 旧手机发送验证码
     */
    public void oldMobileSendSms(final String phone, final String type) {
        // The reply goes through the MobileSendSms branch, tagged with the caller's type, rather
        // than the OldMobileSendSms branch.
        shushuDataReport("dod_old_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.OldMobileSendSms(phone);
                if (json != null) {
                    int ret = getJsonRet(json);
                    try {
                        json.put("Type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (ret != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }

                    mHandler.obtainMessage(MobileSendSms, json).sendToTarget();

                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }


    /**
     * 旧的手机提交换绑验证
     */
    public void oldBindMobileVerifyCode(final String phone, final String verifyCode) {
        // The phone is stored as the bound phone before the result is known, and also added to the
        // reply for the CheckOldMobileVerify branch.
        shushuDataReport("dod_old_bind_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.OldBindMobileVerifyCode(phone, verifyCode);
                if (json != null) {
                    try {
                        json.put("bindmobile", phone);
                        mDodUser.setBindPhone(phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mHandler.obtainMessage(CheckOldMobileVerify, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 新手机换绑
     */
    public void oldMobileChangeToNewMobile(final String phone, final String verifyCode, final String oldMobile) {
        // Sends the new phone, code, token and old phone; newbindmobile is added so the handler
        // can store the new number on success.
        shushuDataReport("dod_old_mobile_change_to_new_mobile");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {

                JSONObject json = mWebApi.OldMobileChangeNewMobile(phone, verifyCode, mDodUser.getToken(), oldMobile);
                if (json != null) {
                    try {
                        json.put("newbindmobile", phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mHandler.obtainMessage(ChangeMobile, json).sendToTarget();
                }
            }
        });

    }

    /**
     * 手机绑定手机号
     */
    public void bindMobileVerifyCode(final String phone, final String verifyCode) {
        // Binds with the current token. The entered phone is added to the reply because the
        // MobileBindMsg branch stores the number from there on success.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.bindMobileVerifyCode(phone, verifyCode, mDodUser.getToken());
                if (json != null) {

                    try {
                        json.put("bindmobile", phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mHandler.obtainMessage(MobileBindMsg, json).sendToTarget();

                }
            }
        });

    }


    /**
     * The reply goes through the MobileSendSms branch without a Type tag; failure clears the
     * cooldown.
     */
    public void findpwdCode(final String account, final String phone) {

        shushuDataReport("dod_find_pwd_code");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.findAccountPwdCode(account, phone);
                if (json != null) {
                    if (getJsonRet(json) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    mHandler.obtainMessage(MobileSendSms, json).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Looks up the account by phone with an empty second argument; the reply goes to the
     * account-lookup branch.
     */
    public void findAccount(final String phoneNum) {
        shushuDataReport("dod_find_account");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = mWebApi.findAccount(phoneNum, "");
                if (json != null) {
                    mHandler.obtainMessage(MobileGetAccountMsg, json).sendToTarget();
                }

            }
        });
    }

    /**
     * Returns true for users without fcm. Fcm users whose real name is on record and whose
     * getIsNotAdult flag is false are also exempt. Everyone else needs more than 60 units left of
     * the daily allowance, in the server's units for daily_online_time. Example: an allowance of
     * 5400 with 5350 used leaves 50, so the answer is false. As a side effect it refreshes
     * mCanOnlineTime, which upLeftGameTime later relies on.
     */
    public boolean hasOnlineTime() {
        boolean canLogin = true;
        if (!mDodUser.getIsFcm()) {
            return true;
        }

        if (DodCoreConfig.nppa_real_name == 0) {
            if (!mDodUser.getNeedSetReal() && !mDodUser.getIsNotAdult()) { //防沉迷：
                return canLogin;
            }
        } else {
            if ((mDodUser.getNppaRealNameState() != 0) && !mDodUser.getIsNotAdult()) {
                return canLogin;
            }
        }
        // The allowance also refreshes mCanOnlineTime. For example, a user not yet verified gets
        // guest_total_time, and a zero is_can_login gives 0, which always fails the check below.
        mCanOnlineTime = getAllTime();
        int lefttime = mCanOnlineTime - mDailyOnlineTime;
        if (lefttime <= 60){
            canLogin = false;
        }
        return canLogin;
    }

    /**
     * Registers only when the service chat is enabled, and forwards each unread count to the
     * host's callback through setUnReadMessage.
     */
    public void initQiYuUnReadCountsListener() {
        if (DodCoreConfig.qiyu_Kefu_enable == 1) {
            Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int count) {
                    Log.d(TAG, "onUnreadCountChange: " + count);
                    DodUserManager.getInstance().setUnReadMessage(count);
                }
            }, true);
        }
    }

    /**
     * 设置用户信息维度
     */
    public void setQiYuUserInfo() {
        // Sends nothing when the chat is disabled. Status is the role-creation text once logged in
        // and in game, the login text when only logged in, and the activation text otherwise.
        if (DodCoreConfig.qiyu_Kefu_enable != 1) {
            return;
        }
        YSFUserInfo userInfo = new YSFUserInfo();
        if (TextUtils.isEmpty(mDodUser.getUin()) == false) {
            userInfo.userId = mDodUser.getUin();
        }

        String bindPhone = "";
        if (TextUtils.isEmpty(getInstance().getBindPhone()) == false) {
            bindPhone = getInstance().getBindPhone();
        }

        String userBirthDay = "";
        if (TextUtils.isEmpty(getInstance().getUserBirthDay()) == false) {
            userBirthDay = getInstance().getUserBirthDay();
        }

        String idCard = "";
        if (TextUtils.isEmpty(getInstance().getIdCard()) == false) {
            idCard = getInstance().getIdCard();
        }

        String certificName = "";
        if (TextUtils.isEmpty(getInstance().getCertificName()) == false) {
            certificName = getInstance().getCertificName();
        }


        boolean isLogined = getInstance().isLogined();

        boolean IsEnterGame = ConstantsRoleInfo.IsEnterGame;

        if (isLogined == true) {
            if (IsEnterGame == true) {
                status = "创角";
            } else {
                status = "登录";
            }
        } else {
            status = "激活";
        }


        // The values are positional and must match userInfoData's parameter order.
        userInfo.data = userInfoData(certificName, bindPhone,
                "",
                mDodUser.getUin(),
                ConstantsRoleInfo.AreaName,
                ConstantsRoleInfo.AreaID + " " + ConstantsRoleInfo.RoleName,
                ConstantsRoleInfo.RoleId,
                ConstantsRoleInfo.getRoleLevel(),
                ConstantsRoleInfo.getCumulativeRecharge(),
                ConstantsRoleInfo.getFightVal(),
                ConstantsRoleInfo.getLevelIdProgress(),
                ConstantsRoleInfo.getLastLoginTime(),
                ConstantsRoleInfo.getLastBuyTime(),
                status,
                userBirthDay,
                idCard,
                DodSdkUtils.GetSystemModel()
        ).toJSONString();
        Unicorn.setUserInfo(userInfo);
    }


    /**
     * Builds the chat profile in a fixed order. The first three entries carry no index or label.
     * The rest carry indexes 0 to 14, which set their display order, and a label.
     */
    private JSONArray userInfoData(String realName, String phoneStr,
                           String email, String uin,
                           String areaName, String areaAndRole, String roleId, String roleLevel,
                           String totalPay, String fightVal, String levelStage,
                           String lastLogin, String lastPay, String status,
                           String birthday, String idCard, String devices) {
        JSONArray array = new JSONArray();
        String app_name = "";
        // The app name comes from the host's "app_name" string resource, looked up through
        // ResourceUtils, and stays empty without a context.
        if (mContext != null && !TextUtils.isEmpty(mContext.getString(ResourceUtils.getStringId(mContext, "app_name")))) {
            app_name = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        }
        array.add(userInfoDataItem("real_name", areaAndRole, false, -1, null, null));
        array.add(userInfoDataItem("mobile_phone", phoneStr, false, -1, null, null));
        array.add(userInfoDataItem("email", email, false, -1, null, null));
        array.add(userInfoDataItem("app_name", app_name, false, 0, "游戏名称", null));
        array.add(userInfoDataItem("uin", uin, false, 1, "uin", null));
        array.add(userInfoDataItem("area_id", areaName, false, 2, "区服", null));
        array.add(userInfoDataItem("roleName", realName, false, 3, "真实姓名", null));
        array.add(userInfoDataItem("role_id", roleId, false, 4, "角色ID", null));
        array.add(userInfoDataItem("role_level", roleLevel, false, 5, "角色等级", null));
        array.add(userInfoDataItem("total_pay", totalPay, false, 6, "累计充值", null));
        array.add(userInfoDataItem("role_fightVal", fightVal, false, 7, "战力", null));
        array.add(userInfoDataItem("level_stage", levelStage, false, 8, "当前关卡", null));
        array.add(userInfoDataItem("last_login", lastLogin, false, 9, "上次登录时间", null));
        array.add(userInfoDataItem("last_payInfo", lastPay, false, 10, "上次充值时间", null));
        array.add(userInfoDataItem("status", status, false, 11, "状态", null));
        array.add(userInfoDataItem("role_birthday", birthday, false, 12, "生日", null));
        array.add(userInfoDataItem("role_idCard", idCard, false, 13, "身份证号", null));
        array.add(userInfoDataItem("devices", devices, false, 14, "设备", null));
        return array;
    }

    /**
     * Optional parts are left out: hidden only when true, index only when zero or more, label and
     * href only when non-empty.
     */
    private com.alibaba.fastjson.JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
        item.put("key", key);
        item.put("value", value);
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }

    /**
     * 订单
     */
    public void createOrder(final Activity activity, final String urlKey, final RequestCallback mCallBack) {
        // Has its own debounce stamp, so it does not block pay. It appends the uin to the list pay
        // built and lets WebApi deliver the result to mCallBack.
        DodSdkLogger.i(TAG, "createOrder: " + urlKey);
        if (Math.abs(System.currentTimeMillis() - clickTimeOrder) < BLANK_TIME) {
            DodSdkLogger.d(TAG, "avoid double click!");
            return;
        }
        clickTimeOrder = System.currentTimeMillis();
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mListParams == null) {
                    return;
                }
                mListParams.add(new Pair("uin", mDodUser.getUin()));
                mWebApi.createOrder(urlKey, mListParams, mCallBack);
            }
        });

    }

    /**
     * These config lookups pass straight to WebApi, which answers through the callback, and do
     * nothing if mWebApi is missing.
     */
    public void getTextConfig(String key, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getTextConfig(key, cb);
        }
    }

    public void getLoginConfig(String key, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getLoginConfig(key, cb);
        }
    }

    public void getURL(String key, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getURL(key, cb);
        }
    }

    /**
     * Calls the WebApi fetch of online-time config, not this class's getCanOnlineTime.
     */
    public void getFcmCfg(String key, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getCanOnlineTime(key, cb);
        }
    }

    /**
     * Drops the singleton first, then clears the shared user, shuts down DodSdkEngine and finishes
     * the SDK screens. Requests posted afterwards depend on whatever DodSdkEngine does after
     * destroy.
     */
    public boolean freeAll() {
        mInstance = null;
        mDodUser.initDodSDKUser();
        DodSdkEngine.getInstance().destroy();
        finishActivities();
        return true;
    }

    /**
     * 关闭所有游戏内界面activity
     */
    public void finishActivities(){
        // Loops over a copy, so removing from the deque inside the loop cannot break the
        // iteration. Screens already finishing stay in the deque.
        Deque<Activity> activityRef = DodCache.getInstance().getActivityRef();
        try{
            for (Activity activity : new ArrayList<>(activityRef)) {
                if (activity != null && !activity.isFinishing()) {
                    activityRef.remove(activity);
                    activity.finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getUin() {
        if (mDodUser != null) {
            return mDodUser.getUin();
        }
        return "";
    }

    public String getToken() {
        if (mDodUser != null) {
            return mDodUser.getToken();
        }
        return "";
    }

    /**
     * 0未认证,1已认证，2实名信息冲突，3实名认证成年人信息未达标
     */

    public int getRealNameState() {
        if (mDodUser != null) {
            return mDodUser.getNppaRealNameState();
        }
        return 0;
    }

    public String getCertificName() {
        if (mDodUser != null) {
            return mDodUser.getCertificName();
        }
        return "";
    }

    public String getIdCard() {
        if (mDodUser != null) {
            return mDodUser.getIdCard();
        }
        return "";
    }

    //验证码
    public int getRequestVerifyCodeTime() {
        // Seconds left in the 60-second cooldown. For example, a request sent 15000 ms ago gives
        // (60000 - 15000) / 1000 = 45. After 60 seconds the result turns negative, and 0 means no
        // cooldown was started or it was cleared.
        if (mLastGetVerifyCodeTime == 0) {
            return 0;
        }
        long tmCurTime = new Date().getTime();
        return (int) ((mLastGetVerifyCodeTime + 60 * 1000 - tmCurTime) / 1000);

    }

    public int setRequestVerifyCodeTime() {
        mLastGetVerifyCodeTime = 60L;
        return (int) mLastGetVerifyCodeTime;
    }

    /**
     * Resets the shared role info to empty strings or "0"; logout calls it when the service chat
     * is enabled.
     */
    public void cleanUserInfo() {

        ConstantsRoleInfo.RoleId = "";
        ConstantsRoleInfo.setCumulativeRecharge("0");
        ConstantsRoleInfo.RoleName = "";
        ConstantsRoleInfo.AreaID = "";
        ConstantsRoleInfo.setLevelIdProgress("0");
        ConstantsRoleInfo.setLastBuyTime("");
        ConstantsRoleInfo.setLastLoginTime("");
        ConstantsRoleInfo.setRoleLevel("");
        ConstantsRoleInfo.setFightVal("");


    }

    /**
     * With isReal set, it shows the not-in-login-time toast when isInNotLoginTime is true (both
     * adult branches show the same text) and then always opens the full-online-time screen.
     * Otherwise it opens the mask tips screen with isend 0. Exceptions are swallowed, so without
     * mActivity nothing appears.
     */
    public void onLineTimeTips(boolean isReal) {

        try {
            if (isReal) {
                boolean isLogin=isInNotLoginTime();
                if(isLogin){
                    if (getInstance().getIsNotAdult()) {
                        ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dodsdk_not_in_login_time_text"));
                    } else {
                        ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dodsdk_not_in_login_time_text"));
                    }
                }

                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                mActivity.startActivity(intent);
            } else {
                Log.e(TAG, "NeedSetReal: " + getInstance().getNeedSetReal());
                Log.e(TAG, "RealNameState : " + getInstance().getRealNameState());
                Intent intent = new Intent(mActivity, DodFcmActivity.class);

                intent.putExtra("isend", isReal ? 1 : 0);
                intent.putExtra("ui", DodMaskTipsFragment.class.getName());
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the real-name-again screen from mActivity.
     */
    public void NeedShowRealName() {
        Intent mIntent = new Intent(mActivity, DodRealNameActivity.class);
        mIntent.putExtra("uiname", DodAccountRealNameAgainFragment.class.getName());
        mActivity.startActivity(mIntent);
    }

    /**
     * Opens the guest upgrade tips screen with isend 0.
     */
    public void NeedShowAccountUpGradeView() {
        Log.d(TAG, "NeedShowAccountUpGradeView: ");
        Intent mIntent = new Intent(mActivity, DodFcmActivity.class);
        mIntent.putExtra("isend", 0);
        mIntent.putExtra("ui", DodGuestUpGradeTipsFragment.class.getName());
        mActivity.startActivity(mIntent);
    }



    public DodLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public Object getLoginCustomParams() {
        return mLoginCustomParams;
    }

    public boolean isLogined() {
        return mIsLogin;
    }

    public void setUserEventListener(DodUserEventListener listener) {
        mUserEvent = listener;
    }

    public void setPayEventListener(DodPayEventListener listener) {
        mPayEvent = listener;
    }

    public boolean getNeedSetPhone() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetMobile();
        } else {
            return false;
        }
    }

    public boolean getIsUnBindMobile() {
        return mIsUnBindMobile;
    }

    public void setIsUnBindMobile(boolean isUnBindMobile) {
        mIsUnBindMobile = isUnBindMobile;
    }

    public boolean getNeedSetReal() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetReal();
        } else {
            return false;
        }

    }

    public boolean getIsNotAdult() {
        if (mDodUser != null) {
            return mDodUser.getIsNotAdult();
        } else {
            return false;
        }

    }

    /**
     * Returns 2 for a forced password setup, 1 for an optional one and 0 for none; forced wins
     * when both are set.
     */
    public int getSetPwdType() {
        if (mDodUser != null) {
            if (mDodUser.getForceSetPwd()) {
                return 2;
            } else if (mDodUser.getNeedSetPwd()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public String getLoginAccount() {
        if (mDodUser != null) {
            return mDodUser.getLoginName();
        }
        return "";
    }

    /**
     * Never returns null, so the request runnables always send a string.
     */
    public String getLoginPhoneNum() {
        if (mLoginPhoneNum == null) {
            return "";
        }
        return mLoginPhoneNum;
    }
    public String getNewBindMobileNum(){
        if (TextUtils.isEmpty(mNewPhoneNum)){
            return "";
        }
        return mNewPhoneNum;
    }

    public String getBindPhone() {
        if (mDodUser != null) {
            return mDodUser.getBindPhone();
        }
        return "";
    }

    /**
     * The remaining time last set by getCanOnlineTime or upLeftGameTime.
     */
    public int getLeftGameTime() {
        if (mDodUser != null) {
            return mDodUser.getmLeftGameTime();
        }
        return -1;
    }


    /**
     * 获取登陆密码
     */
    public String getLoginPwd() {
        // Returns the password parseLogin stored in the user, which is empty unless the caller
        // asked to keep it, or a returned guest password.
        if (mDodUser != null) {
            return mDodUser.getUserPwd();
        }

        return "";
    }

    /**
     * 获取登陆类型
     */
    public int getLoginType() {
        // Returns the type saved by the success handlers: 0 when none was saved or there is no
        // context.
        int type = 0;
        if (mContext == null) {
            return type;
        }
        SharedPreferences preferences = DodCache.getInstance().getDodSharedPreferences();
        type = preferences.getInt("logintype", 0);
        return type;
    }

    /**
     * 支付
     */
    public void pay(final Activity activity, JSONObject payinfo) {
        // A user who is not logged in gets a cancel and nothing more. With a null payinfo, the key
        // reads below throw and the catch sends the pay-info-empty cancel.
        DodSdkLogger.i(TAG, "pay");
        if (!isLogined()) {
            onPayCancel("dodsdk_pay_not_login", "");
            return;
        }
        if (payinfo == null) {
            if (mPayEvent != null) {
                onPayCancel("dodsdk_pay_pay_info_empty", "");
            }
        }
        mListParams.clear();
        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d(TAG, "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();

        try {
            final Intent intent = new Intent(activity, DodPayActivity.class);
            // org.json getString throws when a key is missing, so each of these six fields is
            // required, and any missing one ends in the catch with a pay-info-empty cancel.
            final String productid = payinfo.getString("product_id");
            final String app_order_id = payinfo.getString("app_order_id");
            final String price = payinfo.getString("price");
            final String product_name = payinfo.getString("product_name");
            final String product_number = payinfo.getString("product_number");
            String extra_info = payinfo.getString("extra_info");
            mListParams.add(new Pair("app_order_id", app_order_id));
            mListParams.add(new Pair("productid", (productid == null ? "1" : productid)));
            mListParams.add(new Pair("price", price));
            mListParams.add(new Pair("product_name", product_name));
            intent.putExtra("app_order_id ", app_order_id);
            intent.putExtra("price", "" + price);
            intent.putExtra("product_name", "" + product_name);
            intent.putExtra("product_number", product_number);
            intent.putExtra("extra_info", extra_info);

            // For fcm users, the server first checks whether the order is allowed and the result
            // travels to DodPayActivity as checkFcm and FcmInfo. The screen opens only on a
            // non-null reply, so a null one opens nothing and sends no cancel.
            if (mDodUser.getIsFcm()) {
                DodSdkEngine.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = mWebApi.checkCanCreateOrder(mDodUser.getUin(), productid, price, product_name);
                        if (json != null) {
                            int ret = getJsonRet(json);
                            String info = getJsonInfo(json);
                            intent.putExtra("checkFcm", ret);
                            intent.putExtra("FcmInfo", info);
                            DodSdkLogger.e("fcm", "check fcm pay ret:" + ret);
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getInstance().onPayCancel("dodsdk_pay_pay_info_empty", "");
        }
    }

    /**
     * 显示用户中心，未登录时显示登录界面
     */
    public void showUserCenter(Activity activity) {
        // Shares clickTime with pay. A logged-in user gets the account screen, anyone else the
        // login screen.
        mActivity = activity;
        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d(TAG, "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();
        if (mActivity != null) {
            if (getInstance().isLogined()) {
                Intent intent = new Intent(mActivity, DodAccountActivity.class);
                mActivity.startActivity(intent);

            } else {
                Intent intent = new Intent(mActivity, DodLoginActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    //取消登陆的接口
    public void cancelLogin() {
        // Ends the attempt as a failure with code -10, which resets the session and tells the
        // listener, and then sends the host its cancel callback. It needs mContext for the message
        // text.
        onLoginFailed(-10, mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_user_cancell")));
        if (mLoginCallback != null) {
            mLoginCallback.onLoginCancell(mLoginCustomParams);
        }
    }

    /**
     * Resets the session and user, empties the saved token and kept password, and tells the host.
     * It also clears the chat profile and role info when the chat is enabled, and finally
     * saveCache writes the reset user's token.
     */
    public void logout() {
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mCachedToken = "";
        getInstance().setTime(false);
        DodCache.getInstance().SaveDataToSP("token", "");
        mLoginPwd = "";
        if (mLoginCallback != null) {
            mLoginCallback.onLogout(null);
        }

        if (DodCoreConfig.qiyu_Kefu_enable == 1) {
            Unicorn.setUserInfo(null);
            cleanUserInfo();
        }
        saveCache();
    }

    /**
     * The listener gets the info key and tips, while the host callback gets only the tips.
     */
    public void onPayCancel(String info, String tips) {
        if (mPayEvent != null) {
            mPayEvent.onPayCancel(info, tips);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPayCancel(tips);
        }
    }

    /**
     * Tells both the listener and the host callback, each only if set.
     */
    public void onPaySuccess(String info) {
        if (mPayEvent != null) {
            mPayEvent.onPaySuccess(info);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPaySuccess(info);
        }
    }

    public void setUnReadMessage(int count) {
        if (mDodUnReadMsgCallback != null) {
            mDodUnReadMsgCallback.setUnReadMessage(count);
        }
    }

    /**
     * 显示客服界面
     */
    public void showKeFuView(Activity activity) {
        // With the chat disabled, the fallback screen starts from the application context, which
        // is why it needs FLAG_ACTIVITY_NEW_TASK.
        if (DodCoreConfig.qiyu_Kefu_enable == 1) {
            getInstance().QiYuConfig();
        } else {
            Intent intent = new Intent(mContext, DodCustomerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Only logged-in fcm users get a new remaining time, and only while still restricted, by the
     * same tests hasOnlineTime uses for exemption; exempt users keep their last value. For
     * example, an allowance of 5400 with 1800 used leaves 3600.
     */
    public void getCanOnlineTime() {
        if (!isLogined()) {
            return;
        }
        if (!mDodUser.getIsFcm()) {
            return;
        }

        mCanOnlineTime = getAllTime();

        boolean shouldReduce = false;

        if (DodCoreConfig.nppa_real_name == 0) {
            if (mDodUser.getNeedSetReal() || mDodUser.getIsNotAdult()) {
                shouldReduce = true;
            }
        } else {
            if (mDodUser.getNppaRealNameState() == 0 || mDodUser.getIsNotAdult()) {
                shouldReduce = true;
            }
        }

        if (shouldReduce) {
            mDodUser.setLeftGameTime(mCanOnlineTime - mDailyOnlineTime);
        }

    }

    public String getUserBirthDay() {
        return UserBirthDay;
    }

    public void setUserBirthDay(String UserBirthDay) {
        this.UserBirthDay = UserBirthDay;
    }

    public DodSDKUser getDodUser() {
        return mDodUser;
    }

    //-------------------------------------------------------------
    public List<Pair<String, String>> getParamList() {
        // Appends another uin pair to the shared list each time it is called, then returns the
        // list itself.
        mListParams.add(new Pair("uin", mDodUser.getUin()));
        return mListParams;
    }

    /**
     * Like getParamList, appends a uin pair and builds the order URL from the whole list.
     */
    public String getWxCreateOrderH5Url(String urlKey) {
        if (mListParams == null) {
            return "";
        }
        mListParams.add(new Pair("uin", mDodUser.getUin()));
        return mWebApi.getCreateOrderUrl(urlKey, mListParams);
    }

    /**
     * Reports the event with ret 0.
     */
    public void shushuDataReport(String event_name) {
        shushuDataReport(event_name, 0);
    }

    public boolean isRegLogin() {
        return mIsRegLogin;
    }

    /**
     * After 100 ms it uploads 60 as the played amount. On success it takes the server's daily
     * total and login permission and recomputes the remaining time from mCanOnlineTime as last
     * set. For example, 5400 with a reply of 1860 leaves 3540. Failures and bad replies leave
     * everything unchanged.
     */
    public void upLeftGameTime() {
        Log.d(TAG, "upLeftGameTime: ");
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebApi.upLoadLeftTime(60, mDodUser.getToken(), mDodUser.getUin(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            JSONObject jsonObject = (JSONObject) data;
                            if (jsonObject.has("daily_online_time")) {
                                mDailyOnlineTime = jsonObject.getInt("daily_online_time");
                            }
                            if (jsonObject.has("is_can_login")) {
                                DodCoreConfig.is_can_login = jsonObject.getInt("is_can_login");
                            }
                            int lefttime = mCanOnlineTime - mDailyOnlineTime;
                            mDodUser.setLeftGameTime(lefttime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object data) {

                    }
                });
            }
        }, 100);
    }

    /**
     * 是否当前时间禁止登陆
     */
    public Boolean isInNotLoginTime() {
        // Returns true for users with no real-name need who are not minors. For anyone else the
        // answer follows is_can_login, and only 1 gives true.
        if (!mDodUser.getNeedSetReal() && !mDodUser.getIsNotAdult()) {
            return true;
        }
        // 获取当前小时
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (DodCoreConfig.is_can_login == 1) {
            Log.e("dodsdk", "time in login:true");
            return true;
        }
        Log.e("dodsdk", "time in login:false");
        return false;
    }

    public void shushuDataReport(String event_name, int ret) {
        // The time is taken when the call is made, not when the delayed runnable runs 100 ms
        // later.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                String behaviors_code;
                // Known event names map to fixed behaviour codes. Any other name is still
                // reported, with an empty code.
                switch (event_name) {
                    case "dod_event_sdk_init":
                        behaviors_code = "240";
                        break;
                    case "dod_event_sdk_init_succ":
                        behaviors_code = "250";
                        break;
                    case "dod_event_sdk_login_pull_up":
                        behaviors_code = "260";
                        break;
                    case "dod_event_sdk_login_pull_up_succ":
                        behaviors_code = "270";
                        break;
                    case "dod_event_sdk_shanyan_click":
                        behaviors_code = "280";
                        break;
                    case "dod_event_sdk_shanyan_authorization_succ":
                        behaviors_code = "290";
                        break;
                    case "dod_event_sdk_shanyan_login_succ":
                        behaviors_code = "300";
                        break;
                    case "dod_event_sdk_account_login_click":
                        behaviors_code = "310";
                        break;
                    case "dod_event_sdk_account_pull_up_succ":
                        behaviors_code = "320";
                        break;
                    case "dod_event_sdk_verify_code_click":
                        behaviors_code = "330";
                        break;
                    case "dod_event_sdk_account_login_succ":
                        behaviors_code = "340";
                        break;
                    case "dod_event_sdk_reg_click":
                        behaviors_code = "350";
                        break;
                    case "dod_event_sdk_reg_verify_code_click":
                        behaviors_code = "360";
                        break;
                    case "dod_event_sdk_account_reg_succ":
                        behaviors_code = "370";
                        break;
                    default:
                        behaviors_code = "";
                        break;
                }
                mWebApi.shushuDataReport(event_name, mDodUser.getUin(), behaviors_code, ret, time);
            }
        }, 100);
    }

}
