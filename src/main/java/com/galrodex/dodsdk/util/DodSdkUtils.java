/*
 * Static helpers for an SDK: they read device, network and package details, check user input
 * against fixed patterns, swap fragments inside a container, and show or hide progress dialogs.
 * Every device, network and package reader gets its Context from DodCache's application context,
 * so that context must be set before any of them is called. Two static values are shared across
 * calls: a lazily built DeviceUuidFactory used by the device-ID fallback and by getDodUUID, and
 * the login-mode flag set by setFragmentType and read by fragmentIsLogin. Each show-progress
 * method first dismisses the dialog of its own kind, so only one of each kind is on screen at a
 * time.
 */
package com.galrodex.dodsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.bytedance.hume.readapk.HumeSDK;
import com.galrodex.dodsdk.dialog.DodActivityProgressDialog;
import com.galrodex.dodsdk.dialog.DodProgressDialogFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DodSdkUtils {
    /**
     * Created on first use by checkDeviceID or getDodUUID and then reused, so both methods read
     * the same factory.
     */
    private static DeviceUuidFactory deviceFact;
    /**
     * Defaults to true until setFragmentType changes it; read by fragmentIsLogin.
     */
    private static boolean fragmentByLogin = true;

    /**
     * Falls back to "unknown" when Build.MODEL is null or empty, so callers always get a non-empty
     * string.
     */
    public static String GetSystemModel() {
        String model = Build.MODEL;
        if (model == null || model.isEmpty()) {
            return "unknown";
        }
        return model;
    }

    /**
     * Only the literal "unknown" triggers the fallback to the factory UUID; any other value, even
     * an empty string, is returned as is. The argument must be non-null, which getDeviceID
     * guarantees.
     */
    private static String checkDeviceID(String deviceId) {
        if (deviceId.equals("unknown")) {
            if (deviceFact == null) {
                Context context = DodCache.getInstance().getApplicationContext();
                deviceFact = new DeviceUuidFactory(context);
            }
            return deviceFact.getDeviceUuid().toString();
        }
        return deviceId;
    }

    /**
     * Does nothing when fragmentManager is null; with a null closeFragment a transaction is begun
     * but never committed.
     */
    public static void closeFragment(Fragment closeFragment, FragmentManager fragmentManager) {
        if (fragmentManager == null)
            return;
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (closeFragment != null) {
                fragmentTransaction.remove(closeFragment).commitAllowingStateLoss();
                // The account-center fragment is found by its class name as tag, and is told to
                // refresh only while it is visible. Because commit is scheduled rather than run at
                // once, this refresh runs before the removal is actually applied.
                Fragment fragment = fragmentManager.findFragmentByTag(DodAccountCenterFragment.class.getName());
                if (fragment != null && !fragment.isHidden()) {
                    ((DodAccountCenterFragment)fragment).onUpdate("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 允许内容延伸到刘海屏区域
     *
     * @param activity
     */
    public static void fitsNotchScreen(Activity activity) {
        // Display cutout modes exist from API 28, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static boolean fragmentIsLogin() {
        return fragmentByLogin;
    }

    public static String getAPNType() {
        Context mContext = DodCache.getInstance().getApplicationContext();
        String netType = "unknown";
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network, for example airplane mode, gives "unknown"; any connection other than
        // Wi-Fi or mobile also keeps the initial "unknown".
        if (networkInfo == null) {
            return "unknown";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !telephony.isNetworkRoaming()) {
                netType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = "2G";
            } else {
                netType = "3G";
            }
        }
        return netType;
    }

    public static String getAndroidID() {
        // Returns "" only when the lookup throws; a null from Settings.Secure is passed through.
        String android_id = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return android_id;
    }

    public static String getCid() {
        String channelName = "";
        Context context = DodCache.getInstance().getApplicationContext();
        // No exception handling here, so a missing context or a HumeSDK failure reaches the
        // caller.
        channelName = HumeSDK.getChannel(context);
        return channelName;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceID() {
        // Starts as "unknown" so that a SecurityException from getDeviceId without the phone-state
        // permission still leads to the factory fallback.
        String deviceId = "unknown";

        try {
            Context mContext = DodCache.getInstance().getApplicationContext();
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Prefers the telephony ID and uses ANDROID_ID only when it is null. If both are null,
            // the value becomes "unknown" and checkDeviceID swaps in the factory UUID.
            if (tm.getDeviceId() == null) {
                deviceId = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else {
                deviceId = tm.getDeviceId();
            }
            if (deviceId == null) {
                deviceId = "unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkDeviceID(deviceId);
    }

    public static String getDodUUID() {
        if (deviceFact == null) {
            Context context = DodCache.getInstance().getApplicationContext();
            deviceFact = new DeviceUuidFactory(context);
        }
        return deviceFact.getDodUuid();
    }

    /**
     * 获取imei号
     * 重要说明:
     * 需要动态获取读取设备信息权限
     */
    public static String getImei() {
        String imei = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike getDeviceID, a null ID is returned as null here; "" comes back only when an
            // exception is thrown.
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getMac() {
        String macAddress = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // Returns "" when the Wi-Fi service or its connection info throws; otherwise whatever
            // address the platform reports is returned unchanged.
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Returns the first substring matching regex, or "" when nothing matches, so the result is
     * never null. For example, regex "\\d+" on "ab12cd34" gives "12".
     */
    public static String getMatcher(String regex, String str) {
        String info = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // The loop body returns on its first pass, so at most one find is ever used.
        while (matcher.find()) {
            info = matcher.group();
            return info;
        }
        return info;
    }

    /**
     * 获取平台名称
     */
    public static String getPkgName() {
        Context context = DodCache.getInstance().getApplicationContext();
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Reads the DOD_PLATFORM_NAME meta-data entry of the host application's manifest; a
            // missing package or a manifest without meta-data returns "".
            return ai.metaData == null ? "" : ai.metaData.getString("DOD_PLATFORM_NAME");
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            return "";
        }

    }

    /**
     * 获取应用版本名
     */

    public static String getVersion() {
        // "1" is returned only when the package lookup throws.
        String version = "1";
        Context context = DodCache.getInstance().getApplicationContext();
        try {
            PackageInfo pi;

            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 校验是否是合法DM
     */
    public static boolean isDMValid(String dm) {
        // Accepts 5 to 16 letters, digits or underscores that are neither all letters nor all
        // digits. For example "abc12" and "_____" pass, while "abcde", "12345" and "ab1" fail.
        String match = getMatcher("^(?![a-zA-Z]+$)(?![0-9]+$)[0-9A-Za-z_]{5,16}$", dm);
        // getMatcher never returns null, so the result is false exactly when the pattern finds no
        // match.
        if (match != null && match.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * 校验身份证号是否合法
     */
    public static boolean isLegalId(String id) {
        // Upper-casing lets a trailing lowercase x pass. For example "12345678901234567x" becomes
        // "...X" and matches. Only the 18-character shape is tested, and a null id throws.
        id = id.toUpperCase();
        if (id.matches("(^\\d{17}([0-9]|X)$)")) {
            return true;
        }
        return false;
    }

    /**
     * 校验姓名是否合法
     */
    public static boolean isLegalName(String name) {
        // A name with a separator dot must have exactly one, with Chinese characters on both
        // sides. For example "阿·李" passes, but "阿·李·王" and "·李" fail.
        if (name.contains("·") || name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return true;
            }
        } else {
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验手机号码
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // The length check exits early; the pattern alone would also reject lengths other than 11.
        if (phoneNumber.length() != 11) {
            return isValid;
        }
        // A leading 1, then 3 to 9, then nine digits. For example "13812345678" passes and
        // "12012345678" fails.
        String expression = "^1[3456789]\\d{9}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static void hideProgressDialog(Fragment fragment) {
        // Dismisses the current progress dialog fragment, if any. It does not touch the
        // activity-level dialog; the no-argument overload handles that.
        DodProgressDialogFragment progressDialogFragment = DodProgressDialogFragment.getInstance();

        if (progressDialogFragment != null) {
            try {
                progressDialogFragment.dismissAllowingStateLoss();
                if (fragment != null) {
                    // With a non-null fragment the dialog is also removed through that fragment's
                    // manager. Plain commit can throw after state is saved, which the catch
                    // absorbs.
                    fragment.getFragmentManager().beginTransaction().remove(progressDialogFragment).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //容器内切换fragment
    public static void hideToFragment(Fragment hideFragment, Fragment toFragment, FragmentManager fm, String tag, int resId) {
        if (fm != null) {
            try {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                if (hideFragment != null) {

                    fragmentTransaction.hide(hideFragment);
                }
                // Adds toFragment under tag only when neither the tag is registered nor the
                // fragment is attached; otherwise it shows toFragment. A null toFragment throws
                // and is caught, so nothing is committed.
                if (fm.findFragmentByTag(tag) == null && !toFragment.isAdded()) {
                    fragmentTransaction.add(resId, toFragment, tag).commit();
                } else {
                    fragmentTransaction.show(toFragment).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void removeToFragment(Fragment removeFragment, Fragment toFragment, FragmentManager fm, String tag, int resId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (removeFragment != null) {
                fragmentTransaction.remove(removeFragment);
            }
            // A fragment already added under tag wins over toFragment, which is then ignored.
            Fragment oldfragment = fm.findFragmentByTag(tag);
            if (oldfragment != null && oldfragment.isAdded()) {
                fragmentTransaction.show(oldfragment).commitAllowingStateLoss();
            } else {
                // If toFragment is null or already added, nothing is committed, so the pending
                // removal is dropped as well.
                if (toFragment != null && !toFragment.isAdded()) {
                    fragmentTransaction.add(resId, toFragment, tag).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void replaceToFragment(Fragment oldFragment, Fragment newFragment, FragmentManager fm, String tag, int resId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Shows an existing tagged fragment if it is added. Otherwise it replaces every
            // fragment in container resId with newFragment.
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded()) {
                fragmentTransaction.show(fragment).commitAllowingStateLoss();
            } else {
                if (newFragment != null && !newFragment.isAdded()) {
                    fragmentTransaction.replace(resId, newFragment, tag).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFragmentType(boolean isLogin) {
        fragmentByLogin = isLogin;
    }

    /**
     * 创建Progress
     */

    public static void showActivityProgressDialog(Activity activity, boolean isCancelable) {

        // Any activity dialog still showing is dismissed and the holder cleared before a new one
        // is made.
        hideProgressDialog();
        DodActivityProgressDialog.setDodProgressDialog(null);
        try {
            DodSdkLogger.d("DodSDK", "showActivityProgressDialog");
            // The instanceof test is false for null, so a null activity shows nothing.
            if (activity instanceof Activity) {
                DodActivityProgressDialog.setDodProgressDialog(DodActivityProgressDialog.newInstance(activity));
                // isCancelable is applied as cancel-on-touch-outside for this dialog.
                DodActivityProgressDialog.getDodProgressDialog().setDialogCanceledOnTouchOutside(isCancelable).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showFragment(Fragment fragment, FragmentManager fm, String tag, int resId) {
        if (fm == null)
            return;
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Same add-or-show choice as hideToFragment, but committed once at the end; a null
            // fragment throws and is caught.
            if (fm.findFragmentByTag(tag) == null && !fragment.isAdded()) {
                fragmentTransaction.add(resId, fragment, tag);
            } else {
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgressDialog(Fragment fragment, boolean isCancelable) {
        // The previous dialog fragment is dismissed and its holder cleared first, so repeated
        // calls do not stack dialogs.
        hideProgressDialog(fragment);
        DodProgressDialogFragment.setDodProgressDialogFragment(null);

        // fragment must be non-null, since this call is outside the try. Showing needs its
        // FragmentManager, which is only there while it is added.
        if (fragment.isAdded()) {
            try {
                DodSdkLogger.d("DodSDK", "showProgressDialog");
                // The dialog is tagged with the host fragment's simple class name plus " Dialog".
                DodProgressDialogFragment.newInstance().setDialogCancelable(isCancelable).show(fragment.getFragmentManager(), fragment.getClass().getSimpleName() + " Dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideProgressDialog() {

        try {
            Dialog dialog = DodActivityProgressDialog.getDodProgressDialog();
            // Dismisses only when shown, so calling this with no dialog, or twice in a row, is a
            // no-op.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
