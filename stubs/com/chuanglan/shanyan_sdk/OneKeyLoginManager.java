// Stand-in for the ShanYan carrier one-key login SDK. Init succeeds (1022); there is no carrier
// network here, so the phone-info query and the auth page answer NO_CARRIER and the callers take
// their own fallback to SMS login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.c;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    public static final int INIT_SUCCESS = 1022;
    public static final int NO_CARRIER = 1023;
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private Context context;
    private String appId;
    private c portraitConfig;
    private c landscapeConfig;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context ctx, String appId, InitListener listener) {
        this.context = ctx;
        this.appId = appId;
        if (TextUtils.isEmpty(appId)) {
            listener.getInitStatus(NO_CARRIER, "empty appId");
        } else {
            listener.getInitStatus(INIT_SUCCESS, "init ok, appId " + appId);
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NO_CARRIER, "no carrier network");
    }

    public void setAuthThemeConfig(c portrait, c landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    /**
     * The auth page cannot open without a carrier network, so the login listener is never called.
     */
    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        Log.i(TAG, "openLoginAuth appId=" + appId + ": no carrier network");
        openListener.getOpenLoginAuthStatus(NO_CARRIER, "no carrier network");
    }

    public Context getContext() {
        return context;
    }

    public c getPortraitConfig() {
        return portraitConfig;
    }

    public c getLandscapeConfig() {
        return landscapeConfig;
    }
}
