/*
 * Shows a verification web page in a transparent WebView and hands its result back to the SDK.
 * init loads DodCoreConfig.Url and registers JsBridgeUtils as jsBridge. The page calls getData
 * with a JSON string, which goes to toFragment. toFragment stores ret, randstr and ticket, returns
 * to the fragment named by UIName, then calls DodUserManager.VerifyCode unless ret is 2. setUiName
 * should be called before the page reports, since UIName both picks the return screen and goes to
 * VerifyCode.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DodMobileCodeFragment extends DodLoginBaseFragment{
    private static final String TAG = "DodSDK";
    private WebView webview;
    /**
     * Shared by every newInstance call: it is created on first use and then kept, so the fields
     * below carry over between verifications.
     */
    private static DodMobileCodeFragment mobileCodeFragment;
    /**
     * Holds the last ret read. It stays 0 until a response has ret, and a later response without
     * that key leaves it unchanged.
     */
    private int code = 0;
    private String StrUrl;
    private WebSettings webSettings;
    private String randStr;
    private String ticket;
    /**
     * Starts empty so the equals checks in toFragment never see null; an empty or unknown name
     * matches no branch.
     */
    private String UIName = "";

    public DodMobileCodeFragment() {
    }

    //加载webview
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Runs on each view creation and each time the fragment is shown again, so the WebView is
        // looked up, configured and reloaded every time.
        webview = mView.findViewById(ResourceUtils.getId(mContext, "web_view"));
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);

        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true always cancels the WebView's own navigation. A link loads only when it
        // shares scheme, host and port with StrUrl; any other link is dropped.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameOrigin(url, StrUrl)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        //打开js支持
        webSettings.setJavaScriptEnabled(true);

        // Registered before loadUrl so the first page load can already reach getData through
        // jsBridge.
        webview.addJavascriptInterface(new JsBridgeUtils(),"jsBridge");
        StrUrl = DodCoreConfig.Url;
        Log.e(TAG, "StrUrl: "+StrUrl);
        if(!TextUtils.isEmpty(StrUrl)) {
            webview.loadUrl(StrUrl);
        }
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        String targetScheme = target.getScheme();
        String targetHost = target.getHost();
        return targetScheme != null && targetScheme.equalsIgnoreCase(base.getScheme())
                && targetHost != null && targetHost.equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    public static DodMobileCodeFragment newInstance(){
        if (mobileCodeFragment == null) {
            mobileCodeFragment =  new DodMobileCodeFragment();
        }
        return mobileCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_code_layout"), null);
        init();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //Fragment重新显示时重新加载页面
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            Log.d(TAG, "onHiddenChanged: ");
            // Reloads StrUrl whenever the fragment becomes visible, so the check starts over
            // rather than resuming the earlier page.
            init();
        }
    }

    public class JsBridgeUtils {

        //android4.2以上需要此注解，js才能调用该方法
        @JavascriptInterface
        public void getData(String data) {
            toFragment(data);
            Log.e(TAG, "UIName: "+UIName);
        }
    }

    public void setUiName(String uiName) {
        UIName = uiName;
    }

    public void toFragment(String data) {
        Log.d(TAG, "data: "+data);
        try {
            // If data is not valid JSON or lacks randstr or ticket, the exception is logged and
            // the fields keep earlier values, but navigation and VerifyCode below still run.
            JSONObject obj = new JSONObject(data);
            if (obj.has("ret")) {
                code = obj.getInt("ret");
            }

            Log.d(TAG, "code: "+code);
            randStr = obj.getString("randstr");
            ticket = obj.getString("ticket");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fragment matching UIName is shown again in the rl_login_root container and this one
        // is hidden.
        if(UIName.equals("DodMobileLoginFragment")) {
            DodSdkUtils.hideToFragment(this,DodMobileLoginFragment.newInstance(),getFragmentManager(),
                    DodMobileLoginFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(UIName.equals("DodMobileReSetPasswordFragment")) {
            DodSdkUtils.hideToFragment(this,DodMobileReSetPasswordFragment.newInstance(),getFragmentManager(),
                    DodMobileReSetPasswordFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(UIName.equals("DodMobileRegisterFragment")) {
            DodSdkUtils.hideToFragment(this,DodMobileRegisterFragment.newInstance(),getFragmentManager(),
                    DodMobileRegisterFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(UIName.equals("DodGuestMobileBindFragment")) {
            DodSdkUtils.hideToFragment(this,DodGuestMobileBindFragment.newInstance(),getFragmentManager(),
                    DodGuestMobileBindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(UIName.equals("DodMobileChangeFragment")) {
            DodSdkUtils.hideToFragment(this,DodMobileChangeFragment.newInstance(),getFragmentManager(),
                    DodMobileChangeFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }else if(UIName.equals("DodMobileUnbindFragment")) {
            DodSdkUtils.hideToFragment(this,DodMobileUnbindFragment.newInstance(),getFragmentManager(),
                    DodMobileUnbindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
        }

        // Any ret other than 2, including the default 0, sends randstr and ticket with UIName;
        // with ret 2 the method only returns to the earlier screen.
        if(code != 2) {
            DodUserManager.getInstance().VerifyCode(randStr, ticket,UIName);
        }
    }
}
