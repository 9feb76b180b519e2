/*
 * Gives default bodies for the GameSdk methods, so a channel class can extend it, declare
 * implements GameSdk and override only what its platform supports, as UnsupportedPurchaseSdk does.
 * Lifecycle, reporting and setup hooks do nothing; getters return empty strings, null, false, -1
 * or an empty JSONObject; the sharing, binding and product-query features reply at once with a
 * failure on the calling thread. Role details and the user and service listeners are kept in
 * protected fields that subclasses can read.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * SDK 基类，帮助子类填充默认方法，子类只需要关注感兴趣的方法实现
 */
public class BaseSdk {
    /**
     * Role details are written alike by updateRoleInfo, reportRoleInfo and setRoleInfo, so the
     * latest call of any of the three wins; setUserId does not touch userId, and no other method
     * here changes these fields.
     */
    protected String userId;
    protected String userName;
    protected int roleLevel;
    protected int serverId;
    protected String serverName;
    /**
     * Static, so one value is shared by every instance and subclass; BaseSdk itself neither
     * assigns nor reads gameSdk or appInitializer.
     */
    public static GameSdk gameSdk;
    public static AppInitializer appInitializer;
    /**
     * Set only by setUserListener and setServiceListener and never invoked in BaseSdk; both start
     * null, so a subclass that fires user or service events should check for null first.
     */
    protected UserCallback userCallback;
    protected ServiceCallback serviceCallback;

