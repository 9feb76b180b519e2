/*
 * Collects device identifiers and environment details as strings: Android ID, IMEI, current IP
 * address, a MAC address and the WebView user agent. The static getters share no state and log
 * through LogUtil. getMacAddress chains three MAC lookups and keeps the first non-empty one; the
 * shell lookup uses readFile and readAll for its eth0 fallback. Most getters catch exceptions and
 * return an empty string or null instead of throwing, so callers must handle blank results.
 */
package com.solsario.tracking.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {


    public static String getAndroidId(Context context)  {
        String androidid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        LogUtil.info("android: "+androidid);

        return  androidid;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context)
    {
        // Starts empty so that a missing telephony service or a thrown exception, such as a
        // permission failure, still returns "".
        String imeicode="";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (null != telephonyManager) {
                // API 26 and above use getImei; every older level falls through to getDeviceId in
                // both remaining branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imeicode = telephonyManager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imeicode = telephonyManager.getDeviceId();

                } else {
                    imeicode = telephonyManager.getDeviceId();
                }
            }
        }catch (Exception e) {
            LogUtil.error("getImei: "+e.getMessage());
        }

        return imeicode;
    }

    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context context)
    {
        String ip = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both network entries are fetched up front; mobile takes priority, and wifi is consulted
        // only when mobile is absent or disconnected.
        android.net.NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        try {
            if (mobile != null && mobile.isConnected()) {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                // The break below only leaves the inner address loop, so this ip.isEmpty() test is
                // what stops scanning further interfaces once the first non-loopback IPv4 address
                // is found.
                while (ip.isEmpty() && en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            ip = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }
            else if (wifi.isConnected()) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    int ipAddress = wifiInfo.getIpAddress();
                    // WifiInfo reports the address as an int, so it is converted to dotted form;
                    // e.g. 0x0100A8C0 becomes 192.168.0.1.
                    ip=formatIpAddress(ipAddress);
                }
            }
        }
        catch (Exception e) {
            LogUtil.error("getIp: "+e.getMessage());
        }

        LogUtil.info("ip: "+ip);
        return ip ;
    }

    public static String getMacAddress(Context context) {
        // Sources are tried in order: all interfaces filtered to wlan0, a direct wlan0 lookup,
        // then the sysfs read; the last result is returned as is, possibly empty.
        String macAddr = getWlanMacAddress();
        if (!EmptyChecker.isEmpty(macAddr)) {
            return macAddr;
        }

        macAddr = getMacAddressFromInterface();
        if (!EmptyChecker.isEmpty(macAddr)) {
            return macAddr;
        }

        macAddr = getMacAddressFromShell();
        return macAddr;
    }

    public static String getWlanMacAddress() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni == null) {
                    continue;
                }
                byte[] macAddress = ni.getHardwareAddress();
                if ((macAddress != null) && (macAddress.length != 0)) {
                    StringBuilder builder = new StringBuilder();
                    // %02X prints each byte as two uppercase hex digits, negative bytes as
                    // unsigned, e.g. {0x0A, 0xFF} gives "0A:FF:" before the trailing colon is
                    // removed.
                    for (byte macByte : macAddress) {
                        builder.append(String.format("%02X:", macByte));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    String tmp_mac = builder.toString();
                    // Every interface with a hardware address is formatted, but only wlan0 is
                    // kept; if none is named wlan0 the result stays null.
                    if (ni.getName().equals("wlan0")) {
                        mac = tmp_mac;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("getMacAddress1: "+e.getMessage());
        }
        return mac;
    }

    public static String getMacAddressFromShell() {
        String macStr = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ipr = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ipr);
            String line = "";
            // Only the first line of the command's output is used, trimmed; the loop exits on that
            // line or at end of stream.
            while (null != line) {
                line = input.readLine();
                if (null != line) {
                    macStr = line.trim();
                    break;
                }

            }
            input.close();
            process.destroy();

            // fall back to the ethernet interface address
            if (EmptyChecker.isEmpty(macStr)) {
                // Keeps the first 17 characters, the length of six hex pairs with five colons,
                // dropping any trailing newline; shorter content throws and leaves macStr empty.
                macStr = readFile("/sys/class/net/eth0/address").toUpperCase(Locale.getDefault()).substring(0, 17);

            }
        } catch (Exception e) {
            LogUtil.error("getMacAddress2: "+e.getMessage());
        }

        return macStr;
    }

    public static String getMacAddressFromInterface() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");

            if (wlan == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            // If wlan0 reports no hardware address this loop throws, which the catch turns into a
            // null result; an empty address yields "".
            for (byte b : wlan.getHardwareAddress()) {
                builder.append(String.format("%02X:", b));
            }
            return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } catch (Exception e) {
            LogUtil.error("getMacAddress3: "+e.getMessage());
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        String userAgent;
        // API 17 and above read the default agent without building a view; older levels construct
        // a throwaway WebView to get it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
        }

        LogUtil.info("ua: "+userAgent);
        return userAgent;
    }


    // converts the little-endian int from WifiInfo to dotted notation
    public static String formatIpAddress(int ipAddress) {

        // The mask after each shift is needed because >> sign-extends: without it a top byte of
        // 0xC0 would print as -64 instead of 192.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public static String readFile(String file) throws Exception {
        FileReader reader = new FileReader(file);
        String val = readAll(reader);
        reader.close();
        return val;
    }

    public static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buff = new char[4096];
        int loaded;
        // Appends chunks of up to 4096 characters until read returns -1; closing the reader is
        // left to the caller, as readFile does.
        while ((loaded = reader.read(buff)) >= 0) {
            sb.append(buff, 0, loaded);
        }
        return sb.toString();
    }
}
