/*
 * Bridges the MSA SDK's identifier listener to a two-step callback. start initialises the SDK with
 * this object as its listener. onSupport is reached either from the SDK or directly when
 * initialisation reports no ids, and it always calls onIdsAvailable and then onIdsReady.
 */
package com.solsario.tracking.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.solsario.tracking.util.LogUtil;

/**
 * Asks the MSA OAID SDK for the device ids and hands the OAID on ("" when the device offers
 * none), so that the startup report goes out either way.
 */
public class IdsFetcher implements IIdentifierListener {

    /**
     * onIdsAvailable gets the OAID as an oaid= pair and onIdsReady the bare value; one onSupport
     * call invokes both, in that order.
     */
    public interface IdsCallback {
        void onIdsAvailable(@NonNull String ids);

        void onIdsReady(@NonNull String ids);
    }

    private final IdsCallback callback;

    public IdsFetcher(IdsCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        // Starting from 0 means a thrown Error leads into the no-ids branch below. Only Errors are
        // caught; an exception from InitSdk propagates to the caller.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, false, true, true, true, this);
        } catch (Error e) {
            LogUtil.error("InitSdk: " + e.getMessage());
        }
        // Sync (1008610) and async (1008614) results arrive through onSupport; every other code
        // means no ids, answered here.
        if (code != 1008610 && code != 1008614) {
            LogUtil.error("ids unavailable, code " + code);
            onSupport(new IdSupplierImpl());
        }
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // An absent supplier, an unsupported one or a null OAID all give "", so the callbacks
        // receive oaid= and an empty string.
        String oaid = supplier != null && supplier.isSupported() && supplier.getOAID() != null
                ? supplier.getOAID() : "";
        callback.onIdsAvailable("oaid=" + oaid);
        callback.onIdsReady(oaid);
    }
}
