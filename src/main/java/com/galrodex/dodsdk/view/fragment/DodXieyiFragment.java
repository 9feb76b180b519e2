/*
 * Shows the user agreement and privacy policy. Depending on the XieYiType set through SetShowType,
 * it either loads one policy URL from DodCoreConfig into a WebView, or shows a title and summary
 * text with two tappable links that each load one URL. init wires the views and picks the content;
 * it runs on view creation and again whenever the fragment is unhidden, so the show type must be
 * set before either. Closing routes by the static account-center flag and then the static
 * PushType, to the account center, the mobile login screen or the guest phone-binding screen. The
 * instance, push type and account-center flag are static and shared by every caller of
 * newInstance.
 */
package com.galrodex.dodsdk.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class DodXieyiFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    // Created on the first newInstance call and returned by every later one.
    private static DodXieyiFragment xieyiFragment;
    private View mCloseBtn;
    private WebView mWebView;
    private String url;
    // Static, so the last push type set stays in effect for later showings.
    private static PushType mPushType;
    private static boolean isAccountCenterPush;

    // Which content init shows: the privacy policy page, the user agreement page, or the combined
    // summary with links to both.
    public enum  XieYiType{
        yinsiZhengCeType,
        yongHuXieYiType,
        yinsiZhengCeAndYongHuXieYiType
    };

    // Which screen close returns to when the fragment was not opened from the account center.
    public enum PushType{
        loginViewPushType,
        guestUpGradePushType
    }

    private TextView mTitleTv;
    private TextView mContentTv;
    private XieYiType mShowType;
    public static DodXieyiFragment newInstance() {
        if(null == xieyiFragment) {
            xieyiFragment = new DodXieyiFragment();
        }
        return xieyiFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_agreements_and_policies_layout"), null);
        init();
        return mView;
    }

    private void init(){
        // The close, title and content views all use this fragment as click listener, but onClick
        // acts only on the close button.
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_rl"));
        mCloseBtn.setOnClickListener(this);
        mTitleTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));
        mTitleTv.setOnClickListener(this);
        mContentTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tv"));
        mContentTv.setOnClickListener(this);

        mWebView = mView.findViewById(ResourceUtils.getId(mContext, "dod_webView"));

        // Each load fetches fresh content instead of a cached copy; the setting is applied only
        // from KitKat on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes a TestJavaScriptInterface object to page scripts under the name "android".
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(), "android");

        mWebView.setWebViewClient(new WebViewClient(){
            // 页面加载完成用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
            }

            // 页面开始加载用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted");
            }

            // Returning false lets the WebView itself load any link the page follows, instead of
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Starts from the user agreement URL; the switch overrides it only for the privacy-only
        // type. The combined type keeps this default but does not load it.
        url = DodCoreConfig.XieyiUrl;
        // mShowType must be set through SetShowType before init runs, because switching on a null
        // enum throws NullPointerException.
        switch (mShowType){
            case yinsiZhengCeType:
                url = DodCoreConfig.YinSiUrl;
                break;
            case yongHuXieYiType:
                url = DodCoreConfig.XieyiUrl;
                break;
            default:
                break;
        }
        // The combined type shows the text view with links; each single type hides the text and
        // shows the loaded page.
        if(mShowType == XieYiType.yinsiZhengCeAndYongHuXieYiType){
            updateView();
            Log.d(TAG, "updateView: ");
        }else{
            Log.d(TAG, "url: "+url);
            mWebView.loadUrl(url);
            mContentTv.setVisibility(View.INVISIBLE);
            mTitleTv.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    // Read only by close, so it can be changed at any time before the close button is pressed.
    public void SetPushType(PushType pushType){
        mPushType = pushType;
    }

    // Takes effect at the next init, that is on view creation or when the fragment is unhidden.
    public void SetShowType(XieYiType showType){
        Log.e(TAG, "SetShowType: "+showType);
        mShowType = showType;
    }

    // Hides the WebView and shows the title and summary text. Two ClickableSpans in the text
    // switch back to the WebView with the matching URL.
    private void updateView(){
        mWebView.setVisibility(View.INVISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mContentTv.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款。您可以阅读《用户协议》和《隐私政策》了解详细的信息。如您同意，请点击“同意”开始接受我们的服务。");
        // Range 35..41 covers 《用户协议》: characters 35 to 40 are the opening mark, four characters
        // and the closing mark, and end 41 is exclusive. Editing the text before it shifts these
        // hard-coded offsets.
        builder.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View view) {
                url = DodCoreConfig.XieyiUrl;
                mWebView.loadUrl(url);
                mWebView.setVisibility(View.VISIBLE);
                mContentTv.setVisibility(View.INVISIBLE);
                mTitleTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //超链接形式的下划线
                ds.setUnderlineText(true);
                //设置超链接的文字颜色
                ds.setColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            }
        },35,41, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Range 42..48 covers 《隐私政策》, starting just after 和 at index 41; end 48 is exclusive, so 了
        // at 48 is not linked.
        builder.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View view) {
                url = DodCoreConfig.YinSiUrl;
                mWebView.loadUrl(url);
                mContentTv.setVisibility(View.INVISIBLE);
                mTitleTv.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //超链接形式的下划线
                ds.setUnderlineText(true);
                //设置超链接的文字颜色
                ds.setColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "blue_2E9EFF")));
            }
        },42,48, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed so taps on the ClickableSpans reach their onClick.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTv.setText(builder);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilding on show lets a show type set while hidden take effect; init also re-creates
        // the WebView client and listeners each time.
        if (!hidden) {
            init();
        }
    }


    // Returns from the policy screen. Only close(true) records consent; the close button passes
    // false.
    private void close(boolean isAgree){
        try {
            if(isAgree){
                DodUserManager.getInstance().setagreeXie(true);
            }
            // The account-center flag is checked before the push type. That branch removes this
            // fragment; the other branches load about:blank first and then use hideToFragment, so
            // the old page is cleared when this fragment is shown again.
            if(isAccountCenterPush) {
                Log.e(TAG, "close: DodAccountCenterFragment");
                DodAccountCenterFragment accountCenterFragment = DodAccountCenterFragment.newInstance();
                DodSdkUtils.removeToFragment(this, accountCenterFragment,
                        getFragmentManager(), DodAccountCenterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }else  if (PushType.loginViewPushType == mPushType){
                Log.e(TAG, "close: DodMobileLoginFragment");
                mWebView.loadUrl("about:blank");
                DodMobileLoginFragment mobileLoginFragment = DodMobileLoginFragment.newInstance();
                DodSdkUtils.hideToFragment(this, mobileLoginFragment,
                        getFragmentManager(), DodMobileLoginFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }else  if( PushType.guestUpGradePushType == mPushType){
                mWebView.loadUrl("about:blank");
                Log.e(TAG, "close: DodGuestMobileBindFragment");
                DodGuestMobileBindFragment guestMobileBindFragment = DodGuestMobileBindFragment.newInstance();
                DodSdkUtils.hideToFragment(this, guestMobileBindFragment,
                        getFragmentManager(), DodGuestMobileBindFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }else{
                // A null push type lands here and goes to mobile login, the same as
                // loginViewPushType.
                mWebView.loadUrl("about:blank");
                DodMobileLoginFragment mobileLoginFragment = DodMobileLoginFragment.newInstance();
                DodSdkUtils.hideToFragment(this, mobileLoginFragment,
                        getFragmentManager(), DodMobileLoginFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }catch (Exception e){
            // Any exception during navigation closes the screen with finish.
            e.printStackTrace();
            finish();
        }
    }

    // Object registered with the WebView under the name "android" in init.
    public class TestJavaScriptInterface {
        @SuppressLint("JavascriptInterface")
        private String testJavaScriptInterface(){
            return "hello javascript";
        }
    }

    // Base handling runs first; only the close button triggers close, without recording consent.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mCloseBtn) {
            close(false);
        }
    }

    // Writes the static flag that close checks before the push type.
    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

}
