/*
 * Process-wide singleton that holds the application Context, a lazily opened private
 * SharedPreferences file, and queues of Activity and Fragment objects added by callers. The
 * getters return the live deques, so callers see and can change the same collections that the
 * synchronized add methods write to. setApplicationContext must run before getApplicationContext
 * is useful; otherwise that getter prints a stack trace and returns null.
 */
package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Deque;

public class DodCache {

    public static final String LOGIN_KEY_FLAG = "login_key_flag";


    private final Deque<Fragment> mFragmentRef = new ArrayDeque<Fragment>(0);
    private final Deque<Activity> mActivityRef = new ArrayDeque<Activity>(0);
    private static SharedPreferences sPreferences;
    private Context mContext;
    private static byte[] sync = new byte[0];
    private static volatile DodCache instance;

    private DodCache() {
    }

    /**
     * Double-checked locking on the sync lock; instance is volatile, so another thread never sees
     * a half-built object.
     */
    public static DodCache getInstance() {
        if (instance == null) {
            synchronized (sync) {
                if (instance == null) {
                    instance = new DodCache();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivityRef(Activity activity) {
        if (null != activity) {
            mActivityRef.add(activity);
        }
    }


    public Deque<Activity> getActivityRef() {
        return mActivityRef;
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
     * The first call's context opens the file and the result is cached in a static, so the context
     * passed on later calls is ignored.
     */
    public SharedPreferences getDodSharedPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences("dod_cofig", Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    public Deque<Fragment> getFragmentRef() {
        return mFragmentRef;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public synchronized void setFragmentRef(Fragment fragment) {
        if (null != fragment) {
            mFragmentRef.add(fragment);
        }
    }
}
