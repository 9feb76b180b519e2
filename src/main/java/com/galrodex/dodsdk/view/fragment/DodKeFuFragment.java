/*
 * Shows a customer-service web page inside a WebView. onCreateView inflates the layout and calls
 * init. init wires the close control and configures the WebView: no cache from KitKat on,
 * JavaScript enabled, a bridge object registered under the name "android", and a client that loads
 * links inside the view and logs page start and finish. init then builds the page address from the
 * signed-in user's uin, the app id and the current role fields, and loads it. A static field holds
 * one shared instance, which newInstance hands out and onDestroy clears; tapping close removes the
 * fragment through DodSdkUtils.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * Silences lint warnings for the JavaScript setting and the bridge object registered in init.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class DodKeFuFragment extends DodLoginBaseFragment{
    private static final String TAG = "DodSDK";
    private RelativeLayout mCloserl;
    private  WebView mWebView;
    // Shared instance handed out by newInstance; onDestroy clears it only when the fragment being
    // destroyed is the one stored here.
    private static DodKeFuFragment keFuFragment;

    // Needs mView already inflated, which is why onCreateView calls this right after inflating the
    // layout.
    private void init() {
        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "close_btnB"));
        mCloserl.setOnClickListener(this);

        mWebView = mView.findViewById(ResourceUtils.getId(mContext, "webcontent"));

        // LOAD_NO_CACHE makes the WebView fetch the page from the network rather than from its
        // cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes a TestJavaScriptInterface object to page scripts under the global name android;
        // scripts run only because JavaScript is enabled on the line above.
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(),"android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each navigated URL itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView","onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView","onPageFinished");
            }
        });

        // These values are read once, when init runs, so role changes made later show up only
        // after the view is recreated.
        String uinStr = DodUserManager.getInstance().getUin();
        String appid = DodCoreConfig.AppID;
        String roleId = ConstantsRoleInfo.RoleId;
        String roleName = ConstantsRoleInfo.RoleName;
        String worldId = ConstantsRoleInfo.AreaName;

        // Query order is uid, appid, roleid, rolename, worldid, and worldid carries the role's
        // area name. For example, uin "100" and appid "5" give KefuUrl?uid=100&appid=5&roleid=...
        // Each value is URL-encoded.
        String url = DodCoreConfig.KefuUrl +"?uid="+Uri.encode(uinStr) + "&appid="+Uri.encode(appid) +"&roleid="+Uri.encode(roleId)+"&rolename="+Uri.encode(roleName)+"&worldid="+Uri.encode(worldId);
        // The full address, query included, is written to the SDK log under TAG.
        DodSdkLogger.i(TAG, url);
        mWebView.loadUrl(url);

    }


    // Returns one instance held in a static field, so every call reuses the same fragment object
    // until it is destroyed.
    public static DodKeFuFragment newInstance() {
        if(keFuFragment == null) {
            keFuFragment = new DodKeFuFragment();
        }

        return keFuFragment;

    }

    @Override
    public void onClick(View v){
        // The base class handles the click first; here only the close control is acted on.
        super.onClick(v);
        if(v == mCloserl) {
            DodSdkUtils.closeFragment(this, getFragmentManager() );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only while it still points at this fragment, so any other stored
        // instance is left in place.
        if (keFuFragment == this) {
            keFuFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the layout root's layout_ attributes are not resolved
        // against the container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_kefu_layout"), null);

        init();
        return mView;

    }

    // Object registered in init as the JavaScript bridge named android.
    public class TestJavaScriptInterface {

        @SuppressLint("JavascriptInterface")
        private String testJavaScriptInterface() {
            return "hello javascript";
        }
    }

}
