/*
 * Adapts the game's common SDK callbacks to the XH SDK, and every override works through the
 * XHADMethod singleton. Most methods pass their lifecycle or activity events straight through,
 * often dropping the Activity argument. The login-result, order and role-level reports first copy
 * their arguments into XHRegisterInfo, XHPayInfo or XHRoleData beans and then submit them. The
 * class keeps no state apart from its log tag. Application-level setup happens in attachContext,
 * while per-activity setup in onCreate is handed to the UI thread.
 */
package com.calralix.sdks.xhsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.calralix.game.sdkcommon.BaseSdk;
import com.calralix.game.sdkcommon.GameSdk;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class XhSdkImpl extends BaseSdk implements GameSdk {
    /**
     * Log tag used by the attachContext, onCreate and getUserToken messages; those logs are
     * written at error level even though they report normal progress.
     */
    private String TAG = "XHSDKImpl";

    @Override
    public void onConfigChanged(Activity activity, Configuration newConfig) {
        XHADMethod.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserId(Activity activity, String userId) {
        // The game's user id is handed to the XH SDK as a login for this activity.
        XHADMethod.getInstance().login(activity, userId);
    }

    @Override
    public void onLogout2(Activity activity) {
        XHADMethod.getInstance().logout(activity);
    }

    @Override
    public String getChannelName(Activity activity) {
        // The channel name reported to the game is the XH package id, not a separately stored
        // value.
        return XHADMethod.getInstance().getPackageId(activity);
    }

    @Override
    public void onExit(Activity activity) {
        XHADMethod.getInstance().exit();
    }

    @Override
    public void onNewIntent2(Activity activity, Intent intent) {
        XHADMethod.getInstance().onNewIntent(intent);
    }

    @Override
    public void onLoginResult(Activity activity, String channel, boolean isSuccess, String userId) {
        // The login outcome is sent as an XH registration, with the login channel used as the
        // register type.
        XHRegisterInfo registerInfo = new XHRegisterInfo();
        registerInfo.setRegisterType(channel);
        registerInfo.setSuccess(isSuccess);
        registerInfo.setUserId(userId);
        XHADMethod.getInstance().register(activity, registerInfo);
    }

    @Override
    public void attachContext(Context base) {
        Log.e(TAG, "XHADMethod.applicationInit!");
        // This receives the base Context before any activity exists, so XH application
        // initialisation runs ahead of the oncreateInit call in onCreate.
        XHADMethod.getInstance().applicationInit(base);
    }

    @Override
    public String getSDKInfo(String keyString) {
        return XHADMethod.getInstance().getSdkCfgFormKey(keyString);
    }

    /**
     * 上报
     */
    @Override
    public void reportOrder(Activity activity, String channel, String userId, String tradeNo, int amount,
                            String type,
                            String contentId,
                            String name,
                            String serverId,
                            String serverName,
                            String roleId,
                            String roleName,
                            int roleLevel){
        XHPayInfo payInfo = new XHPayInfo();
        payInfo.setUserId(userId);
        payInfo.setTradeNo(tradeNo);
        // The amount becomes a decimal string through concatenation, so 600 becomes "600";
        // roleLevel below is converted the same way.
        payInfo.setAmount(amount + "");
        payInfo.setGoodsType(type);
        payInfo.setGoodsId(contentId);
        payInfo.setGoodsName(name);
        payInfo.setServerId(serverId);
        payInfo.setServerName(serverName);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setRoleLevel(roleLevel + "");
        // The channel is given to pay as its own argument rather than stored in the bean, and the
        // activity parameter is not used.
        XHADMethod.getInstance().pay(payInfo, channel);
    }

    @Override
    public void reportRoleLevel(Activity activity, String roleId, String roleName, int roleLevel, String serverId, String serverName, int vipLevel,int dataType) {
        XHRoleData roleData = new XHRoleData();
        roleData.setRoleId(roleId);
        roleData.setRoleName(roleName);
        // Unlike the order report, the role level and VIP level stay as ints in this bean.
        roleData.setRoleLevel(roleLevel);
        roleData.setServerId(serverId);
        roleData.setServerName(serverName);
        roleData.setVip(vipLevel);
        roleData.setDataType(dataType);
        XHADMethod.getInstance().submitRole(roleData);

    }

    @Override
    public String getUserToken(Activity activity) {
        // The value returned as the user token is the XH game id, and it is logged each time it is
        // read.
        String gameId = XHADMethod.getInstance().getGameId();
        Log.e(TAG, "xh gameId: " + gameId);
        return gameId;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XHADMethod.getInstance().onActivityResult(requestCode, resultCode, data);
        // This returns true for every request code, so every result is reported to the caller as
        // handled.
        return true;
    }

    @Override
    public void onCreate(final Activity activity) {
        Log.e(TAG, "XHADMethod.oncreateInit!");
        // runOnUiThread runs the init at once if this is already the UI thread; otherwise it is
        // posted, and onCreate may return before XH init has happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XHADMethod.getInstance().oncreateInit(activity);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        XHADMethod.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XHADMethod.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        XHADMethod.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        XHADMethod.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        XHADMethod.getInstance().onStop(activity);
    }

    @Override
    public void onRestart2(Activity activity){
        XHADMethod.getInstance().onRestart(activity);
    }

    @Override
    public void onPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults) {
        // Only the request code and the two arrays are passed on; the activity is not.
        XHADMethod.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
