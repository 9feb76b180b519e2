/*
 * Declares every call a game makes into a channel SDK: activity and application lifecycle hooks,
 * login, payment, product queries, exit, role and order reports, sharing, event tracking and
 * listener registration. Outcomes travel back through the callback classes of this package rather
 * than return values, apart from a few getters and boolean flags. BaseSdk has a matching public
 * method for each of them, so an implementation can extend BaseSdk, declare implements GameSdk and
 * override only its channel's features, as UnsupportedPurchaseSdk does with login, pay and exit.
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
 * 独立游戏的SDK接口，每个平台实现 GameSdk 接口
 */
public interface GameSdk {
    //生命周期相关
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /**
     * BaseSdk leaves every lifecycle hook in this group empty; of the group only onActivityResult
     * and isSupported return a value, false in both.
     */
    void onNewIntent2(Activity activity, Intent intent);
    void onConfigChanged(Activity activity, Configuration newConfig);
    void onCreate(Activity activity);
    void onBackPressed(Activity activity);
    void onHide(Activity activity);
    void onStart(Activity activity);
    /**
     * UnsupportedPurchaseSdk overrides this with an empty body, matching the BaseSdk default.
     */
    void onStartGame(Activity activity);
    void onRestart2(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onSaveState(Activity activity, Bundle outState);
    void onRestoreState(Activity activity, Bundle savedInstanceState);
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
    void onIntentResult(Activity activity, Intent intent);
    boolean isSupported(Activity activity);
    void attachBaseContext(Activity activity, Context newContext);
    void onAppStart(Activity activity);
    /**
     * UnsupportedPurchaseSdk also overrides onExit with an empty body; exit2, not this hook,
     * delivers the close callback.
     */
    void onExit(Activity activity);
    void onSdkReady(Activity activity);
    void onBackground(Activity activity);
    void onPreExit(Activity activity);
    /**
     * Gets only the Bundle, unlike onRestoreState, which also receives the Activity.
     */
    void onRestoreInstanceState(Bundle instanceState);
    void onFirstStart(final Activity activity);
    /**
     * Gets the Application and base Context rather than an Activity; BaseSdk ignores both.
     */
    void onAttachBase(Application appInstance, Context base);
    void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    //渠道SDK相关
    void setLanguage(Activity activity, int language);
    /**
     * BaseSdk returns a new empty JSONObject on each call, never null.
     */
    JSONObject getExtraParams();
    void preloadAds(Activity activity);
    void onPreInit(Activity activity);

    /**
     * Takes the Application, while attachContext takes a plain Context; BaseSdk does nothing in
     * either.
     */
    void initApplication(Application appInst);

    void onPostLogin(Activity activity);

    void onSdkStatus(String channel, boolean isSuccess);

    void onExitGame();

    /**
     * May return null, and BaseSdk does, so callers must cope with a null array.
     */
    @Nullable
    String[] getPermissions();

    void attachContext(Context context);

    /**
     * 实现登录，并通过 callback 设置登录结果回调
     */
    void login2(Activity act, Object unknownInfo, AuthCallback callback);
    /**
     * 实现支付，并通过 callback 设置支付回调
     */
    void pay2(Activity act, int amount, int quantity, String ext, JSONObject params, PayCallback callback);

    /**
     * 查询商品的详细信息，例如价格，标题等
     * @param ids 需要查询的商品 ID
     * @param callback 请求回调
     */
    void queryProducts(String ids, ProductsCallback callback);

    /**
     * 查询商品详情
     */
    void queryProductDetails(Activity activity, String[] pids, RequestCallback2 callback);

    /**
     * 如果不支持退出游戏，则直接回调完成，
     * 例如：直接调用 callback.onClose();
     */
    void exit2(Activity act, CloseCallback callback);

    void onLogin(Activity activity);

    void onLogout2(Activity activity);

    /**
     * Carries the channel name, a success flag and the user id; BaseSdk ignores it, as it does
     * onLogin and onLogout2.
     */
    void onLoginResult(Activity activity, String channel, boolean isSuccess, String userId);

    void onAccountChange(String userId);

    void onLowMemory(Activity activity);

    /**
     * BaseSdk stores the same five values from updateRoleInfo, setRoleInfo and reportRoleInfo;
     * serverId is an int in these but a String in reportRoleLevel and reportOrder.
     */
    void updateRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName);

