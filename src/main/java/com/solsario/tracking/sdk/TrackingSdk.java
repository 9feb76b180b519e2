/*
 * Static entry point that sends tracking events as HTTP GET requests, with query strings assembled
 * from shared static state. init stores the app identifiers and loads the persistent uuid. Once
 * IdsFetcher reports ids, it records them as oaid and sends the startup event. setUin and then
 * setRole fill the user and role state needed by the register, create-role, login, recharge and
 * real-name reports. Each report validates that state, concatenates base, device, phone, uin and
 * role fragments, and only logs the asynchronous response, so failures surface solely in the log.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.solsario.tracking.config.RoleInfo;
import com.solsario.tracking.config.TrackingConfig;
import com.solsario.tracking.config.UinInfo;
import com.solsario.tracking.util.DeviceInfo;
import com.solsario.tracking.util.EmptyChecker;
import com.solsario.tracking.util.HttpClient;
import com.solsario.tracking.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TrackingSdk {
    /**
     * These identifiers are set by init and sent verbatim by buildBaseParams. They stay null until
     * init runs.
     */
    private static String aid;
    private static String cid;
    private static String uuid;
    /**
     * Replaced wholesale by setRole and setUin, never merged, and read by every report except
     * startup.
     */
    private static RoleInfo roleInfo;
    private static UinInfo uinInfo;
    /**
     * Used by every report to read device identifiers. A report called before init passes a null
     * context to DeviceInfo.
     */
    private static Context appContext;
    /**
     * Assigned only in onIdsReady. Until then, buildDeviceParams appends the text null, because
     * StringBuilder renders a null String that way.
     */
    private static String oaid;
    private static String appKey;

    /**
     * Example: goodsId g1, orderId o9 and amount 600 give goods_id=g1&order_id=o9&amount=600.
     * Neither id is URL-encoded, and amount is passed through unchanged.
     */
    private static String buildRechargeParams(String goodsId, String orderId, int amount) {
        return "goods_id=" + goodsId +
                "&order_id=" + orderId +
                "&amount=" + amount;
    }

    /**
     * channel is required by validateInit, while subChannel is not checked and is sent as null
     * when absent.
     */
    private static String channel;
    private static String subChannel;

    /**
     * Returns true when a required init value is missing. It checks appKey, appContext, aid and
     * channel in that order and logs only the first gap; cid and subChannel are never checked.
     */
    private static boolean validateInit() {
        if (EmptyChecker.isEmpty(appKey)) {
            LogUtil.error("Your appKey is incorrect! init failed!");
            return true;
        } else if (EmptyChecker.isEmpty(appContext)) {
            LogUtil.error("appContext can not be null! init failed!");
            return true;
        } else if (EmptyChecker.isEmpty(aid)) {
            LogUtil.error("aid can not be null! init failed!");
            return true;
        } else if (EmptyChecker.isEmpty(channel)) {
            LogUtil.error("channel can not be null! init failed!");
            return true;
        }
        return false;
    }

    /**
     * Returns true when a role-dependent report must stop. The uin is checked first, so a missing
     * uin is logged as a uin error even when the role is also absent.
     */
    private static boolean checkRole() {
        if (checkUin()) {
            return true;
        }
        if (roleInfo == null) {
            LogUtil.error("Your role is incorrect!");
            return true;
        } else if (EmptyChecker.isEmpty(roleInfo.getRoleId())) {
            LogUtil.error("Your role is incorrect!");
            return true;
        }
        return false;
    }

    /**
     * Returns true when no uin has been set, or when EmptyChecker judges its numeric value empty.
     */
    private static boolean checkUin() {
        if (uinInfo == null) {
            LogUtil.error("Your uin is incorrect!");
            return true;
        } else if (EmptyChecker.isEmpty(uinInfo.getUin())) {
            LogUtil.error("Your uin is incorrect!");
            return true;
        }
        return false;
    }

    /**
     * idfa is always sent empty and os is always android. The other device values are appended
     * exactly as DeviceInfo returns them.
     */
    private static String buildDeviceParams(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("idfa=").append("");
        builder.append("&oaid=").append(oaid);
        builder.append("&imei=").append(DeviceInfo.getImei(context));
        builder.append("&android=").append(DeviceInfo.getAndroidId(context));
        builder.append("&mac=").append(DeviceInfo.getMacAddress(context));
        // Only the user agent is encoded here. If the charset lookup fails, the ua key is still
        // appended with an empty value so the fragment keeps the same keys.
        try {
            builder.append("&ua=").append(URLEncoder.encode(DeviceInfo.getUserAgent(context),
                    "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e.getMessage());
            builder.append("&ua=");
        }
        builder.append("&os=").append("android");
        return builder.toString();

    }

    /**
     * Must run before any report, since it stores the values every query string uses. The
     * assignments happen before validation, so a failed init still leaves them set and later
     * reports send them.
     */
    public static void init(Context context, String appKey, String aid, String cid, String
            channel, String subChannel, boolean needDebug) {
        // Set first so the startup request built later already targets the chosen host.
        TrackingConfig.debug = needDebug;
        appContext = context;
        TrackingSdk.appKey = appKey;
        TrackingSdk.channel = channel;
        TrackingSdk.subChannel = subChannel;
        TrackingSdk.aid = aid;
        TrackingSdk.cid = cid;
        // The uuid is read or created synchronously, before validation, so it is kept even when
        // init fails.
        uuid = new UuidManager(context).loadOrCreateUuid();
        if (validateInit()) {
            LogUtil.error("init failed");
            return;
        }
        // IdsFetcher delivers ids through callbacks. onIdsAvailable only logs them, while the
        // startup request is sent only from onIdsReady, so its timing depends on that callback.
        IdsFetcher idsFetcher = new IdsFetcher(new IdsFetcher.IdsCallback() {

            @Override
            public void onIdsAvailable(@NonNull String ids) {
                LogUtil.info("ids=======>" + ids);
            }

            @Override
            public void onIdsReady(@NonNull String ids) {
                // Stored before the request is built, so the startup query and every later report
                // carry this oaid.
                TrackingSdk.oaid = ids;
                String url = TrackingConfig.getBaseUrl() + TrackingConfig.startupPath;
                // Startup carries no uin or role data, so it does not depend on setUin or setRole
                // having run.
                String params = buildBaseParams() +
                        "&" + buildDeviceParams(context) + "&" +
                        buildPhoneParams();
                url += "?" + params;
                // The response is only logged, and nothing in this class retries after onError.
                HttpClient.get(url, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.info("startup onSuccess: " + response);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtil.error("startup onError: " + error);
                    }
                });
            }
        });
        idsFetcher.start(context);
    }

    /**
     * The single-argument URLEncoder.encode uses the platform default charset.
     */
    private static String buildPhoneParams() {
        return "phone_model=" + URLEncoder.encode(Build.MODEL) + "&phone_carrier=" + URLEncoder.encode(Build.BRAND) + "&phone_model_version=" + URLEncoder.encode(Build.VERSION.RELEASE);
    }

    /**
     * Both values are URL-encoded. Callers must rule out empty values first, as reportRealName
     * does before calling this.
     */
    private static String buildRealNameParams(String realName, String idCard) {
        return "real_name=" + URLEncoder.encode(realName) + "&id_card=" + URLEncoder.encode(idCard);
    }

    /**
     * Requires setUin and then setRole. It sends base, device, phone, uin and role fragments, in
     * that order, to the create-role path.
     */
    public static void reportCreateRole() {
        if (checkRole()) {
            LogUtil.error("setCreateRole failed");
            return;
        }
        String url = TrackingConfig.getBaseUrl() + TrackingConfig.createRolePath;
        String params = buildBaseParams() +
                "&" + buildDeviceParams(appContext) + "&" +
                buildPhoneParams() + "&" +
                buildUinParams(uinInfo) + "&" +
                buildRoleParams(roleInfo);
        url += "?" + params;
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.info("setCreateRole onSuccess: " + response);
            }

            @Override
            public void onError(String error) {
                LogUtil.error("setCreateRole onError: " + error);
            }
        });
    }

    /**
     * Same validation and the same parameter set as reportCreateRole; only the path and the log
     * text differ.
     */
    public static void reportLogin() {
        if (checkRole()) {
            LogUtil.error("setLogin failed");
            return;
        }
        String url = TrackingConfig.getBaseUrl() + TrackingConfig.loginPath;
        String params = buildBaseParams() +
                "&" + buildDeviceParams(appContext) + "&" +
                buildPhoneParams() + "&" +
                buildUinParams(uinInfo) + "&" +
                buildRoleParams(roleInfo);
        url += "?" + params;
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.info("setLogin onSuccess: " + response);
            }

            @Override
            public void onError(String error) {
                LogUtil.error("setLogin onError: " + error);
            }
        });
    }

    /**
     * Checks the role first, then idCard, then realName, logging and returning at the first
     * failure. The real-name pair is appended after the role fragment.
     */
    public static void reportRealName(String realName, String idCard) {
        if (checkRole()) {
            LogUtil.error("setRechargeEnd failed");
            return;
        }
        if (EmptyChecker.isEmpty(idCard)) {
            LogUtil.error("Your IdCard is empty!");
            return;
        }
        if (EmptyChecker.isEmpty(realName)) {
            LogUtil.error("Your realName is empty!");
            return;
        }
        String url = TrackingConfig.getBaseUrl() + TrackingConfig.realNamePath;
        String params = buildBaseParams() +
                "&" + buildDeviceParams(appContext) + "&" +
                buildPhoneParams() + "&" +
                buildUinParams(uinInfo) + "&" +
                buildRoleParams(roleInfo) + "&" +
                buildRealNameParams(realName, idCard);
        url += "?" + params;
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.info("reportRealName onSuccess: " + response);
            }

            @Override
            public void onError(String error) {
                LogUtil.error("reportRealName onError: " + error);
            }
        });
    }

    public static void reportRecharge(String goodsId, String orderId, int amount) {
        if (checkRole()) {
            LogUtil.error("setRechargeEnd failed");
            return;
        }
        // Only orderId is checked. A null goodsId is sent as the text null, and any amount passes,
        // including zero or a negative value.
        if (EmptyChecker.isEmpty(orderId)) {
            LogUtil.error("Your order_id is empty!");
            return;
        }
        String url = TrackingConfig.getBaseUrl() + TrackingConfig.rechargePath;
        String params = buildBaseParams() +
                "&" + buildDeviceParams(appContext) + "&" +
                buildPhoneParams() + "&" +
                buildUinParams(uinInfo) + "&" +
                buildRoleParams(roleInfo) + "&" +
                buildRechargeParams(goodsId, orderId, amount);
        url += "?" + params;
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.info("setRechargeEnd onSuccess: " + response);
            }

            @Override
            public void onError(String error) {
                LogUtil.error("setRechargeEnd onError: " + error);
            }
        });
    }

    /**
     * Needs only a uin, so it can be sent before setRole. Role fields are omitted from its query.
     */
    public static void reportRegister() {
        if (checkUin()) {
            LogUtil.error("setRegister failed");
            return;
        }
        String url = TrackingConfig.getBaseUrl() + TrackingConfig.registerPath;
        String params = buildBaseParams() +
                "&" + buildDeviceParams(appContext) + "&" +
                buildPhoneParams() + "&" +
                buildUinParams(uinInfo);
        url += "?" + params;
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.info("setRegister onSuccess: " + response);
            }

            @Override
            public void onError(String error) {
                LogUtil.error("setRegister onError: " + error);
            }
        });
    }

    /**
     * Only role_name is encoded. String.valueOf turns a null name into the text null first, so
     * encode never receives null, which would make it throw.
     */
    private static String buildRoleParams(RoleInfo roleInfo) {
        return "role_id=" + roleInfo.getRoleId() +
                "&world_id=" + roleInfo.getWorldId() +
                "&level=" + roleInfo.getLevel() +
                "&role_name=" + URLEncoder.encode(String.valueOf(roleInfo.getRoleName()));
    }

    /**
     * Values are concatenated without encoding. Example: appKey k, channel c, subChannel s, aid a,
     * cid x and uuid u give appkey=k&selfchannel=c&selfsubchannel=s&selfaid=a&selfcid=x&uuid=u.
     */
    private static String buildBaseParams() {
        return "appkey=" + appKey + "&selfchannel=" + TrackingSdk.channel + "&selfsubchannel=" + TrackingSdk.subChannel + "&selfaid=" + aid + "&selfcid=" + cid + "&uuid=" + uuid;
    }

    /**
     * Ignored when no valid uin is set (checkUin only logs), so setUin must come first. Each
     * accepted call replaces the previous role.
     */
    public static void setRole(String roleId, int worldId, int level, String roleName) {
        if (checkUin()) {
            return;
        }
        roleInfo = new RoleInfo(roleId, worldId, level, roleName);
    }

    /**
     * No validation happens here. An empty uin is caught later by checkUin, when setRole or a
     * report runs.
     */
    public static void setUin(int uin, int region, String channelName) {
        uinInfo = new UinInfo(uin, region, channelName);
    }

    /**
     * channel_name is appended without encoding, unlike role_name.
     */
    private static String buildUinParams(UinInfo uinInfo) {
        return "uin=" + uinInfo.getUin() + "&region=" + uinInfo.getRegion() + "&channel_name=" +
                uinInfo.getChannelName();
    }
}
