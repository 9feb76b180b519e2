/*
 * Obtains the device's advertising identifiers through MdidSdkHelper and passes the OAID to an
 * AppIdsUpdater. Init builds a helper, checks the CPU ABI with loadLibrary, enforces the SDK
 * version on non-x86 devices, and then runs getDeviceIds. getDeviceIds sets up the certificate
 * from an asset, sets a global timeout and calls InitSdk with the helper itself as listener, so
 * results arrive through onSupport. For the failure codes InitSdk can return, getDeviceIds calls
 * onSupport itself with an empty supplier, so the updater is still notified.
 */
package com.calralix.sdks.dameng;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class OAIDHelper implements IIdentifierListener {
    public static final String ASSET_FILE_NAME_CERT = "com.calralix.game.td.cert.pem";
    public static final String TAG = "OAIDHelper";

    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE. Init throws on a mismatch, while the
     * two-argument constructor only logs it.
     */
    public static final int HELPER_VERSION_CODE = 20230516;

    public interface AppIdsUpdater {
        void onOaidReceived(String oaid);
    }
    /**
     * Set once InitCert succeeds. Later getDeviceIds calls on the same instance then skip
     * certificate setup.
     */
    private boolean isCertInit = false;
    /**
     * Stays false until loadLibrary reads a non-x86 ABI. While it is false, onSupport reports null
     * ids and the version check is skipped.
     */
    private boolean isArchSupport = false;
    public boolean isSDKLogOn = true;
    /**
     * These are static, so all instances share them. Both hold System.nanoTime readings, so
     * getTimeConsume and the time log are in nanoseconds.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;

    private OAIDHelper.AppIdsUpdater appIdsUpdater;

    /**
     * 获取oaid前请先调用init
     */
    public static void Init(Context contextApp, OAIDHelper.AppIdsUpdater appIdsUpdater) {
        // Each call builds a new helper, so certificate setup runs again on every Init.
        OAIDHelper helper = new OAIDHelper();
        helper.loadLibrary("msaoaidsec");

        // On x86 ABIs, or when the ABI cannot be read, the version check is skipped.
        if (helper.isArchSupport()) {
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
                Log.w(TAG, "SDK version not match.");
                throw new RuntimeException("SDK version not match.");
            }
        }
        helper.appIdsUpdater = appIdsUpdater;
        // This must come after appIdsUpdater is set, because onSupport can run inside this call
        // for the failure codes.
        helper.getDeviceIds(contextApp);
    }

    /**
     * 从 asset 中读取 pem 证书的字符串
     *
     * @param context       上下文
     * @param assetFileName asset 文件夹下的 pem 证书文件名
     * @return 证书内容，读取失败时为空字符串
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try {
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, so a file with lines "A" and "B" yields
                // "A\nB\n".
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        // Reached only after an IOException. getDeviceIds passes this value to InitCert as is.
        return "";
    }

    public void getDeviceIds(Context cxt) {
       getDeviceIds(cxt, true, true, true);
        // This overwrites any end time onSupport recorded, so getTimeConsume measures up to the
        // return of the full getDeviceIds.
        endTimeMillis = System.nanoTime();
    }

    public long getTimeConsume() {
        // Uses the shared static readings, so it reflects the most recent run of any instance.
        return (endTimeMillis - startTimeMillis);
    }

    public OAIDHelper(String libName,OAIDHelper.AppIdsUpdater appIdsUpdater) {
        loadLibrary(libName);

        // Unlike Init, a version mismatch here is only logged and construction continues.
        if (isArchSupport()) {
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
                Log.w(TAG, "SDK version not match.");
            }
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    public OAIDHelper() {
    }

    public boolean isArchSupport() {
        return isArchSupport;
    }

    public String loadLibrary(String libName) {
        try {
            Class<?> aClass = Class.forName("android.os.SystemProperties");
            Method getAbiMethod = aClass.getMethod("get", new Class[]{String.class, String.class});
            // Reads the ro.product.cpu.abi system property through reflection, with "" as the
            // default when the property is unset.
            String abi = (String)getAbiMethod.invoke(aClass, new Object[]{"ro.product.cpu.abi", ""});
            // Matches both x86 and x86_64. Every other value, including an empty one, counts as
            // supported.
            if (abi.contains("x86")) {
                isArchSupport = false;
            }else{
                isArchSupport = true;
            }

            Log.e(TAG, "loadLibrary isArchSupport: " + isArchSupport);
        } catch (Throwable e) {
            // ABI unreadable: keep the current arch support flag
        }

        if (!isArchSupport) {
            return "Arch: x86\n";
        }
        return "Arch: Not x86";
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier returns early, so the updater gets no call and endTimeMillis is not
        // updated.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        String oaid = null;
        String vaid = null;
        String aaid = null;
        boolean isSupport = false;
        boolean isLimited = false;

        // Without arch support the supplier is never queried, and the updater receives a null
        // OAID.
        if (isArchSupport) {
            isSupport = supplier.isSupported();
            isLimited = supplier.isLimited();
            oaid = supplier.getOAID();
            vaid = supplier.getVAID();
            aaid = supplier.getAAID();
        }

        String msg = "support: " + (isSupport ? "true" : "false") + "\n";
        msg += ("limit: " + (isLimited ? "true" : "false") + "\n");
        msg += ("Is arch Support: " + (!isArchSupport ? "false" : "true") + "\n");
        msg += ("OAID: " + oaid + "\n");
        msg += ("VAID: " + vaid + "\n");
        msg += ("AAID: " + aaid + "\n");

        Log.d(TAG, "onSupport: ids: \n" + msg);

        if (appIdsUpdater != null) {
            appIdsUpdater.onOaidReceived(oaid);
        }

        // Records when the last result arrived. The public getDeviceIds(Context) overwrites this
        // after its own call returns.
        endTimeMillis  = System.nanoTime();
    }

    public void getDeviceIds(Context cxt, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        // A failed setup is tried again on the next call, because isCertInit stays false.
        if (!isCertInit) {
            try {
                startTimeMillis = System.nanoTime();
                // Only Error subclasses, such as linkage errors, are caught here. If one is
                // thrown, isCertInit stays false.
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                e.printStackTrace();
            }
            if(!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            // 设置 SDK 全局超时
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // If InitSdk throws an Error, code becomes the sdk call error, so the updater still gets a
        // call below.
        int code = 0;
        try {
            // Passes this helper as the listener, so asynchronous results come back through
            // onSupport.
            code = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Error e) {
            e.printStackTrace();
            code = 1008615;
        } finally {
            // Logged even when InitSdk throws. endTimeMillis holds whatever value was stored last,
            // whether from onSupport in this run or from an earlier run.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));
        }

        // On the five failure codes below, this empty supplier is handed to onSupport, so
        // appIdsUpdater is still called.
        IdSupplier supplier = new IdSupplierImpl();
        if (code == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (code == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(supplier);
        } else if (code == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (code == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (code == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(supplier);
        } else if (code == 1008614) {
            // There is no call here, because the result is delivered later through the listener
            // passed to InitSdk.
            Log.i(TAG, "result delay (async)");
        } else if (code == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            // Unrecognized codes are only logged, and onSupport is not called for them.
            Log.w(TAG, "getDeviceIds: unknown code: " + code);
        }

    }
}
