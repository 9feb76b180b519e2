// Stand-in for the MSA (OAID) SDK helper. This device offers no OAID: with a certificate, InitSdk
// answers the listener at once with an unsupported supplier and returns RESULT_SYNC; without one
// it returns CERT_NOT_INIT and does not call the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";
    public static final int SDK_VERSION_CODE = 20230516;
    public static final int RESULT_SYNC = 1008610;
    public static final int CERT_NOT_INIT = 1008616;
    private static String cert;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String pem) {
        cert = TextUtils.isEmpty(pem) ? null : pem;
        return cert != null;
    }

    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    public static int InitSdk(Context context, boolean logOn, boolean getOAID, boolean getVAID, boolean getAAID,
                              IIdentifierListener listener) {
        if (cert == null) {
            Log.w(TAG, "InitSdk: no certificate");
            return CERT_NOT_INIT;
        }
        Log.i(TAG, "InitSdk: no OAID on this device (timeout " + globalTimeout + " ms)");
        listener.onSupport(new IdSupplierImpl());
        return RESULT_SYNC;
    }
}
