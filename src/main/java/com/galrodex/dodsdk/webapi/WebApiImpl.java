/*
 * Turns each WebApi call into a URL-encoded form POST. form builds the body from the common
 * fields, the alternating name/value arguments and the optional Pairs. send performs the HTTP
 * exchange and returns either a parsed JSONObject or a failure string. post and call adapt that
 * result to a nullable return value or to a RequestCallback. Every request blocks the calling
 * thread until it completes or times out, and the device id is the only state kept between calls.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * WebApi over HTTP: each request is a form POST to DodCoreConfig.URL plus its path, carrying the
 * app id, the SDK version and the device id beside its own fields.
 */
public class WebApiImpl implements WebApi {
    private static final String TAG = "DodSDK";
    /**
     * Filled from DodSdkUtils when the first form is built and reused by all later requests.
     */
    private String mDevice;

    /** The form of the common fields and the given name/value pairs (Pairs or alternating). */
    private String form(List<Pair<String, String>> pairs, Object... kv) throws Exception {
        if (mDevice == null) {
            mDevice = DodSdkUtils.getDeviceID();
        }
        // The common fields always come first. For example, AppID "12" and Version "1.0" start the
        // body as appid=12&sdk_ver=1.0&device= followed by the encoded device id.
        StringBuilder sb = new StringBuilder("appid=" + enc(DodCoreConfig.AppID) + "&sdk_ver=" + enc(DodCoreConfig.Version) + "&device=" + enc(mDevice));
        // Names at even positions are appended as written and only the values are encoded. The
        // test i + 1 < length drops a trailing name that has no value. For example, ("token", "a
        // b") appends &token=a+b.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
        }
        // Caller-supplied Pairs come last and, unlike the literal names above, have their names
        // encoded too; a null list adds nothing.
        for (int i = 0; pairs != null && i < pairs.size(); i++) {
            sb.append('&').append(enc(pairs.get(i).first)).append('=').append(enc(pairs.get(i).second));
        }
        return sb.toString();
    }

    private static String enc(Object value) throws Exception {
        // A null value becomes an empty string, so the field is sent as name= rather than the text
        // null; numbers go through String.valueOf.
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
    }

    /** Posts to url; answers the parsed reply, or the reason (a String) when there is none. */
    private Object send(String url, List<Pair<String, String>> pairs, Object... kv) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before any connection is opened, so an encoding failure never
            // reaches the network.
            byte[] body = form(pairs, kv).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen to read; a timeout surfaces as an exception and
            // ends up as the failure string.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, otherwise the body cannot be written.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before getResponseCode sends the request and
            // reads the status.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // For status 400 and above getInputStream throws, so the error stream is read instead.
            // It may be null, which both the loop's null check and try-with-resources tolerate.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) != -1; ) {
                    reply.write(buf, 0, n);
                }
            }
            DodSdkLogger.d(TAG, url + " -> " + code + " " + reply.toString("UTF-8"));
            // Success here means the body parsed as JSON, whatever the status. A 500 with a JSON
            // body is returned as a reply, while an empty or HTML body throws and becomes the
            // failure string.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, whether in connecting, timing out, writing or parsing, is logged and
            // returned as text rather than thrown.
            DodSdkLogger.e(TAG, url + ": " + e);
            return "request " + url + " failed: " + e;
        } finally {
            // The connection is released on both the success and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private JSONObject post(String path, Object... kv) {
        Object reply = send(DodCoreConfig.URL + path, null, kv);
        // The failure text is dropped here, so callers of the blocking methods see only null.
        return reply instanceof JSONObject ? (JSONObject) reply : null;
    }

    private void call(String path, List<Pair<String, String>> pairs, RequestCallback callback, Object... kv) {
        // The request is sent even when no callback was given.
        Object reply = send(DodCoreConfig.URL + path, pairs, kv);
        if (callback == null) {
            return;
        }
        // onSuccess receives the parsed JSONObject and onFail the failure string.
        if (reply instanceof JSONObject) {
            callback.onSuccess(reply);
        } else {
            callback.onFail(reply);
        }
    }

    @Override
    public JSONObject getRealNameState(String token) {
        return post("user/realname_state", "token", token);
    }

    @Override
    public JSONObject ReportRealName(int type, int timestamps, String token) {
        return post("user/realname_report", "type", type, "timestamps", timestamps, "token", token);
    }

    @Override
    public JSONObject dataReport(String key, Integer value, String uin) {
        return post("data/report", "key", key, "value", value, "uin", uin);
    }

    @Override
    public JSONObject activeGame(String skey, String uin) {
        // skey travels under the field name code.
        return post("user/active", "code", skey, "uin", uin);
    }

    @Override
    public JSONObject guestLogin() {
        // Sends only the common fields.
        return post("login/guest");
    }

    @Override
    public JSONObject normalLogin(String userName, String pwd) {
        return post("login/account", "account", userName, "pwd", pwd);
    }

    @Override
    public JSONObject normalRegAccount(String userName, String pwd) {
        return post("login/register", "account", userName, "pwd", pwd);
    }

    @Override
    public JSONObject setPassword(String token, String uin, String pwd) {
        return post("user/set_pwd", "token", token, "uin", uin, "pwd", pwd);
    }

    @Override
    public JSONObject checkLogin(String token) {
        return post("login/token", "token", token);
    }

    @Override
    public JSONObject setNppaRealName(String token, String name, String idCard) {
        return post("user/nppa_realname", "token", token, "name", name, "idcard", idCard);
    }

    @Override
    public JSONObject setRealName(String loginName, String name, String idCard, String token) {
        return post("user/realname", "account", loginName, "name", name, "idcard", idCard, "token", token);
    }

    @Override
    public JSONObject mobileLoginCheck(String mobile) {
        return post("sms/login", "mobile", mobile);
    }

    @Override
    public JSONObject mobileSendSms(String mobile) {
        return post("sms/reset_pwd", "mobile", mobile);
    }

    @Override
    public JSONObject mobileVerifyCode(String mobile, String code) {
        return post("login/mobile_code", "mobile", mobile, "code", code);
    }

    @Override
    public JSONObject mobileFlashLogin(String token) {
        return post("login/flash", "token", token);
    }

    @Override
    public JSONObject RegMobileAccount(String mobile, String code, String pwd) {
        return post("login/mobile_register", "mobile", mobile, "code", code, "pwd", pwd);
    }

    @Override
    public JSONObject VerificationCode(String randstr, String ticket, String mobile) {
        return post("captcha/verify", "randstr", randstr, "ticket", ticket, "mobile", mobile);
    }

    @Override
    public JSONObject mobileLogin(String mobile, String pwd) {
        return post("login/mobile_pwd", "mobile", mobile, "pwd", pwd);
    }

    @Override
    public JSONObject bindMobileSendSms(String mobile) {
        return post("sms/bind", "mobile", mobile);
    }

    @Override
    public JSONObject OldMobileSendSms(String mobile) {
        return post("sms/change", "mobile", mobile);
    }

    @Override
    public JSONObject OldBindMobileVerifyCode(String mobile, String code) {
        return post("user/verify_mobile", "mobile", mobile, "code", code);
    }

    @Override
    public JSONObject OldMobileChangeNewMobile(String newMobile, String code, String token, String oldMobile) {
        // The new number goes out as mobile and the previous one as old_mobile.
        return post("user/change_mobile", "mobile", newMobile, "code", code, "token", token, "old_mobile", oldMobile);
    }

    @Override
    public JSONObject bindMobileVerifyCode(String mobile, String code, String token) {
        return post("user/bind_mobile", "mobile", mobile, "code", code, "token", token);
    }

    @Override
    public JSONObject findAccountPwdCode(String account, String mobile) {
        return post("sms/find_pwd", "account", account, "mobile", mobile);
    }

    @Override
    public JSONObject findAccount(String mobile, String account) {
        return post("user/find_account", "mobile", mobile, "account", account);
    }

    @Override
    public JSONObject checkCanCreateOrder(String uin, String productid, String price, String productName) {
        return post("pay/check", "uin", uin, "productid", productid, "price", price, "product_name", productName);
    }

    @Override
    public void createOrder(String urlKey, List<Pair<String, String>> params, RequestCallback callback) {
        // urlKey is the path itself, and params go in as Pairs after the common fields.
        call(urlKey, params, callback);
    }

    @Override
    public String getCreateOrderUrl(String urlKey, List<Pair<String, String>> params) {
        try {
            // Carries the same body a POST would, as a query string, and sends nothing; an
            // encoding failure gives an empty string.
            return DodCoreConfig.URL + urlKey + "?" + form(params);
        } catch (Exception e) {
            DodSdkLogger.e(TAG, "getCreateOrderUrl: " + e);
            return "";
        }
    }

    @Override
    public void getTextConfig(String key, RequestCallback callback) {
        call("config/text", null, callback, "key", key);
    }

    @Override
    public void getLoginConfig(String appid, RequestCallback callback) {
        call("config/login", null, callback, "appid", appid);
    }

    @Override
    public void getURL(String appid, RequestCallback callback) {
        call("config/url", null, callback, "appid", appid);
    }

    @Override
    public void getCanOnlineTime(String appid, RequestCallback callback) {
        call("config/fcm", null, callback, "appid", appid);
    }

    @Override
    public void upLoadLeftTime(int time, String token, String uin, RequestCallback callback) {
        call("user/online", null, callback, "time", time, "token", token, "uin", uin);
    }

    @Override
    public void shushuDataReport(String eventName, String uin, String behaviorsCode, int ret, String time) {
        // Posts to the report URL instead of DodCoreConfig.URL, still with the common fields; send
        // only logs the reply or the failure.
        send(DodCoreConfig.m_shushuReportUrl, null, "shushu_appid", DodCoreConfig.m_shushuAppId, "event_name", eventName,
                "uin", uin, "behaviors_code", behaviorsCode, "ret", ret, "time", time);
    }
}
