/*
 * Adapts the game's GameSdk interface to DodSDKApi for login, logout, payment, account center and
 * role reporting, and forwards most lifecycle, permission, ad and query calls to an XhSdkImpl
 * channel SDK. attachContext initializes DodSDKApi and starts the OAID lookup whose result getOAID
 * returns. exit2 runs DodSDKApi.init and registers the login, logout and pay callbacks. login2 and
 * pay2 only store their listener and start the request, so results reach callers only after exit2
 * has run. The first AuthCallback and the first PayCallback supplied are kept for all later
 * results.
 */
package com.calralix.sdks.dameng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.calralix.game.sdkcommon.ActionCallback;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.BaseSdk;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.GameSdk;
import com.calralix.game.sdkcommon.JsonCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.calralix.game.sdkcommon.RoleCallback;
import com.calralix.game.sdkcommon.SdkEvent;
import com.calralix.game.sdkcommon.UserInfo;
import com.calralix.sdks.xhsdk.XhSdkImpl;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends BaseSdk implements GameSdk {

    private String TAG = "DaMengSDKImpl";
    /**
     * Set by login2 only while it is null. Every result from the DodLoginCallback goes to this
     * first callback, not to callbacks passed later.
     */
    private AuthCallback loginListener = null;
    /**
     * Follows the same first-caller rule as loginListener. pay2 fills it and the DodPayCallback
     * reads it.
     */
    private PayCallback payListener = null;

    /**
     * Created with the instance. Most methods forward to it after a null check and return "" or
     * false when it is absent.
     */
    private XhSdkImpl channelSdk = new XhSdkImpl();
    /**
     * Channel number appended to the order id in extra_info.
     */
    private int channelId;
    /**
     * The OAID OAIDHelper received, "" while none.
     */
    private String oaid = "";

    @Override
    public void attachContext(Context context) {
        Log.e(TAG, "DodSDKApi.QiYuInit!");

        // The cast requires attachContext to receive the Application. Any other Context type
        // throws ClassCastException here.
        DodSDKApi.QiYuInit((Application) context);
        // Init throws a RuntimeException on an SDK version mismatch. That exception propagates out
        // of attachContext before the channel SDK is attached.
        OAIDHelper.Init(context, new OAIDHelper.AppIdsUpdater() {
            @Override
            public void onOaidReceived(String ids) {
                // A null id is stored as "", so getOAID never returns null.
                oaid = ids == null ? "" : ids;
            }
        });

        // The channel SDK is attached last, after DodSDKApi and the OAID lookup.
        if (this.channelSdk != null) {
            this.channelSdk.attachContext(context);
        }
    }

    @Override
    public void onConfigChanged(Activity activity, Configuration configuration) {
        if (this.channelSdk != null) {
            this.channelSdk.onConfigChanged(activity, configuration);
        }
    }

    @Override
    public void onLogout2(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // Exceptions are logged and swallowed, so callers get no failure signal.
            DodSDKApi.logout();
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onLowMemory(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.onLowMemory(activity);
        }
    }

    @Override
    public String getChannelName(Activity activity) {
        if (this.channelSdk != null) {
            return this.channelSdk.getChannelName(activity);
        }
        return "";
    }

    @Override
    public void onSdkReady(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.onSdkReady(activity);
        }
    }

    @Override
    public void onNewIntent2(Activity activity, Intent intent) {
        if (this.channelSdk != null) {
            this.channelSdk.onNewIntent2(activity, intent);
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.channelSdk != null) {
            return this.channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onBackground(Activity activity) {
        // Only logs. Nothing is forwarded to DodSDKApi or the channel SDK.
        Log.d(TAG, "onBackPressed");
    }

    @Override
    public void setActionListener(Activity activity, final ActionCallback callback) {
    }

    @Override
    public void onCustomEvent(Activity activity, int what, JSONObject params) {
        // For login and register events, only the presence of accountId is checked. A missing key
        // is logged and nothing else is done.
        if (what == SdkEvent.ACCOUNT_LOGIN) {

            try {
                params.getString("accountId");
            } catch (JSONException e) {
                Log.e(TAG, e.toString(), e);
            }
        } else if (what == SdkEvent.ACCOUNT_REGISTER) {
            try {
                params.getString("accountId");
            } catch (JSONException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
    }

    @Override
    public void queryRole(final Activity activity, String userId, String roleId, final RoleCallback callback) {
        if (userId != null) {
            userId.isEmpty();
        }
        if (roleId != null) {
            roleId.isEmpty();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    @Nullable
    public String[] getPermissions() {
        // Returns a new array of five network and Wi-Fi permissions on each call.
        return new String[]{"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.CHANGE_NETWORK_STATE", "android.permission.INTERNET"};
    }

    /**
     * 上报角色等级信息事件
     * @param activity 上下文
     * @param userId   用户Id
     * @param userName 用户昵称
     * @param level    等级
     * @param serverId 服务器id
     * @param serverName 服务器名称
     */
    @Override
    public void setRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        // Only the base class and a log see this event. Unlike reportRoleInfo, nothing is sent to
        // DodSDKApi.
        super.setRoleInfo(activity, userId, userName, level, serverId, serverName);
        Log.d(TAG, "onLevelUp");
    }

    /**
     * 上报创建角色事件
     * @param activity 上下文
     * @param userId   用户Id
     * @param userName 用户昵称
     * @param level    等级
     * @param serverId 服务器id
     * @param serverName 服务器名称
     */
    @Override
    public void updateRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        // As with setRoleInfo, this reaches only the base class and the log.
        super.updateRoleInfo(activity, userId, userName, level, serverId, serverName);
        Log.d(TAG, "onCreateRole");
    }

    /**
     * 上报进入游戏事件
     * @param activity 上下文
     * @param userId   用户Id
     * @param userName 用户昵称
     * @param level    等级
     * @param serverId 服务器id
     * @param serverName 服务器名称
     */
    @Override
    public void reportRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        super.reportRoleInfo(activity, userId, userName, level, serverId, serverName);
        Log.d(TAG, "onEnterGame");
        // The level and server id are sent as strings, for example level 35 becomes "35". The fifth
        // and seventh arguments are fixed at "0" and true.
        DodSDKApi.submitRoleInfo(userId, userName, serverName, level + "", "0", serverId + "", true);
    }

    @Override
    public void login2(final Activity activity, Object param, final AuthCallback callback) {
        Log.e(TAG, "DaMeng login");
        // Only the first callback is stored. A later login2 call still starts a login, but its
        // result goes to that first callback.
        if(loginListener==null){

            loginListener = callback;
        }
        try {
            // The second argument is always empty. An exception is only logged, so the callback
            // hears nothing about a failed start.
            DodSDKApi.login(activity, "");
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * This runs DodSDKApi.init and registers the login and pay callbacks. Init failure maps to
     * callback.onOpen() and success to callback.onClose(). loginListener and payListener only receive
     * results after this has run.
     */
    @Override
    public void exit2(final Activity activity, final CloseCallback callback) {


        try {
            PackageManager packageManager = activity.getPackageManager();
            // The lookup result is discarded. It only serves to raise NameNotFoundException, which
            // also maps to callback.onOpen().
            packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            // 初始化SDK
            DodSDKApi.init(activity, "1040", false, new DodInitCallback() {
                @Override
                public void onInitFailure(String obj) {
                    Log.i(TAG, "onInitFailure  " + obj);
                    callback.onOpen();
                }

                @Override
                public void onInitSuccess() {
                    Log.i(TAG, "onInitSuccess  ");
                    callback.onClose();
                }
            }, new DodLoginCallback() {
                @Override
                public void onLoginCancell(Object obj) {
                    Log.i(TAG, "onLoginCancell  " + obj);
                    if(loginListener!=null){

                        // A cancelled login is reported as a failure, using the SDK object's
                        // toString as the message.
                        loginListener.onFailure(obj.toString());
                    }
                }

                @Override
                public void onLoginFail(Object obj) {
                    Log.i(TAG, "onLoginFail  " + obj);
                    if(loginListener!=null){

                        loginListener.onFailure(obj.toString());
                    }
                }

                @Override
                public void onLoginSuccess(DodSDKUser user, Object obj) {
                    // The uin serves as both userId and openId. The channel is fixed to "dameng"
                    // and extra is empty.
                    String userId = user.getUin();
                    String token = user.getToken();
                    Log.i(TAG, "onLoginSuccess  " + user + "Uin :" + userId + " token :" + token);
                    UserInfo userInfo = new UserInfo();
                    userInfo.loggedIn = true;
                    userInfo.channel = "dameng";
                    userInfo.token = token;
                    userInfo.userId = userId;
                    userInfo.openId = userId;
                    userInfo.userName = user.getUserName();
                    userInfo.extra = "";
                    Log.e(TAG, "sdkUser: " + userInfo.toString());
                    if(loginListener!=null){

                        loginListener.onSuccess(userInfo);
                    }
                }

                @Override
                public void onLogout(Object obj) {
                    Log.i(TAG, "onLogout  " + obj);

                    // Logout notices go to serviceCallback, which this class does not declare,
                    // rather than to loginListener.
                    serviceCallback.onLogout();
                }
            }, new DodPayCallback() {
                @Override
                public void onPayCancel(String obj) {
                    Log.i(TAG, "onPayCancel  " + obj);

                    if(payListener!=null){
                    // A cancelled payment is reported through onFailure, with the SDK's string as
                    // the message.
                    payListener.onFailure(obj);
                }

                }

                @Override
                public void onPaySuccess(String obj) {
                    Log.i(TAG, "onPaySuccess  " + obj);
                    PayOrder payOrder = new PayOrder();
                    // The PayOrder carries only the SDK's success string, stored as productId.
                    // Other fields keep their defaults.
                    payOrder.productId = obj;

                    if(payListener!=null){

                        payListener.onSuccess(payOrder);
                    }

                }

            });

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            callback.onOpen();
        }
    }

    @Override
    public void onPreExit(Activity activity) {
    }

    @Override
    public int getVersionCode() {
        return R.string.m5;
    }

    @Override
    public void onPostLogin(Activity activity) {
        Log.d(TAG, "openAccountCenter");
        try {
            // Exceptions are logged and swallowed.
            DodSDKApi.showAccountCenter(activity);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

    }

    @Override
    public void onLoginResult(Activity activity, String channel, boolean isSuccess, String userId) {
        if (this.channelSdk != null) {
            this.channelSdk.onLoginResult(activity,channel,isSuccess,userId);
        }
    }

    @Override
    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (this.channelSdk != null) {
            this.channelSdk.onPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        // DodSDKApi is resumed before the channel SDK, and onPause keeps the same order.
        DodSDKApi.onResume(activity);
        if (this.channelSdk != null) {
            this.channelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        DodSDKApi.onPause(activity);
        if (this.channelSdk != null) {
            this.channelSdk.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // DodSDKApi is torn down before the channel SDK. The channel SDK then gets onDestroy
        // followed by onExit, in that order.
        DodSDKApi.onDestroy(activity);
        if (this.channelSdk != null) {
            this.channelSdk.onDestroy(activity);
            this.channelSdk.onExit(activity);
        }
    }

    @Override
    public void setUserId(Activity activity, String openId) {
        if (this.channelSdk != null) {
            this.channelSdk.setUserId(activity,openId);
        }
    }

    @Override
    public void pay2(final Activity activity, final int price, final int quantity, final String productId, final JSONObject orderInfo, final PayCallback callback) {
        if(payListener==null){
            // Kept only if no listener exists yet. Payment results go to the first PayCallback,
            // while JSON errors below go to this call's callback.
            payListener = callback;
        }

        try {
            // A missing orderId or productName throws JSONException and ends in the catch below.
            String orderId = orderInfo.getString("orderId");
            String productName = orderInfo.getString("productName");
            // For example, orderId "A1" with channelId 3 gives "A1_3".
            String extraInfo = orderId + "_" + this.channelId;
            JSONObject payParams = new JSONObject();
            payParams.put("product_id", productId);
            payParams.put("app_order_id", orderId);
            // Integer division drops the remainder, so both 600 and 650 are sent as 6.
            payParams.put("price", price / 100);
            payParams.put("product_name", productName);
            // The quantity argument is sent as product_number.
            payParams.put("product_number", quantity);
            payParams.put("extra_info", extraInfo);
            DodUserManager.getInstance().pay(activity, payParams);
        } catch (JSONException e) {
            Log.e(this.TAG, e.getLocalizedMessage(), e);
            // Reported directly to this call's callback, whichever listener is stored.
            callback.onFailure("参数错误");
        }

    }

    @Override
    public String getSDKInfo(String kind) {
        if (this.channelSdk != null) {
            return this.channelSdk.getSDKInfo(kind);
        }
        return "";
    }

    @Override
    public void preloadAds(Activity activity) {
        if (this.channelSdk != null) {
            this.channelSdk.preloadAds(activity);
        }
    }

    @Override
    public void reportOrder(Activity activity, String channel, String userId, String tradeNo, int amount, String type, String contentId, String name, String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        if (this.channelSdk != null) {
            this.channelSdk.reportOrder(activity,channel,userId,tradeNo,amount,type,contentId,name,serverId,serverName,roleId,roleName,roleLevel);
        }
    }

    @Override
    public void reportRoleLevel(Activity activity, String roleId, String roleName, int roleLevel, String serverId, String serverName, int vipLevel, int dataType) {
        if (this.channelSdk != null) {
            this.channelSdk.reportRoleLevel(activity,roleId,roleName,roleLevel,serverId,serverName,vipLevel,dataType);
        }
    }

    @Override
    public String getUserToken(Activity activity) {
        if (this.channelSdk != null) {
            return this.channelSdk.getUserToken(activity);
        }
        return "";
    }

    @Override
    public String getOAID() {
        // Holds "" until OAIDHelper reports an id, and also when it reports null.
        return oaid;
    }

    @Override
    public void requestLoginInfo(Activity activity, final JsonCallback callback) {
        Log.d(TAG, "verifyFatigue");
    }
}
