/*
 * One callback per kind of account reply, so a screen must implement all of them and act only on
 * those its own requests cause. Most carry the reply's code and message, and the login ones carry
 * the DodSDKUser. The SMS and code ones add a uiType string, and onGetToken gets the whole reply
 * object.
 */
package com.galrodex.dodsdk.api;

import org.json.JSONObject;

/**
 * What DodUserManager tells the SDK screen that registered with setUserEventListener. Called on
 * the main thread.
 */
public interface DodUserEventListener {
    void onDodFinish();

    void onLoginSuccess(DodSDKUser user);

    void onGuestRegLoginSuccess(DodSDKUser user);

    void onFlashLoginSuccess(DodSDKUser user);

    void onMobileCodeLoginSuccess(DodSDKUser user);

    void onQuickLoginSuccess(DodSDKUser user);

    void onQuickLoginFailed(int loginType);

    void onLoginFailed(int code, String message);

    void onNeedActive();

    void onNeedSetMobilePwd();

    void onActiveRet(int code, String message);

    void onRealNameMsg(int code, String message, DodSDKUser user);

    void onCheckRealNameMsg(int code, String message, DodSDKUser user);

    void onSetNppaRealName(int code, String message, DodSDKUser user);

    void onSetPwdMsgRet(int code, String message, DodSDKUser user);

    void onVerifyCode(int code, String desc, String uiType);

    /**
     * The only method that starts with a capital letter; an implementation must use this exact
     * spelling to override it.
     */
    void OnMobileLoginCheck(int code, String desc, String uiType, int sendCode);

    void onSendSms(int code, String desc, String uiType);

    void onBindMobileMsg(int code, String message);

    void onDataReport(int code, String message);

    void onRegMobileAccount(int code, String message);

    void onGetAccountMsg(int code, String message);

    void onOldMobileChangeNewMobile(int code, String message);

    void onOldBindMobileMsg(int code, String message);

    void onOldMobileSendSms(int code, String message);

    void onGetToken(int code, JSONObject reply);
}
