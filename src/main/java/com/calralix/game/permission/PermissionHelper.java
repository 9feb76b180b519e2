/*
 * One shared instance is set up with permissions(), callback() and version() and then fired with
 * request(). request() uses up that setup, so each request must set it again. Requests are made
 * through the Activity last passed to readPreference or writePreferences; until one of them runs,
 * every request is denied. Each callback waits in pending under its request code until
 * onRequestPermissionsResult brings the matching answer.
 */
package com.calralix.game.permission;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.calralix.game.utils.Logger;

import java.util.Map;

/**
 * Asks for runtime permissions through the Activity it was last handed, and keeps small string
 * preferences. The host hands the answer back through onRequestPermissionsResult.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * Request codes run from 0x5100 to 0x51FF.
     */
    private static final int REQUEST_CODE_BASE = 0x5100;
    /**
     * Created on the first getInstance call, without synchronization.
     */
    private static PermissionHelper instance = null;

    /**
     * Maps each request code still waiting for an answer to its callback.
     */
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private int nextRequest = 0;
    private Activity activity = null;
    private String[] permissions = null;
    private PermissionCallback callback = null;
    private int version = -1;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionHelper version(int version) {
        this.version = version;
        return this;
    }

    /**
     * Answers onGranted at once when everything is already granted, onDenied when there is no
     * Activity to ask through; otherwise the answer comes with onRequestPermissionsResult.
     */
    public void request() {
        // The setup fields are cleared before any early return, so the next request starts from
        // nulls; a missing callback becomes a no-op and missing permissions an empty array.
        PermissionCallback cb = callback != null ? callback : new PermissionCallback();
        String[] asked = permissions != null ? permissions : new String[0];
        callback = null;
        permissions = null;
        Logger.debug(TAG, "request " + asked.length + " permissions, version " + version);
        if (activity == null) {
            cb.onDenied();
            return;
        }
        // An empty list counts as all granted, so a request with no permissions answers onGranted
        // at once.
        if (allGranted(asked)) {
            cb.onGranted();
            return;
        }
        // The low 8 bits of the counter pick the code: the first request gets 0x5100, the third
        // 0x5102, and the 257th wraps back to 0x5100.
        int requestCode = REQUEST_CODE_BASE + (nextRequest++ & 0xff);
        // put replaces any callback still waiting under the same code.
        pending.put(requestCode, cb);
        activity.requestPermissions(asked, requestCode);
    }

    /**
     * The host's answer to a request made by request(); other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback cb = pending.get(requestCode);
        if (cb == null) {
            return;
        }
        // Removed before the callback runs, so an answer delivered twice reaches it only once.
        pending.remove(requestCode);
        // A null or empty result, which the framework gives for an interrupted request, counts as
        // denied; otherwise the loop stops at the first entry that is not PERMISSION_GRANTED.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            cb.onGranted();
        } else {
            cb.onDenied();
        }
    }

    public String readPreference(Activity activity, String file, String key) {
        // Also remembers the Activity that later request() calls ask through.
        this.activity = activity;
        return activity.getSharedPreferences(file, Activity.MODE_PRIVATE).getString(key, null);
    }

    public void writePreferences(Activity activity, String file, Map<String, String> values) {
        this.activity = activity;
        SharedPreferences.Editor editor = activity.getSharedPreferences(file, Activity.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() writes to disk in the background, yet a read in this process right afterwards
        // already sees the new values.
        editor.apply();
    }

    private boolean allGranted(String[] asked) {
        for (String permission : asked) {
            // Uses the remembered Activity, which request() has already checked is not null.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
