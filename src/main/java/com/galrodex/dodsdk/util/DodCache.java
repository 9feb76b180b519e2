/*
 * Provides one process-wide DodCache that stores the host Activity and its application context and
 * reads and writes the SDK's private SharedPreferences file. setApplicationContext must run first,
 * because getDodSharedPreferences throws when no context is stored and the token, active-time and
 * save methods all go through it. The Activity and Fragment deques only collect references added
 * through the synchronized add methods, and the getters hand out the live deques.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

public class DodCache {

    public final static String LOGIN_KEY_FLAG = "login_key_flag";
    private final String DOD_SDK_COFIG = "dod_sdk_cofig";//配置信息的缓存
    /**
     * Zero-length arrays used only as lock objects. sync_a guards instance creation, and sync_b
     * serialises SaveDataToSP writes.
     */
    private static byte[] sync_b = new byte[0];
    private static byte[] sync_a = new byte[0];
    private Context mContext;
    private Activity mActivity;
    /**
     * Static and opened once, so later setApplicationContext calls with another activity keep
     * using the first preferences object.
     */
    private static SharedPreferences sPreferences;
    private final Deque<Fragment> mFragmentRef = new ArrayDeque<>(0);
    private final Deque<Activity> mActivityRef = new ArrayDeque<>(0);
    private static volatile DodCache instance;
    private static String DOD_SDK_ACTIVE_TIME = "dod_sdk_active_time";



    private DodCache() {
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static DodCache getInstance() {
        if (instance == null) {
            synchronized (sync_a) {
                if (instance == null) {
                    instance = new DodCache();
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string when no token is stored. The log records only whether a token is
     * present, never its value.
     */
    public  String GetDodToken() {
        final SharedPreferences preferences = getDodSharedPreferences();
        String mCachedToken = preferences.getString("token","");
        DodSdkLogger.i(DodSdkLogger.Tag,"mCachedToken present: "+!TextUtils.isEmpty(mCachedToken));
        return mCachedToken;
    }


    /**
     * Handles String, Integer, Float, Long and Boolean values. Any other value, including null or
     * a Double, writes nothing and returns false. commit writes synchronously, and its success
     * flag is returned.
     */
    public boolean SaveDataToSP(String key,Object value){
        final SharedPreferences preferences = this.getDodSharedPreferences();
        synchronized (sync_b){
            if (preferences==null){
                return false;
            }
            if (value instanceof String) {
                return preferences.edit().putString(key, (String) value).commit();
            }
            if (value instanceof Integer) {
                return preferences.edit().putInt(key, (Integer) value).commit();
            }
            if (value instanceof  Float) {
                return preferences.edit().putFloat(key, (Float) value).commit();
            }
            if (value instanceof  Long) {
                return preferences.edit().putLong(key, (Long) value).commit();
            }

            if (value instanceof  Boolean) {
                return preferences.edit().putBoolean(key, (Boolean) value).commit();
            }
            return false;
        }
    }

    public synchronized void addActivityRef(Activity reference) {
        if (reference != null) {
            this.mActivityRef.add(reference);
        }
    }

    public Deque<Activity> getActivityRef() {
        return mActivityRef;
    }

    /**
     * A missing activity is only reported by printing a stack trace, and null is still returned,
     * so callers must cope with it.
     */
    public Activity getApplicationActivity() {
        if (mActivity == null) {
            try {
                throw new Exception("Activity in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mActivity;
    }

    public Context getApplicationContext() {
        if (mContext == null) {
            try {
                throw new Exception("Context in DodCache should not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mContext;
    }

    /**
     * The first call stores the current time in whole seconds, and later calls return that stored
     * string. For instance, 1234567 ms is saved as 1234.
     */
    public String getDodSdkActiveTime() {
        final SharedPreferences preferences = getDodSharedPreferences();
        String mActiveTime = preferences.getString(DOD_SDK_ACTIVE_TIME,"");
        if(TextUtils.isEmpty(mActiveTime)||mActiveTime == null){
            mActiveTime = String.valueOf(System.currentTimeMillis()/1000);
            DodCache.getInstance().SaveDataToSP(DOD_SDK_ACTIVE_TIME, mActiveTime);
            DodSdkLogger.i(DodSdkLogger.Tag,"save mActiveTime: "+mActiveTime);
        }
        return mActiveTime;
    }

    /**
     * Throws instead of returning null when setApplicationContext has not run. The file is opened
     * with MODE_PRIVATE.
     */
    public SharedPreferences getDodSharedPreferences() {
        if (mContext == null) {
            throw new RuntimeException("Context is null, please invoke DodSDKApi.int() first!");
        }
        if (sPreferences == null) {
            sPreferences = mContext.getSharedPreferences(DOD_SDK_COFIG, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    public Deque<Fragment> getFragmentRef() {
        return mFragmentRef;
    }

    /**
     * Keeps the Activity itself and takes the context from it, so a null activity throws here.
     */
    public void setApplicationContext(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
    }

    public synchronized void setFragmentRef(Fragment reference) {
        if (reference != null) {
            this.mFragmentRef.add(reference);
        }
    }

}
