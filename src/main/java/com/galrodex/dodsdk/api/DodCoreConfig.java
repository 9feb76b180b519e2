/*
 * Global SDK configuration held in mutable static fields. Init stores the app id and lets an
 * optional urlConfig.json asset replace the debug and release URL defaults. It copies one of those
 * sets into URL, HelpUrl, XieyiUrl and YinSiUrl by the debug flag, turns the two relative fcm
 * paths into absolute ones, and queues two requests through DodSdkEngine.post. Their callbacks
 * later overwrite the anti-addiction limits, the support settings and the enabled login types, so
 * these fields hold their defaults until a response arrives and keep them when a request fails.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DodCoreConfig {
    public static String AppID = "";
    public static String FlashAppId = "";
    public static int qiyu_Kefu_enable = 0;//0关,1开
    public static String qiyu_group_id = "";
    public static String qiyu_vip_group_id = "";
    public static String Url = "";
    public static String KefuUrl = "";
    public static String m_shushuAppId = "";
    public static String m_shushuReportUrl = "https://tunnel-tga.gamesdk.example/sync_data";
    public static String RefererUrl = "";

    public static String URL = "http://test.apiv2.gamesdk.example/";
    public static String HelpUrl = "http://test.apiv2.gamesdk.example/help/index.html";
    public static String XieyiUrl = "http://test.apiv2.gamesdk.example/help/notice/service.html";
    public static String YinSiUrl = "http://test.apiv2.gamesdk.example/help/notice/privacy.html";
    public static String FcmUrl = "help/fcm.html";
    public static String FcmDetailUrl = "help/fcm_detail.html";

    public static String DebugHostUrl = "http://test.apiv2.gamesdk.example/";
    public static String DebugHelpUrl = "http://test.apiv2.gamesdk.example/help/index.html";
    public static String DebugXieyiUrl = "http://test.apiv2.gamesdk.example/help/notice/service.html";
    public static String DebugYinSiUrl = "http://test.apiv2.gamesdk.example/help/notice/privacy.html";
    public static String ReleaseHostUrl = "http://apiv2.gamesdk.example/";
    public static String ReleaseHelpUrl = "http://apiv2.gamesdk.example/help/index.html";
    public static String ReleaseXieyiUrl = "http://apiv2.gamesdk.example/help/notice/service.html";
    public static String ReleaseYinSiUrl = "http://apiv2.gamesdk.example/help/notice/privacy.html";


    public static String Version = "4.4.6";
    /**
     * Defaults used until the fcm config callback replaces them with server values.
     */
    public static int guest_total_time = 3600;
    public static boolean status = false;

    public static int nppa_real_name = 0;
    public  static int not_adult_holiday_online_time = 3600;
    public  static int not_adult_normal_online_time = 3600;
    public  static int not_adult_service_interval_min = 8;
    public  static int not_adult_service_interval_max = 22;
    public  static int is_holiday = 0;
    public  static int is_can_login = 0;

    public static final String MobileLogin = "DodMobileLoginFragment";
    public static final String MobileRegister = "DodMobileRegisterFragment";
    public static final String MobileReSetPassword = "DodMobileReSetPasswordFragment";
    public static final String MobileChange = "DodMobileChangeFragment";
    public static final String MobileUnbind = "DodMobileUnbindFragment";
    public static final String GuestMobileBind = "DodGuestMobileBindFragment";
    public static boolean FlashLoginInit = true;
