/*
 * Collects device and campaign identifiers and reports them to a tracking server over HTTP. The
 * caller gets one shared instance, and init stores the context, server address and campaign
 * fields, loads a persisted uuid and starts an IdsFetcher. When the fetcher reports an oaid, the
 * query string is built from all stored fields plus freshly read IMEI, Android ID, MAC address and
 * build info. That query is sent as a GET to the startup path on a new thread. The result goes to
 * a Callback, which runs on that worker thread, not the caller's.
 */
package com.solsario.tracking.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * Holds its state in plain mutable fields with no synchronization, so a field set from one thread
 * while a request thread builds a query may or may not be seen.
 */
public class V2Tracking {

    public static final String TAG = "Tracking";
    private static final String BASE_URL = "http://adtrack.example";
    private static final String DEBUG_URL = "http://192.168.1.184:9002";
    private static final String STARTUP_PATH = "/client/startup";

    /**
     * Both limits are one second each, applied separately to connecting and to each read in fetch.
     */
    private static final int CONNECT_TIMEOUT_MS = 1000;
    private static final int READ_TIMEOUT_MS = 1000;




    private String appKey;
    private String channel;
    private String subchannel;
    private String aid;
    private String cid;
    private String uuid;

    private String oaid;

    /**
     * Chosen in init from the debug flag; sendRequest puts it in front of every path, so it has to
     * be set before any request is sent.
     */
    private String serverUrl;


    /**
     * Public and settable, and buildQueryString returns an empty string while it is null.
     */
    public Context context;

    /**
     * InstanceHolder's static field is created when that class is first initialized, which the JVM
     * does on the first call here and guards against concurrent initialization.
     */
    public static V2Tracking getInstance() {
        return V2Tracking.InstanceHolder.INSTANCE;
    }

