/*
 * Keeps one random UUID per app install in private shared preferences. It generates the UUID on
 * the first load and reads it back on later loads. getUuid returns null until loadOrCreateUuid has
 * stored a parsed value, and the context and UUID sit in static fields shared by every instance.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class UuidManager {
    /**
     * Static even though it is assigned in the constructor, so the most recently constructed
     * instance's context serves all instances.
     */
    protected static Context context;
    protected static UUID uuid;

    protected static final String deviceIdPrefsFile = "dod_device_id.xml";
    protected static final String deviceIdKey = "dod_device_id";

    protected static final String uuidPrefsFile = "dod_uuid.xml";
    protected static final String uuidKey = "dod_uuid";

    protected static final String placeholder = "";

    public UuidManager(Context context) {
        this.context = context;
    }

    public UUID getUuid(){
        return uuid;
    }

    // Returns the stored UUID, generating and persisting a new one on first use
    public String loadOrCreateUuid(){
        // A non-empty placeholder short-circuits storage and is returned as is, and uuid keeps its
        // previous value.
        if(!TextUtils.isEmpty(placeholder)) {
            return placeholder;
        }
        SharedPreferences prefs = context.getSharedPreferences(uuidPrefsFile, Context.MODE_PRIVATE);
        String uuidString = prefs.getString(uuidKey, null);
        // A missing value and an empty stored string both trigger regeneration.
        if(TextUtils.isEmpty(uuidString)){
            uuidString = UUID.randomUUID().toString();
            // commit writes synchronously, so the new value is persisted before it is returned and
            // later launches read the same id.
            prefs.edit().putString(uuidKey, uuidString).commit();
        }
        // Parsing keeps getUuid consistent with the returned string. A stored value that is not in
        // UUID format makes UUID.fromString throw.
        uuid = UUID.fromString(uuidString);
        return uuidString;
    }


}
