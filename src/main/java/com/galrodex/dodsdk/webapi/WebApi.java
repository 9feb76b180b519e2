/*
 * Contract for every account-server call the SDK makes: login and registration, real-name checks,
 * mobile binding, account recovery, payment checks, configuration and reports. Blocking methods
 * return the reply, while the void methods report through a RequestCallback. WebApiImpl implements
 * both styles over form POSTs.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.callback.RequestCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * The account server's requests, as DodUserManager makes them. They run on the engine thread,
 * except getCreateOrderUrl, which only builds a URL. The JSONObject ones answer the server's
 * reply ("ret" 0 is success, "info" the message), or null when there was none.
 */
public interface WebApi {
    JSONObject getRealNameState(String token);

    JSONObject ReportRealName(int type, int timestamps, String token);

    /**
     * In WebApiImpl a null value is sent as an empty field, not omitted.
     */
    JSONObject dataReport(String key, Integer value, String uin);

    JSONObject activeGame(String skey, String uin);

    JSONObject guestLogin();

    JSONObject normalLogin(String userName, String pwd);

    JSONObject normalRegAccount(String userName, String pwd);

    JSONObject setPassword(String token, String uin, String pwd);

    JSONObject checkLogin(String token);

    JSONObject setNppaRealName(String token, String name, String idCard);

    JSONObject setRealName(String loginName, String name, String idCard, String token);

    JSONObject mobileLoginCheck(String mobile);

    JSONObject mobileSendSms(String mobile);

    JSONObject mobileVerifyCode(String mobile, String code);

    JSONObject mobileFlashLogin(String token);

    JSONObject RegMobileAccount(String mobile, String code, String pwd);

    JSONObject VerificationCode(String randstr, String ticket, String mobile);

    JSONObject mobileLogin(String mobile, String pwd);

    JSONObject bindMobileSendSms(String mobile);

    JSONObject OldMobileSendSms(String mobile);

    JSONObject OldBindMobileVerifyCode(String mobile, String code);

    JSONObject OldMobileChangeNewMobile(String newMobile, String code, String token, String oldMobile);

    JSONObject bindMobileVerifyCode(String mobile, String code, String token);

    JSONObject findAccountPwdCode(String account, String mobile);

    JSONObject findAccount(String mobile, String account);

    JSONObject checkCanCreateOrder(String uin, String productid, String price, String productName);

    /**
     * urlKey is appended to the server base URL as the path, and params are added after the common
     * fields; the reply reaches the callback.
     */
    void createOrder(String urlKey, List<Pair<String, String>> params, RequestCallback callback);

    /**
     * Builds the same form as a query string on that path without contacting the server;
     * WebApiImpl answers an empty string if encoding fails.
     */
    String getCreateOrderUrl(String urlKey, List<Pair<String, String>> params);

    void getTextConfig(String key, RequestCallback callback);

    void getLoginConfig(String appid, RequestCallback callback);

    void getURL(String appid, RequestCallback callback);

    void getCanOnlineTime(String appid, RequestCallback callback);

    void upLoadLeftTime(int time, String token, String uin, RequestCallback callback);

    /**
     * Posts to the separate report URL from DodCoreConfig and gives the caller no reply or
     * failure.
     */
    void shushuDataReport(String eventName, String uin, String behaviorsCode, int ret, String time);
}
