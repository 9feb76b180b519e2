/*
 * Shows the one-key login entry screen. On view creation it applies the portrait and landscape
 * auth-page themes, then either opens the one-key authorization page when
 * DodCoreConfig.FlashLoginInit is set, or replaces itself with DodMobileLoginFragment. The auth
 * page reports through two listeners. The first gives the open status and falls back to account
 * login on any code but 1000. The second either passes the returned token to
 * DodUserManager.mobileFlashLogin or, on code 1011, routes by the account-center flag and the
 * login state. The instance and the account-center flag are static, so a flag set through
 * setAccountCenterPush stays in effect for later showings until it is set again.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DodSYLoginFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    /**
     * Shared instance handed out by newInstance; the 1011 branch removes this reference rather
     * than `this` when switching to the account center.
     */
    private static DodSYLoginFragment dodSYFragment;
    /**
     * Static, so the value set for one showing persists across later ones until
     * setAccountCenterPush writes it again.
     */
    private static boolean isAccountCenterPush;
    private long loginClickTime = 0;
    private final int BLANK_TIME = 2000;

    /**
     * Fallback to the account login screen: reports the click event, then swaps this fragment for
     * the DodMobileLoginFragment instance inside the rl_login_root container. Used both when flash
     * login is not initialized and when the auth page fails to open.
     */
    private void AccountLogin() {

        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");

        DodMobileLoginFragment dodMobileLoginFragment = DodMobileLoginFragment.newInstance();
        DodSdkUtils.removeToFragment(this, dodMobileLoginFragment,
                getFragmentManager(), DodMobileLoginFragment.class.getName(),
                ResourceUtils.getId(mContext, "rl_login_root"));
    }

    /**
     * Creates the instance on first call and returns that same object on every later call, so
     * state on it carries over between showings.
     */
    public static DodSYLoginFragment newInstance() {
        if (null == dodSYFragment) {
            dodSYFragment = new DodSYLoginFragment();
        }
        return dodSYFragment;
    }

    public DodSYLoginFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares saved-account suggestions in the base class before the view is built.
        initAutoCompleteAccounts(TYPE_AUTO_ACCOUNT);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_login_shanyan"), null);
        DodSdkUtils.setFragmentType(true);


        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up_succ");

        // The themes are set before openLoginAuth runs so the auth page uses them; the second
        // argument is the landscape layout.
        OneKeyLoginManager.getInstance()
                .setAuthThemeConfig(ConfigUtils.getCJSConfig(mContext), ConfigUtils.getCJSLandscapeUiConfig(mContext));
        // Without flash-login initialization the auth page is skipped and the account login screen
        // is shown at once.
        if (DodCoreConfig.FlashLoginInit) {
            openLoginActivity();
        } else {
            AccountLogin();
        }

        return mView;
    }

    /**
     * 拉起授权页
     */
    private void openLoginActivity() {
        Log.d("DodSDK", "openLoginActivity: ");

        // The first listener reports whether the auth page opened; the second reports the user's
        // action on it.
        OneKeyLoginManager.getInstance()
                .openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        // Only 1000 counts as opened; any other code sends the user to account
                        // login so a login screen is still shown.
                        if (1000 == code) {
                            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");

                            Log.e("DodSDK", "1拉起授权页成功： _code==" + code + "   _result==" + result);
                        } else {
                            Log.e("DodSDK", "1拉起授权页失败： _code==" + code + "   _result==" + result);
                            AccountLogin();
                        }
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        // Code 1011, logged as the user leaving the auth page, picks the next
                        // step: account center when opened from there, online-time tips for a
                        // logged-in user who needs real-name setup, logout with a toast for any
                        // other logged-in user, otherwise cancel login. The last two close the
                        // screen with finish.
                        if (1011 == code) {
                            Log.e("DodSDK", "1用户点击授权页返回： _code==" + code + "   _result==" + result);
                            boolean isLogin = DodUserManager.getInstance().isLogined();
                            boolean needSetReal = DodUserManager.getInstance().getNeedSetReal();
                            if (isAccountCenterPush) {
                                DodAccountCenterFragment dodAccountCenterFragment = DodAccountCenterFragment.newInstance();
                                DodSdkUtils.removeToFragment(dodSYFragment, dodAccountCenterFragment,
                                        getFragmentManager(), DodAccountCenterFragment.class.getName(),
                                        ResourceUtils.getId(mContext, "rl_login_root"));
                            } else if (isLogin && needSetReal) {
                                DodUserManager.getInstance().onLineTimeTips(true);
                            } else if (isLogin) {
                                DodUserManager.getInstance().logout();
                                String sdkLoginout = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                                ToastUtil.getInstance(mContext).showLoginSuccessToast(sdkLoginout, Toast.LENGTH_LONG);
                                finish();
                            } else {
                                DodUserManager.getInstance().cancelLogin();
                                finish();
                            }
                        } else if (1000 == code) {

                            Log.e("DodSDK", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                            // Ends any current session before starting the new flash login with
                            // the returned token.
                            if (DodUserManager.getInstance().isLogined()) {
                                DodUserManager.getInstance().logout();
                            }

                            // If result is not JSON or lacks a "token" field, token becomes an
                            // empty string and mobileFlashLogin is still called with it.
                            String token = null;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                token = jsonObject.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                token = "";
                            }
                            DodUserManager.getInstance().mobileFlashLogin(token);
                        } else {
                            // Other codes are only logged; this callback takes no other action for
                            // them.
                            Log.e("DodSDK", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                        }
                    }
                });
    }

    /**
     * Writes the static flag that the 1011 branch checks first.
     */
    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

}