    /**
     * The order matters: the context must be set before UuidManager and the fetcher use it, and
     * the server URL must be set before the asynchronous startup request can build its address.
     */
    public void init(Context context, String appKey, String channel, String subchannel, String aid, String cid, boolean debug) {

        this.setContext(context);

        String baseUrl = BASE_URL;
        if (debug) {
            baseUrl = DEBUG_URL;
        }
        this.setServerUrl(baseUrl);


        this.appKey = appKey;
        this.channel = channel;
        this.subchannel = subchannel;
        this.aid = aid;
        this.cid = cid;

        UuidManager uuidManager = new UuidManager(this.getContext());
        this.uuid = uuidManager.loadOrCreateUuid();

        // The startup request is sent from onIdsReady rather than at the end of init, so it waits
        // until an oaid exists to put in the query.
        IdsFetcher fetcher = new IdsFetcher(new IdsFetcher.IdsCallback() {
            @Override
            public void onIdsAvailable(@NonNull String ids) {
                Log.i(TAG, "ids=======>" + ids);
            }

            @Override
            public void onIdsReady(@NonNull String oaid) {
                // The oaid is stored before buildQueryString runs, because that method reads the
                // field and would otherwise append the text null.
                V2Tracking.this.setOaid(oaid);
                // Passing false sends the query unencoded, so the parameter names and separators
                // reach the server as written.
                String query = V2Tracking.this.buildQueryString(false);
                V2Tracking.this.sendRequest(STARTUP_PATH, "?" + query, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "startup onSuccess: " + result);
                    }

                    @Override
                    public void onError(String error) {
                        // 发生错误
                        Log.e(TAG, "startup onError: ", new Error(error));
                    }
                });
            }
        });

        fetcher.start(this.getContext());

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns an empty string when there is no context or appKey; sendRequest then still accepts
     * the bare "?" prefix. Fields that are null are appended by StringBuilder as the four letters
     * null, and only the three Build values are percent-encoded one by one.
     */
    public String buildQueryString(boolean encoder) {
        if (this.context == null || isEmpty2(this.appKey)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("appkey").append("=").append(this.appKey);
        builder.append("&").append("selfchannel").append("=").append(this.channel);
        builder.append("&").append("selfsubchannel").append("=").append(this.subchannel);
        builder.append("&").append("selfaid").append("=").append(this.aid);
        builder.append("&").append("selfcid").append("=").append(this.cid);
        builder.append("&").append("uuid").append("=").append(this.uuid);
        // idfa
        builder.append("&").append("idfa").append("=").append("");
        builder.append("&").append("oaid").append("=").append(this.oaid);
        // Each of these three lookups runs again every time a query string is built, instead of
        // being cached in a field.
        builder.append("&").append("imei").append("=").append(getImei(getContext()));
        builder.append("&").append("android").append("=").append(getAndroidId(getContext()));
        builder.append("&").append("mac").append("=").append(getMacAddress(getContext()));

        builder.append("&").append("os").append("=").append("android");
        builder.append("&").append("phone_model").append("=").append(URLEncoder.encode(android.os.Build.MODEL));
        builder.append("&").append("phone_carrier").append("=").append(URLEncoder.encode(android.os.Build.BRAND));
        builder.append("&").append("phone_model_version").append("=").append(URLEncoder.encode(android.os.Build.VERSION.RELEASE));

        // With encoder true the whole string is encoded, including the = and & separators, so it
        // can be nested as one value; if UTF-8 were rejected, the unencoded string is returned
        // instead.
        if (encoder) {
            try {
                return URLEncoder.encode(builder.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public String getAid() {
        return aid;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns an empty string when there is no TelephonyManager or when the call throws, for
     * example a SecurityException without phone-state permission; the platform call itself may
     * return null.
     */
    @SuppressLint("MissingPermission")
    public String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return imei;
            } else {
                // From API 26 getImei is used and older levels use getDeviceId; the M and pre-M
                // branches make the same call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = telephonyManager.getDeviceId();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
                return imei;

            }
        } catch (Exception e) {
            Log.e(TAG, "getImei: ", e);
            return imei;
        }
    }


    /**
     * Tries three sources in order and returns the first that isEmpty2 accepts, so null and empty
     * results both fall through; the context argument is never read.
     */
    public String getMacAddress(Context context) {
        String macAddress = getMacFromNetworkInterface();
        if (!isEmpty2(macAddress)) {
            return macAddress;
        }

        macAddress = this.getMacFromWlanName();
        if (!isEmpty2(macAddress)) {
            return macAddress;
        }

        return getMacFromSysFile();
    }

    /**
     * Formats the hardware address of every interface but keeps only the one named wlan0, so the
     * result is null when no wlan0 with a hardware address is listed.
     */
    public String getMacFromNetworkInterface() {
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface != null) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        StringBuilder macAddressBuilder = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            // For a negative byte, %02X prints its unsigned value, so -1 gives FF;
                            // six bytes give eighteen characters, and removing the last colon
                            // leaves seventeen.
                            String formattedByte = String.format("%02X:", b);
                            macAddressBuilder.append(formattedByte);
                        }
                        if (macAddressBuilder.length() > 0) {
                            macAddressBuilder.deleteCharAt(macAddressBuilder.length() - 1);
                        }
                        String currentMacAddress = macAddressBuilder.toString();
                        if(networkInterface.getName().equals("wlan0")) {
                            macAddress = currentMacAddress;
                        }
                    }
                }
            }

            return macAddress;
        } catch (Exception e) {
            Log.e(TAG, "getMacAddress1: ", e);
            return macAddress;
        }
    }

    /**
     * Reads the first line of the wlan0 address file through a shell process; if that gives
     * nothing, it reads the eth0 file, upper-cases it and keeps the first seventeen characters.
     */
    public String getMacFromSysFile() {
        String macSerial = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String line = "";
            // The loop ends after the first non-null line or at end of stream, so only one line is
            // ever used.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
            input.close();
            process.destroy();

            if (!isEmpty2(macSerial)) {
                return macSerial;
            }

            String sysPath = "/sys/class/net/eth0/address";
            String result = readFile(sysPath);
            // An eth0 file shorter than seventeen characters makes substring throw; the catch then
            // returns macSerial, which is still empty at that point.
            return result.toUpperCase(Locale.getDefault()).substring(0, 17);
        } catch (Exception ex) {
            Log.e(TAG, "getMacAddress2: ", ex);
            return macSerial;
        }
    }

    /**
     * Returns null when wlan0 is absent or when an exception occurs, for example when
     * getHardwareAddress returns null and the loop throws.
     */
    public String getMacFromWlanName() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : networkInterface.getHardwareAddress()) {
                builder.append(String.format("%02X:", b));
            }
            return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } catch (Exception e) {
            Log.e(TAG, "getMacAddress3: ", e);
            return null;
        }
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * The parameter must start with "?" and is appended unchanged; otherwise only an error is
     * logged and the callback is never called. Each call starts its own thread, so requests may
     * finish in any order.
     */
    public void sendRequest(String apiPath, String requestParam, Callback callback) {
        if (!requestParam.startsWith("?")) {
            Log.e(TAG, "requestUrl: ", new Error("param is not '?' startWith"));
            return;
        }
        String fullUrl = this.getServerUrl() + apiPath + requestParam;
        Log.i(TAG, "requestUrl: " + fullUrl);

        new Thread() {
            @Override
            public void run() {
                V2Tracking.this.fetch(fullUrl, callback);
            }
        }.start();
    }

    public String getSubchannel() {
        return subchannel;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "V2Tracking{" +
                "appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", subchannel='" + subchannel + '\'' +
                ", aid='" + aid + '\'' +
                ", cid='" + cid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", oaid='" + oaid + '\'' +
                '}';
    }

    /**
     * Runs on the worker thread and calls exactly one callback method at the end, onSuccess only
     * after a 200 response has been read completely.
     */
    private void fetch(String url, Callback callback) {

        boolean success = false;
        URLConnection urlConnection;
        int length;
        String body = "";
        InputStream inputStream = null;
        ByteArrayOutputStream os = null;
        try {
            URL urlObject = new URL(url);
            urlConnection = urlObject.openConnection();
            HttpURLConnection httpUrlConnection = ((HttpURLConnection) urlConnection);
            httpUrlConnection.setRequestMethod("GET"); // 设置请求方法
            httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS); //连接超时
            httpUrlConnection.setReadTimeout(READ_TIMEOUT_MS); //读取超时
            httpUrlConnection.setRequestProperty("Accept-Language", "zh-CN");// 设置接收语言
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            httpUrlConnection.setRequestProperty("Charset", "UTF-8"); // 字符编码
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.connect();
            // The content length is read but never used; the body is read until end of stream no
            // matter what length was declared.
            length = httpUrlConnection.getContentLength();
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取InputStream流
                inputStream = httpUrlConnection.getInputStream();
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int count = 0;
                while ((count = inputStream.read(buf)) != -1) {
                    os.write(buf, 0, count);
                }
                // The bytes are decoded with the platform default charset, not with the Charset
                // header sent in the request.
                body = os.toString();
                Log.i(TAG, "result:" + body);
                success = true;
            } else {
                // A non-200 status yields an error text that includes the code, for example 404,
                // and no body is read.
                body = "请求失败 code:" + httpUrlConnection.getResponseCode();
            }
        } catch (MalformedURLException exception) {
            // The message of an exception can be null, so onError may receive null.
            body = exception.getMessage();
            exception.printStackTrace();
        } catch (IOException exception) {
            body = exception.getMessage();
            exception.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // A failure while closing replaces the body text but leaves success unchanged, so
                // a completed read can still be reported through onSuccess with that error
                // message.
                body = e.getMessage();
                e.printStackTrace();
            }
        }

        if (success) {
            callback.onSuccess(body);
        } else {
            callback.onError(body);
        }
    }

    /**
     * Treats null, an empty String, a zero-length array of any type, and empty collections, maps
     * or sparse arrays as empty; any other object, including a String of spaces, counts as
     * non-empty.
     */
    public boolean isEmpty2(Object object) {
        if (object == null) return true;

        if (object instanceof String && object.toString().length() == 0) {
            return true;
        }

        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }

        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }

        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }

        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        }

        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }

        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }

        // SparseLongArray exists only from API 18, so the version check is done before the
        // instanceof test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * The reader is closed only when readAll returns normally; an exception goes to the caller,
     * which in this class is caught in getMacFromSysFile.
     */
    public String readFile(String filename) throws Exception {
        FileReader reader = new FileReader(filename);
        String content = readAll(reader);
        reader.close();
        return content;
    }

    /**
     * Reads until read returns -1, appending only the count actually read each time, so a short
     * read does not add stale characters from the buffer.
     */
    public String readAll(Reader input) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] chars = new char[4096];

        int len;
        while ((len = input.read(chars)) >= 0) {
            sb.append(chars, 0, len);
        }
        return sb.toString();
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private static final Callback LOGGING_CALLBACK = new Callback() {
        @Override
        public void onError(String message) {
            Log.e(TAG, "onError: " + message);
        }

        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "onSuccess: " + result);
        }
    };

    /**
     * Implementations are called on the request's worker thread, so any UI work has to be posted
     * to the main thread by the implementation.
     */
    public interface Callback {
        void onSuccess(String result);

        void onError(String error);
    }

    public static class InstanceHolder {
        private static final V2Tracking INSTANCE = new V2Tracking();
    }

    /**
     * Static, and needs a non-null context for its content resolver; it is read again for every
     * query string.
     */
    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
}