    void setRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName);

    /**
     * BaseSdk never calls back from queryRole or requestLoginInfo, so an implementation that
     * supports either must invoke the callback itself.
     */
    void queryRole(Activity activity, String userId, String roleId, RoleCallback callback);

    void requestLoginInfo(Activity activity, JsonCallback callback);

    void setWindowParams(Activity activity, WindowManager.LayoutParams params);

    /**
     * BaseSdk ignores the extra JSON data.
     */
    void setExtraData(Activity activity, JSONObject extra);


    /**
     * 分享内容到所有平台
     * @param extInfo 扩展分享参数，为 JSON 对象非字符串
     * @param shareCallback 分享回调
     */
    void shareWithJson(Activity activity, JSONObject extInfo, ShareCallback shareCallback);


    /**
     * 分享文字链接到应用
     * @param title 标题
     * @param content 内容
     * @param shareCallback 分享回调
     */
    void shareText(Activity activity, String title, String content, ShareCallback shareCallback);
    /**
     * 分享图片到应用
     * @param shareType 分享的类型
     * @param shareCallback 分享回调
     */

    void shareImage(Activity activity, int shareType, String imagePath, String imageDownloadUrl, ShareCallback shareCallback);

    /**
     * 保存内容到用户相册
     * @param content 待保存的文字内容
     * @param imagePath 待保存的图片本地存储路径
     */
    void saveContent(Activity activity, String content, String imagePath);


    /**
     * 分享视频到应用
     * @param uri 分享的视频本地存储路径。
     * @param shareCallback 分享回调
     */
    void shareVideo(Activity activity, Uri uri, ShareCallback shareCallback);


    /**
     * 分享小程序到应用
     * @param shareType 分享的类型
     * @param title 标题
     * @param content 内容
     * @param coverImgPath 缩略图路径
     * @param miniProgramAppId 小程序 AppId
     * @param shareCallback 分享回调
     */

    void shareMiniProgram(Activity activity, int shareType, String title, String content, String coverImgPath, String miniProgramAppId, String miniProgramType, String sharePath, ShareCallback shareCallback);

    /**
     * Like each share method, BaseSdk answers with onResult(false, null) before returning.
     */
    void shareLink(Activity activity, int shareType, String title, String content, String targetUrl, ShareCallback shareCallback);

    /**
     * trackEvent takes an Activity and onEvent does not; BaseSdk ignores both.
     */
    void trackEvent(Activity activity, String eventName, JSONObject info);

    void onEvent(String eventName, JSONObject info);

    /**
     * 获取 SDK 信息
     */
    String getSDKInfo(String type);

    /**
     * Returns a flag besides the callback; BaseSdk returns false and never calls onDismiss.
     */
    boolean showExitDialog(Activity activity, DismissCallback callback);

    /**
     * 获取渠道名称。
     */
    String getChannelName(Activity activity);

    /**
     * 绑定账号
     */
    void bindAccount(Activity activity, LoginCallback callback);

    /**
     * BaseSdk returns the empty string here, as it does for getOAID, getSDKInfo and
     * getChannelName.
     */
    String getUserToken(Activity activity);

    /**
     * 获取OAID信息
     */
    String getOAID();

    /**
     * 上报角色数据信息
     */
    void reportRoleInfo(Activity activity, String userId, String userName, int level, int serverId, String serverName);

    /**
     * 上报角色的等级信息
     *
     * @param activity
     * @param roleId    角色id
     * @param roleName  角色名称
     * @param roleLevel 角色等级
     * @param serverId  服务器id
     * @param serverName 服务器名称
     * @param vipLevel   vip等级
     * @param dataType   数据类型
     */
    void reportRoleLevel(Activity activity,
                         String roleId,
                         String roleName,
                         int roleLevel,
                         String serverId,
                         String serverName,
                         int vipLevel,
                         int dataType);

    /**
     * 上传订单信息
     *
     * @param activity
     * @param channel     渠道
     * @param userId      用户id
     * @param tradeNo     交易订单id
     * @param amount      交易金额
     * @param type        类型
     * @param contentId   商品id
     * @param name        商品名
     * @param serverId    服务器id
     * @param serverName  服务器名字
     * @param roleId      角色ID
     * @param roleName    角色名字
     * @param roleLevel   角色等级
     */
    void reportOrder(Activity activity,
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
                     int roleLevel);

    /**
     * Unlike reportOrder, takes no Activity and carries a currency and a success flag; BaseSdk
     * ignores it.
     */
    void reportPayment(final String type,
                       final String name,
                       final String contentId,
                       final int num,
                       final String channel,
                       final String currency,
                       final int amount,
                       final boolean isSuccess);

    /**
     * BaseSdk shows nothing and ignores begin and duration.
     */
    void showSplash(Activity activity, int begin, int duration);

    /**
     * BaseSdk ignores the type and the JSON payload.
     */
    void onCustomEvent(Activity activity, int type, JSONObject extraObj);

    void performSdkAction(Activity activity);

    void performSdkCommand(Activity activity);

    void onCloseGame(Activity activity);

    void setUserId(Activity activity, String userId);

    /**
     * Of these listener setters, BaseSdk stores only the user and service listeners, calls
     * onCancel on the action listener at once and drops the error, session and exit listeners.
     */
    void setErrorListener(Activity activity, ErrorCallback errorCallback);

    void setSessionListener(SessionCallback sessionCallback);

    void setExitListener(Activity activity, CloseCallback closeCallback);

    void setUserListener(Activity activity, UserCallback userCallback);

    void setServiceListener(Activity activity, ServiceCallback serviceCallback);

    void setActionListener(Activity activity, ActionCallback actionCallback);

    /**
     * BaseSdk returns -1 unless overridden.
     */
    int getVersionCode();

    /**
     * BaseSdk ignores account switches here and in onAccountChange.
     */
    void onSwitchAccount(Activity activity);

    void onInitResult(String channel, boolean isSuccess);

}