    /**
     * Reports success false with null args without sharing anything; every share method here does
     * the same, and a null lsn throws NullPointerException.
     */
    public void shareMiniProgram(Activity context, int shareType, String title, String message, String imgAssetPath, String miniProgramAppId, String url, String query, ShareCallback lsn) {
        lsn.onResult(false,null);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setUserListener(Activity context, UserCallback lsn) {
        this.userCallback = lsn;
    }

    public void shareWithJson(Activity context, JSONObject param, ShareCallback lsn) {
        lsn.onResult(false,null);
    }

    public void setServiceListener(Activity context, ServiceCallback lsn) {
        this.serviceCallback = lsn;
    }

    public void shareLink(Activity context, int shareType, String title, String message, String url, ShareCallback lsn) {
        lsn.onResult(false, null);
    }

    /**
     * Calls onCancel at once and keeps no reference, so onStart and onFinish are never reached
     * through BaseSdk.
     */
    public void setActionListener(Activity context, ActionCallback lsn) {
        lsn.onCancel();
    }

    public void onConfigChanged(Activity context, Configuration newConfig) {
    }

    public void onRestart2(Activity context) {
    }

    public void onBackPressed(Activity context) {
    }

    /**
     * Discards the listener, as setErrorListener and setSessionListener also do.
     */
    public void setExitListener(Activity context, CloseCallback lsn) {
    }

    public void attachBaseContext(Activity context, Context newContext) {
    }

    public void onAppStart(Activity context) {
    }

    public void onExit(Activity context) {
    }

    public void trackEvent(Activity context, String name, JSONObject param) {
    }

    public void setUserId(Activity context, String userId) {
    }

    public void onLowMemory(Activity context) {
    }

    public void showSplash(Activity context, int begin, int duration) {

    }

    /**
     * Returns the empty string rather than null, as getOAID, getSDKInfo and getUserToken also do.
     */
    public String getChannelName(Activity context) {
        return  "";
    }

    public void onSdkReady(Activity context) {
    }

    public void onNewIntent2(Activity context, Intent intent) {
    }

    public void onBackground(Activity context) {
    }

    public void onEvent(String eventName, JSONObject args) {
    }

    public void onStartGame(Activity context) {
    }

    public void onCustomEvent(Activity context, int type, JSONObject param) {

    }

    public void performSdkAction(Activity context) {
    }

    public void performSdkCommand(Activity context) {
    }

    public void queryRole(Activity context, String userId, String roleId, RoleCallback lsn) {
    }

    /**
     * Null, not an empty array, is the default, so callers must handle a null result.
     */
    @Nullable
    public String[] getPermissions() {
        return null;
    }

    /**
     * Never invokes lsn, so without an override a login request gets no answer, neither success
     * nor failure.
     */
    public void login2(Activity context, Object param, AuthCallback lsn) {
    }

    public int getVersionCode() {
        return -1;
    }


    public void onLoginResult(Activity context, String channel, boolean isSuccess, String userId) {

    }

    public void initApplication(Application appInst) {

    }

    public void setSessionListener(SessionCallback lsn) {

    }

    /**
     * Fails at once: lsn gets success false, a fixed reason string and a null user.
     */
    public void bindAccount(Activity context, LoginCallback lsn) {
        lsn.onResult(false, "\u4e0d\u652f\u6301\u7ed1\u5b9a\u529f\u80fd", null);
    }

    public void attachContext(Context context) {

    }

    public void setExtraData(Activity context, JSONObject param) {

    }

    public void onRestoreState(Activity context, Bundle savedInstanceState) {

    }

    public void onHide(Activity context) {
    }

    /**
     * Never invokes lsn, like login2; UnsupportedPurchaseSdk overrides it to fail at once.
     */
    public void pay2(Activity context, int total, int count, String pid, JSONObject sdkParam, PayCallback lsn) {
    }


    public String getOAID() {
        return "";
    }

    public String getSDKInfo(String key) {
        return "";
    }

    public void reportPayment(final String type,
                              final String name,
                              final String contentId,
                              final int num,
                              final String channel,
                              final String currency,
                              final int amount,
                              final boolean isSuccess) {

    }

    public void reportOrder(Activity context,
                            String channel,
                            String userId,
                            String tradeNo,
                            int amount,
                            String type,
                            String contentId,
                            String name,
                            String serverId,
                            String serverName,
                            String roleId,
                            String roleName,
                            int roleLevel) {
    }

    public void onAccountChange(String userId) {
    }

    public void onWindowFocusChanged(Activity context, boolean hasFocus) {

    }

    public void onIntentResult(Activity context, Intent intent) {

    }

    public boolean isSupported(Activity context) {
        return false;
    }

    public void onSwitchAccount(Activity context){}

    public void onInitResult(String channel, boolean isSuccess) {
        
    }

    public void setLanguage(Activity context, int language) {

    }

    public void reportRoleLevel(Activity context,
                                String roleId,
                                String roleName,
                                int roleLevel,
                                String serverId,
                                String serverName,
                                int vipLevel,
                                int dataType) {

    }

    public void setErrorListener(Activity context, ErrorCallback lsn) {

    }

    public void onLogin(Activity context) {

    }

    public void onSaveState(Activity context, Bundle outState) {
    }

    public void onLogout2(Activity context) {
    }

    public String getUserToken(Activity context) {
        return "";
    }

    public void onPreExit(Activity context) {
    }

    /**
     * Returns false for every request code and touches no data.
     */
    public boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onCreate(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void preloadAds(Activity context) {
    }

    /**
     * Does nothing and never calls lsn, the same as queryRole.
     */
    public void requestLoginInfo(Activity context, JsonCallback lsn) {
    }

    public void onPreInit(Activity context) {
    }

    public void onSdkStatus(String channel, boolean isSuccess) {
    }

    /**
     * Copies all five values, as reportRoleInfo and setRoleInfo do; for example, level 12 followed
     * by a call with level 15 from either of the others leaves roleLevel at 15.
     */
    public void updateRoleInfo(Activity context, String userId, String userName, int level, int serverId, String serverName) {
        this.userId = userId;
        this.userName = userName;
        this.roleLevel = level;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Passes null, not an empty JSONArray, to onProductsLoaded without parsing productIds, so the
     * callback must handle null.
     */
    public void queryProducts(String productIds, ProductsCallback lsn) {
        lsn.onProductsLoaded(null);
    }

    public void onExitGame() {

    }

    public void onRestoreInstanceState(Bundle instanceState) {

    }

    /**
     * Reports onFailure at once, which carries no reason, and ignores pids.
     */
    public void queryProductDetails(Activity context, String[] pids, RequestCallback2 lsn) {
        lsn.onFailure();
    }

    public void onFirstStart(final Activity context) {
    }

    public void onAttachBase(Application appInstance, Context base) {
    }

    /**
     * Returns false without ever calling lsn, so onDismiss is not reached through BaseSdk.
     */
    public boolean showExitDialog(Activity context, DismissCallback lsn) {
        return false;
    }

    /**
     * Calls onClose synchronously, so the caller's close handling runs before this method returns;
     * onOpen is never called.
     */
    public void exit2(Activity context, CloseCallback lsn){
        lsn.onClose();
    }

    public void onCloseGame(Activity context) {

    }

    public void setWindowParams(Activity context, WindowManager.LayoutParams params) {

    }

    public void saveContent(Activity context, String content, String imagePaths){

    }

    public void onPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPostLogin(Activity context) {
    }

    /**
     * Identical to updateRoleInfo; it stores the five fields and reports nothing further.
     */
    public void reportRoleInfo(Activity context, String userId, String userName, int level, int serverId, String serverName) {
        this.userId = userId;
        this.userName = userName;
        this.roleLevel = level;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public void shareText(Activity context, String title, String link, ShareCallback lsn) {
        lsn.onResult(false, null);
    }

    public void shareImage(Activity context, int shareType, String message, String assetPath, ShareCallback lsn) {
        lsn.onResult(false, null);
    }

    public void shareVideo(Activity context, Uri videoFileUri, ShareCallback lsn) {
        lsn.onResult(false, null);
    }

    public void setRoleInfo(Activity context, String userId, String userName, int level, int serverId, String serverName) {
        this.userId = userId;
        this.userName = userName;
        this.roleLevel = level;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Builds a new empty JSONObject on each call, so edits by one caller never show up in later
     * results.
     */
    public JSONObject getExtraParams() {
        return  new JSONObject();
    }
}