///////////// 登录 配置
    // 新闪登方式  是否启用
    public static boolean LoginTypeFlash = true;
    // 游客登录  是否启用
    public static boolean LoginTypeGuest = false;
    // 手机登录  是否启用
    public static boolean LoginTypeMobile = true;

    /**
     * Must run after the application Context is set in the util-package DodCache, because the
     * asset read needs it; a null context throws inside getAssetsConfigUrl, where the error is
     * caught and the built-in URLs stay.
     */
    public static void Init(String appid,boolean debug){
        AppID = appid;
        Context context = com.galrodex.dodsdk.util.DodCache.getInstance().getApplicationContext();
        // The asset is read before the debug branch because it replaces the Debug and Release
        // fields that the branch copies from.
        getAssetsConfigUrl(context);
        if(debug){
            URL = DebugHostUrl;
            HelpUrl = DebugHelpUrl;
            XieyiUrl = DebugXieyiUrl;
            YinSiUrl = DebugYinSiUrl;
        }else{
            URL = ReleaseHostUrl;
            HelpUrl = ReleaseHelpUrl;
            XieyiUrl = ReleaseXieyiUrl;
            YinSiUrl = ReleaseYinSiUrl;
        }

        FcmUrl = URL + FcmUrl;
        FcmDetailUrl = URL + FcmDetailUrl;

        // Both requests are only queued, so Init returns before their results arrive.
        getFcmCfg(appid);
        getLoginConfig(appid);
    }
    /**
     * Reads the whole asset one byte at a time and decodes it with the platform default charset;
     * any failure, including a missing file or bad JSON, is caught and printed, and the defaults
     * stay.
     */
    private static void getAssetsConfigUrl(Context context){
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("urlConfig.json");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len = -1;

            while ((len = is.read()) != -1) {
                baos.write(len);
            }
            String json = baos.toString();
            // An empty asset changes nothing, and the finally block still closes the stream.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject object = new JSONObject(json);


            // getString throws on a missing key, so fields assigned before the missing one keep
            // their new values and the rest keep their defaults; e.g. without DebugYinSiUrl only
            // DebugHostUrl and DebugXieyiUrl change. HelpUrl values are never read from the asset.
            DebugHostUrl = object.getString("DebugHostUrl");
            DebugXieyiUrl = object.getString("DebugXieyiUrl");
            DebugYinSiUrl = object.getString("DebugYinSiUrl");
            ReleaseHostUrl = object.getString("ReleaseHostUrl");
            ReleaseXieyiUrl = object.getString("ReleaseXieyiUrl");
            ReleaseYinSiUrl = object.getString("ReleaseYinSiUrl");
            Log.e("DodSDK", "getAssetsConfigUrl: "+ReleaseHostUrl );
            DodSdkLogger.d("DodSDK","ReleaseHostUrl:"+ReleaseHostUrl);
            // RefererUrl is the only optional key, so its absence is not an error.
            if (object.has("RefererUrl")) {
                RefererUrl = object.getString("RefererUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each value is replaced only when its key is present, so a partial response updates just
     * those fields; onFail does nothing.
     */
    private static void getFcmCfg(final String appid) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getFcmCfg(appid, new RequestCallback() {
                    @Override
                    public void onFail(Object obj) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject) data;
                        try {
                            if (object != null) {
                                if (object.has("guest_total_time")) {
                                    guest_total_time = object.getInt("guest_total_time");
                                }
                                if (object.has("nppa_real_name")) {
                                    nppa_real_name = object.getInt("nppa_real_name");
                                    Log.e("DodSDK", "nppa_real_name: "+nppa_real_name );
                                }
                                if (object.has("not_adult_holiday_online_time")) {
                                    not_adult_holiday_online_time = object.getInt("not_adult_holiday_online_time");
                                }
                                if (object.has("not_adult_normal_online_time")) {
                                    not_adult_normal_online_time = object.getInt("not_adult_normal_online_time");
                                }
                                if (object.has("not_adult_service_interval")) {
                                    // Element 0 is the min and element 1 the max, e.g. [8, 22]
                                    // gives 8 and 22; a one-element array sets min, then throws on
                                    // index 1 and skips is_holiday.
                                    JSONArray array = object.getJSONArray("not_adult_service_interval");
                                    not_adult_service_interval_min = array.getInt(0);
                                    not_adult_service_interval_max = array.getInt(1);
                                }
                                if (object.has("is_holiday")) {
                                    is_holiday = object.getInt("is_holiday");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fields change only on success; onFail leaves every field as it was.
     */
    private static void getLoginConfig(final String appid) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getLoginConfig(appid, new RequestCallback() {
                    @Override
                    public void onFail(Object obj) {

                    }

                    @Override
                    public void onSuccess(Object data) {

                        JSONObject jsonObject = (JSONObject) data;
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("kefu_url")) {
                                    KefuUrl = jsonObject.getString("kefu_url");
                                }
                                // A non-empty wx_kefu_url overrides kefu_url, which is read first;
                                // an empty one keeps kefu_url.
                                if (jsonObject.has("wx_kefu_url") && !TextUtils.isEmpty(jsonObject.getString("wx_kefu_url"))) {
                                    KefuUrl = jsonObject.getString("wx_kefu_url");
                                }
                                // The listener is started whenever the key is non-empty, whatever
                                // its value, 0 included.
                                if (jsonObject.has("enable_qiyu") && !TextUtils.isEmpty(jsonObject.getString("enable_qiyu"))) {
                                    qiyu_Kefu_enable = jsonObject.getInt("enable_qiyu");
                                    DodUserManager.getInstance().initQiYuUnReadCountsListener();
                                }
                                if (jsonObject.has("qiyu_group_id") && !TextUtils.isEmpty(jsonObject.getString("qiyu_group_id"))) {
                                    qiyu_group_id = jsonObject.getString("qiyu_group_id");
                                }
                                if (jsonObject.has("qiyu_vip_group_id") && !TextUtils.isEmpty(jsonObject.getString("qiyu_vip_group_id"))) {
                                    qiyu_vip_group_id = jsonObject.getString("qiyu_vip_group_id");
                                }
                                if (jsonObject.has("captcha_url")) {
                                    Url = jsonObject.getString("captcha_url");
                                }
                                if (jsonObject.has("block_login_type")) {
                                    JSONArray array = jsonObject.getJSONArray("block_login_type");
                                    // An empty list exits the callback and leaves all three login
                                    // flags untouched, including LoginTypeGuest at its current
                                    // value (false by default); this is the last block, so nothing
                                    // else is skipped.
                                    if (array.length() <= 0) {
                                        return;
                                    }
                                     boolean guestBlocked = false;
                                    // Flash and mobile can only be switched off here, never back
                                    // on, while guest is decided after the loop: e.g. ["flash"]
                                    // disables flash and enables guest, and ["guest","mobile"]
                                    // disables guest and mobile.
                                    for(int i =0;i<array.length();i++){
                                        String type = array.getString(i);
                                        if (type.equals("flash")) {
                                            LoginTypeFlash = false;
                                        }
                                        if (type.equals("guest")) {
                                            LoginTypeGuest = false;
                                            guestBlocked = true;
                                        }
                                        if (type.equals("mobile")) {
                                            LoginTypeMobile = false;
                                        }
                                    }
                                    if(guestBlocked){
                                        LoginTypeGuest = false;
                                    }else {
                                        LoginTypeGuest = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    public static String getReleaseHostUrlStr(){
        String[] hostParts = ReleaseHostUrl.split("\\.");
        if(hostParts.length>=2){
            return hostParts[1];
        }
        return ReleaseHostUrl;
    }
    /**
     * Replaces HelpUrl only with a non-empty help_url; a missing key or a response that is not a
     * JSONObject throws, the error is caught, and the old value stays.
     */
    private static void getURL(String appid) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getURL(appid, new RequestCallback() {
                    @Override
                    public void onFail(Object obj) {
                        DodSdkLogger.d("DodSDK",""+obj);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        try {
                            String help_url = ((JSONObject) data).getString("help_url");
                            if (!TextUtils.isEmpty(help_url)) {
                                HelpUrl = help_url;
                                DodSdkLogger.d("DodSDK","HelpUrl:"+HelpUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
}
