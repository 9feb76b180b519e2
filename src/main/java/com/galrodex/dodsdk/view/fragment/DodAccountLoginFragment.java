/*
 * Shows the login-method chooser with quick one-key login, mobile/account login and guest login.
 * Each button's visibility follows a DodCoreConfig flag. Quick login is throttled to one accepted
 * tap per two seconds. It applies the auth-page theme, opens the one-key auth page, and falls back
 * to the mobile login fragment when that page fails to open. The one-key result callback either
 * navigates back or out on code 1011, or logs in with the returned token on code 1000. A static
 * cached instance is cleared when that instance is destroyed, and a static flag records whether
 * the screen was opened from the account center.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DodAccountLoginFragment extends DodLoginBaseFragment{
    private static final String TAG = "DodSDK";
    private RelativeLayout mCloserl;
    private Button mMobQuickLogin;
    private Button mAccountLogin;
    private Button mGuestLogin;
    /**
     * Static, so it is shared by every instance and outlives any one of them. Only
     * setAccountCenterPush writes it, and nothing in this class resets it to false.
     */
    private static boolean isAccountCenterPush = false;
    /**
     * Time of the last accepted quick-login tap in milliseconds; 0 means none yet.
     */
    private long loginClickTime = 0;

    /**
     * Debounce window in ms. With a last accepted tap at 10,000, a tap at 11,500 (difference
     * 1,500) is ignored and a tap at 12,100 is accepted. Math.abs also rejects taps when the clock
     * has moved back by less than the window.
     */
    private final int BLANK_TIME = 2000;
    private final String key = "Account_Login";
    private static DodAccountLoginFragment dodAccountLoginFragment;

    public static DodAccountLoginFragment newInstance(){
        if (dodAccountLoginFragment == null) {
            dodAccountLoginFragment = new DodAccountLoginFragment();
        }
        return dodAccountLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAutoCompleteAccounts(TYPE_AUTO_ACCOUNT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only if it still points at this object, so destroying an older instance
        // cannot drop a newer cached one.
        if (dodAccountLoginFragment == this) {
            dodAccountLoginFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KEY belongs to the base class and is set before inflation on every view creation.
        KEY = key;
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_login_layout"), null);
        init();
        // Reported each time the view is created, not once per fragment.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up_succ");
        return mView;
    }

    private void init(){
        mCloserl = mView.findViewById(ResourceUtils.getId(mContext,"back_button_rl"));
        mCloserl.setOnClickListener(this);
        mMobQuickLogin = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mMobQuickLogin.setOnClickListener(this);
        mAccountLogin = mView.findViewById(ResourceUtils.getId(mContext, "other_btn"));
        mAccountLogin.setOnClickListener(this);
        mGuestLogin = mView.findViewById(ResourceUtils.getId(mContext, "guest_btn"));
        mGuestLogin.setOnClickListener(this);

        updateView();
    }

    private void updateView(){
        // INVISIBLE keeps each hidden button's space in the layout, so the other buttons do not
        // shift.
        if(DodCoreConfig.LoginTypeFlash){
            mMobQuickLogin.setVisibility(View.VISIBLE);
        }else {
            mMobQuickLogin.setVisibility(View.INVISIBLE);
        }
        if (DodCoreConfig.LoginTypeMobile){
            mAccountLogin.setVisibility(View.VISIBLE);
        }else {
            mAccountLogin.setVisibility(View.INVISIBLE);
        }
        if(DodCoreConfig.LoginTypeGuest){
            mGuestLogin.setVisibility(View.VISIBLE);
        }else {
            mGuestLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The close row gets only the base-class click handling; nothing extra happens here.
        if (view == mCloserl){
        }else if(view == mMobQuickLogin){
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");
            // 防止重复点击
            if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME){
                DodSdkLogger.d(TAG, "avoid double click!");
                return;
            }
            // The time is stored only for accepted taps, so ignored taps do not extend the window.
            loginClickTime = System.currentTimeMillis();

            // The portrait and landscape themes are set before the auth page opens, so that the
            // page uses them.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(mContext), ConfigUtils.getCJSLandscapeUiConfig(mContext));
            openLoginActivity();
        }else if(view == mAccountLogin){
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");
            DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

        }else if(view == mGuestLogin){

            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");
            // Any current session is ended before the guest login starts. The progress dialog then
            // stays up while the login request runs.
            if (DodUserManager.getInstance().isLogined()){
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().guestLogin();
            DodSdkUtils.showProgressDialog(this,false);
        }

    }

    /**
     * Fallback used when the one-key auth page cannot be opened.
     */
    private void AccountLogin(){
        DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(),
                DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }
    private void openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(true,new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Only code 1000 counts as the page opening. Any other code logs the result and
                // switches to the mobile login fragment.
                if (1000 == code) {
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");
                    Log.e("DodSdk", "拉起授权页成功： _code==" + code + "   _result==" + result);
                }else {
                    Log.e("DodSdk", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    AccountLogin();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 means the user left the authorization page. If opened from the account
                // center, it returns there. If logged in with needSetReal true, online-time tips are
                // shown. If logged in otherwise, it logs out and closes. If not logged in, it
                // cancels login and closes.
                if (1011 == code) {
                    Log.e("DodSdk", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    boolean hasLogin = DodUserManager.getInstance().isLogined();
                    boolean needSetReal = DodUserManager.getInstance().getNeedSetReal();
                    if(isAccountCenterPush){
                        //跳转到账号中心
                        DodAccountCenterFragment accountCenterFragment = DodAccountCenterFragment.newInstance();
                        DodSdkUtils.removeToFragment(dodAccountLoginFragment, accountCenterFragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                    }else if(hasLogin && needSetReal){
                        DodUserManager.getInstance().onLineTimeTips(true);
                    }else if (hasLogin){
                        DodUserManager.getInstance().logout();
                        String tipsText = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                        ToastUtil.getInstance(mContext).showLoginSuccessToast(tipsText, Toast.LENGTH_LONG);
                        finish();

                    } else {
                        DodUserManager.getInstance().cancelLogin();
                        finish();
                    }

                } else if(1000 == code) {
                    Log.e("DodSdk", "用户点击登录获取token成功： _code==" + code);
                    // Ends any existing session before logging in with the new token.
                    if (DodUserManager.getInstance().isLogined()) {
                        DodUserManager.getInstance().logout();
                    }
                    // If result is not JSON or has no "token" key, the exception is only printed
                    // and mobileFlashLogin still receives the empty string.
                    String token = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        token = jsonObject.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DodUserManager.getInstance().mobileFlashLogin(token);
                }else {
                    Log.e("DodSdk", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                }
            }
        });

    }

    /**
     * Writes the static flag, so the setting affects every instance and every later 1011 callback
     * until it is set again.
     */
    public void setAccountCenterPush(boolean accountCenterPush){
        isAccountCenterPush = accountCenterPush;
    }
}
