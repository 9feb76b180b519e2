// Stand-in for the XH channel SDK. It keeps and logs what it is handed (login, registration, role,
// payment, lifecycle calls); its getters answer from that or from the app itself: the package
// name, and manifest meta-data (getSdkCfgFormKey; getGameId reads the "game_id" key).
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class XHADMethod {
    private static final String TAG = "XHADMethod";
    private static final XHADMethod instance = new XHADMethod();
    private Context context;
    private Activity activity;
    private String userId;
    private XHRegisterInfo registerInfo;
    private XHRoleData roleData;
    private XHPayInfo payInfo;
    private String payChannel;
    private String lastCall;

    public static XHADMethod getInstance() {
        return instance;
    }

    private void record(String call) {
        lastCall = call;
        Log.i(TAG, call);
    }

    public void applicationInit(Context ctx) {
        context = ctx;
        record("applicationInit " + ctx.getPackageName());
    }

    public void oncreateInit(Activity act) {
        activity = act;
        if (context == null) {
            context = act.getApplicationContext();
        }
        record("oncreateInit");
    }

    public void login(Activity act, String id) {
        userId = id;
        record("login " + id);
    }

    public void logout(Activity act) {
        record("logout " + userId);
        userId = null;
    }

    public void register(Activity act, XHRegisterInfo info) {
        registerInfo = info;
        record("register " + info);
    }

    public void submitRole(XHRoleData data) {
        roleData = data;
        record("submitRole " + data);
    }

    public void pay(XHPayInfo info, String channel) {
        payInfo = info;
        payChannel = channel;
        record("pay " + channel + " " + info);
    }

    public String getPackageId(Activity act) {
        return act.getPackageName();
    }

    /**
     * The manifest meta-data value of key, or "" when there is none.
     */
    public String getSdkCfgFormKey(String key) {
        if (context == null) {
            return "";
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGameId() {
        return getSdkCfgFormKey("game_id");
    }

    public void exit() {
        record("exit");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged " + newConfig.orientation);
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onStart(Activity act) {
        record("onStart");
    }

    public void onRestart(Activity act) {
        record("onRestart");
    }

    public void onResume(Activity act) {
        record("onResume");
    }

    public void onPause(Activity act) {
        record("onPause");
    }

    public void onStop(Activity act) {
        record("onStop");
    }

    public void onDestroy(Activity act) {
        record("onDestroy");
        if (activity == act) {
            activity = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUserId() {
        return userId;
    }

    public XHRegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    public XHRoleData getRoleData() {
        return roleData;
    }

    public XHPayInfo getPayInfo() {
        return payInfo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getLastCall() {
        return lastCall;
    }
}
