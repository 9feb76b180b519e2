/*
 * Shows a one-product payment panel and sends the purchase to WeChat or Alipay, or shows an
 * error-tips panel instead when the launching intent carries a nonzero checkFcm. onCreate picks
 * the panel. Only the payment path reads the product extras, builds the hidden WebView and
 * registers the WeChat API, which the pay branches of onClick rely on. A WeChat tap takes the
 * native route (create order, then PayReq) when the host manifest's wxpay meta-data is true, and
 * otherwise loads an H5 order page whose redirects the WebView intercepts. Alipay creates an
 * order, runs PayTask and reports back through mHandler. Outcomes go to DodUserManager, with which
 * this activity registers itself as pay event listener.
 */
package com.galrodex.dodsdk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodPayEventListener;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DodPayActivity extends Activity implements View.OnClickListener, DodPayEventListener {

    private static final String TAG = "DodSDK";

    private TextView v_productName;
    private TextView v_price;
    private TextView v_priceUnit;
    private View mView;

    private String mOrderID;
    private String mPrice;
    private String mProductName;

    private WebView m_webView;

    private Button wxPay;
    private Button zfbPay;
    private TextView mDetailBtn;
    private TextView mCloseBtn;
    private RelativeLayout mCloserl;
    private RelativeLayout mPayPanel;
    private RelativeLayout mErrorTips;
    private TextView mDescTv;

    /**
     * Message.what tag for an Alipay result; it is the only case handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives the Alipay result sent from the runnable built in aliPay. The Handler is created
     * while the activity is constructed, so it uses that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2, which is exactly what aliPay
                    // puts into a SDK_PAY_FLAG message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DodUserManager.getInstance().onPaySuccess(resultInfo);
                    } else {
                        // Any other status, including a missing one (TextUtils.equals(null,
                        // "9000") is false), is reported as a failure with the raw status as
                        // detail. For example, status 6001 gives detail "6001".
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_failed", resultStatus);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private IWXAPI iwxapi; // IWXAPI 是第三方app和微信通信的openapi接口

    /**
     * Called only on the payment path of onCreate. When the error panel is shown, iwxapi stays
     * unset.
     */
    private void register() {
        iwxapi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        iwxapi.registerApp(Constants.WX_APP_ID); // 发起注册
    }

    /**
     * Reads the extras first so the labels below can use them, wires the pay buttons and the close
     * row, then builds a WebView. That WebView is set to GONE and is not added to any layout here.
     * It exists only to load the H5 order page and catch its redirects.
     */
    private void initViewAndData(Intent intent, View view) {
        initData(intent);

        wxPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_wx"));
        zfbPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_zfb"));

        mCloserl = mView.findViewById(ResourceUtils.getId(this, "close_lr"));
        mCloserl.setOnClickListener(this);

        wxPay.setOnClickListener(this);
        zfbPay.setOnClickListener(this);

        v_productName = view.findViewById(ResourceUtils.getId(this, "dod_payment_productName")); // 商品名称栏
        v_price = view.findViewById(ResourceUtils.getId(this, "dod_payment_price")); // 商品价格
        v_priceUnit = view.findViewById(ResourceUtils.getId(this, "dod_payment_priceUnit")); // 商品价格单位
        // An empty or missing extra leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mProductName)) {
            v_productName.setText(mProductName);
        }
        if (!TextUtils.isEmpty(mPrice)) {
            v_price.setText(mPrice);
        }
        // The unit is fixed, whatever the price extra holds.
        v_priceUnit.setText("¥");

        m_webView = new WebView(this);
        m_webView.setVisibility(View.GONE);
        // JavaScript and DOM storage are enabled for the H5 order page; saving passwords is turned
        // off.
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setSavePassword(false);

        m_webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        m_webView.setWebViewClient(new WebViewClient() {
            // Steers the H5 flow by URL. Returning true stops the WebView from loading the URL;
            // returning false lets it load.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                if (urls.startsWith("weixin://wap/pay?")) { // 如果是微信
                    DodSdkUtils.hideProgressDialog();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(urls);
                        intent.setData(content_url);
                        startActivity(intent);
                        DodPayActivity.this.finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                        DodSdkUtils.hideProgressDialog();
                        DodPayActivity.this.finish();
                    }
                    return true;
                } else if (urls.contains("wx.tenpay.com")) {
                    return false;
                } else if (urls.contains("dodret=")) {
                    DodSdkUtils.hideProgressDialog();
                    DodPayActivity.this.finish();
                    return true;
                }
                // All other URLs get WebViewClient's default handling.
                return super.shouldOverrideUrlLoading(view, urls);
            }

            // Any load error of the hidden page dismisses the dialog that wxToPayH5 opened and
            // closes the activity.
            @Override
            @Deprecated
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DodSdkUtils.hideProgressDialog();
                finish();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
                // Same cleanup as a load error: the dialog is hidden and the activity closes.
                DodSdkUtils.hideProgressDialog();
                finish();
            }
        });
    }

    /**
     * Any of the three extras may be null. The order id key is read exactly as written here.
     */
    private void initData(Intent intent) {
        mOrderID = intent.getStringExtra("app_order_id ");
        mPrice = intent.getStringExtra("price");
        mProductName = intent.getStringExtra("product_name");
    }

    /**
     * Dispatches by view identity. The pay buttons and the close row are wired only on the payment
     * path. The detail and close tips are wired in onCreate on both paths.
     */
    @Override
    public void onClick(View v) {
        if (v == wxPay) {
            // The native route needs the host app's manifest application meta-data to hold
            // wxpay=true. A failed lookup, no meta-data or a missing key all leave isWxPay false,
            // which selects the H5 route.
            ApplicationInfo info = null;
            try {
                PackageManager pm = DodCache.getInstance().getApplicationContext().getPackageManager();
                info = pm.getApplicationInfo(DodCache.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            boolean isWxPay = info != null && info.metaData != null && info.metaData.getBoolean("wxpay");

            DodSdkLogger.d(TAG, "isWxPay " + isWxPay);
            if (isWxPay) {
                // Native pay also requires the installed client to report an API level at or above
                // this value. If it does not, only a toast is shown and the activity stays open.
                boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 0x22000001;
                if (isPaySupported) {
                    wxToPay();
                } else {
                    // 提示用户手机没安装微信
                    ToastUtil.getInstance(getApplicationContext()).showToast(ResourceUtils.getStringId(this, "dodsdk_pay_weixin_notinstall"));
                }
            } else {
                wxToPayH5();
            }
        } else if (v == zfbPay) {
            aliPay();
        } else if (v == mCloserl) {
            // Closing reports a cancel with an empty key. If that reaches this activity's
            // onPayCancel, the empty key suppresses the toast.
            DodUserManager.getInstance().onPayCancel("", "");
            finish();
        } else if (v == mDetailBtn) {
            // Opens the configured detail URL in an external viewer in a new task. This activity
            // stays open.
            Intent intent = new Intent();
            intent.setData(Uri.parse(DodCoreConfig.FcmDetailUrl));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v == mCloseBtn) {
            // Closing the error tips finishes the activity without any pay callback.
            finish();
        }
    }

    /**
     * Swaps the payment panel for the error tips. A null or empty descInfo keeps the layout's
     * default text. INVISIBLE keeps the panel's space in the layout.
     */
    private void showPayError(int iResId, String descInfo) {
        if (!TextUtils.isEmpty(descInfo)) {
            mDescTv.setText(descInfo);
        }
        mPayPanel.setVisibility(View.INVISIBLE);
        mErrorTips.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here. The layout is set before the views are looked up, and mPayPanel and
     * mErrorTips must exist before the checkFcm branch toggles them. The listener is also
     * registered before any payment can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        DodCache.getInstance().addActivityRef(this);
        DodUserManager.getInstance().setPayEventListener(this);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mView = layoutInflater.inflate(ResourceUtils.getLayoutId(this, "dod_payment_layout"), null);

        setContentView(mView);

        DodSdkUtils.fitsNotchScreen(this);
        mPayPanel = mView.findViewById(ResourceUtils.getId(this, "paypanl"));
        mErrorTips = mView.findViewById(ResourceUtils.getId(this, "mask_tips_bg"));
        mDescTv = mView.findViewById(ResourceUtils.getId(this, "tips_txt"));
        mDetailBtn = mView.findViewById(ResourceUtils.getId(this, "tips_detail"));
        mDetailBtn.setOnClickListener(this);
        mCloseBtn = mView.findViewById(ResourceUtils.getId(this, "tips_close"));
        mCloseBtn.setOnClickListener(this);

        // checkFcm defaults to 0 when absent, which selects the payment panel. Any other value
        // shows fcmInfo in the tips and skips the payment setup, so the pay buttons, the WebView
        // and iwxapi stay unset.
        int checkFcm = getIntent().getIntExtra("checkFcm", 0);
        String fcmInfo = getIntent().getStringExtra("FcmInfo");
        Log.d(TAG, "FcmInfo: " + fcmInfo);
        if (checkFcm == 0) {
            mPayPanel.setVisibility(View.VISIBLE);
            mErrorTips.setVisibility(View.INVISIBLE);

            initViewAndData(getIntent(), mView);

            // 将该app注册到微信
            register();
        } else {
            showPayError(checkFcm, fcmInfo);
        }
    }

    /**
     * Maps a null object to -3 and a missing or non-integer ret to -4. Callers proceed only on 0.
     * For example, {"ret":0} gives 0 and {} gives -4.
     */
    private int getJsonRet(JSONObject retObj) {
        if (retObj == null) {
            return -3;
        }

        try {
            int ret = retObj.getInt("ret");
            return ret;
        } catch (JSONException e) {
            return -4;
        }
    }

    /**
     * No createOrder request is made here. The WebView loads the order URL, and
     * shouldOverrideUrlLoading drives the rest. An empty URL loads nothing and shows no dialog.
     */
    private void wxToPayH5() {
        String url = DodUserManager.getInstance().getWxCreateOrderH5Url(Constants.PLATFORM_WX_H5);
        if (!TextUtils.isEmpty(url)) {
            // The dialog is hidden by whichever WebView callback ends the flow, or by onDestroy.
            DodSdkUtils.showActivityProgressDialog(this, false);
            Log.e("Unity", "url is " + url);
            // Referer is the configured RefererUrl when one is set, otherwise DodCoreConfig.URL.
            Map<String, String> header = new HashMap<>();
            if (!TextUtils.isEmpty(DodCoreConfig.RefererUrl)) {
                Log.e(TAG, "RefererUrl :" + DodCoreConfig.RefererUrl);
                header.put("Referer", DodCoreConfig.RefererUrl);
            } else {
                header.put("Referer", DodCoreConfig.URL);
            }
            m_webView.loadUrl(url, header);
        }
    }

    /**
     * Asks the server for a WeChat order and copies the order_info fields into a PayReq for
     * iwxapi. The payment result is not handled in this class. Every outcome of onSuccess finishes
     * the activity in its finally block.
     */
    private void wxToPay() {
        DodSdkUtils.showActivityProgressDialog(this, false);
        RequestCallback callback = new RequestCallback() {
            public void onSuccess(Object info) {
                DodSdkUtils.hideProgressDialog();
                try {
                    JSONObject retObj = (JSONObject) info;
                    int ret = getJsonRet(retObj);
                    if (ret == 0) {
                        JSONObject backCode = retObj.getJSONObject("order_info");

                        PayReq req = new PayReq();
                        req.appId = backCode.getString("appid");
                        req.partnerId = backCode.getString("partnerid");
                        req.prepayId = backCode.getString("prepayid");
                        req.nonceStr = backCode.getString("noncestr");
                        req.timeStamp = backCode.getString("timestamp");
                        req.packageValue = backCode.getString("package");
                        req.sign = backCode.getString("sign");

                        iwxapi.sendReq(req);
                    } else {
                        String errorInfo = retObj.getString("info");
                        Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_ret_error", "" + ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DodUserManager.getInstance().onPayCancel("dodsdk_pay_parse_create_order_error", e.toString());
                } finally {
                    DodPayActivity.this.finish();
                }
            }

            // A request failure passes info.toString() as the detail and closes the activity.
            public void onFail(Object info) {
                // handle error
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_net_error", info.toString());
                DodPayActivity.this.finish();
            }
        };

        DodUserManager.getInstance().createOrder(this, Constants.PLATFORM_WX, callback);
    }

    /**
     * Asks the server for an Alipay order. It then hands PayTask.payV2 to DodSdkEngine.post
     * instead of calling it inside this callback. payV2's result Map reaches mHandler for the 9000
     * check.
     */
    private void aliPay() {
        DodSdkUtils.showActivityProgressDialog(this, false);
        RequestCallback callback = new RequestCallback() {
            public void onSuccess(Object info) {
                // The progress dialog is not hidden in this callback. Finishing leads to
                // onDestroy, which hides it.
                try {
                    JSONObject retObj = (JSONObject) info;
                    int ret = getJsonRet(retObj);
                    if (ret == 0) {
                        final String orderInfo = retObj.getString("order_info");
                        DodSdkLogger.i(TAG, "orderinfo:" + orderInfo.toString());
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(DodPayActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                DodSdkLogger.i(TAG, result.toString());
                                Message msg = Message.obtain();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        DodSdkEngine.post(payRunnable);
                        // The activity finishes right after posting, before the payment completes.
                        // The result arrives later through mHandler.
                        DodPayActivity.this.finish();
                    } else {
                        String errorInfo = retObj.getString("info");
                        Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_ret_error", "" + ret);
                        DodPayActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DodPayActivity.this.finish();
                    DodUserManager.getInstance().onPayCancel("dodsdk_pay_parse_create_order_error", e.toString());
                }
            }

            public void onFail(Object info) {
                // handle error
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_net_error", info.toString());
                DodPayActivity.this.finish();
            }
        };

        DodUserManager.getInstance().createOrder(this, Constants.PLATFORM_ALIPAY, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the dialog on every exit, including paths that do not hide it themselves, such as
     * aliPay's success path.
     */
    @Override
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Listener callback that only dismisses the progress dialog.
     */
    @Override
    public void onPaySuccess(String result) {
        DodSdkUtils.hideProgressDialog();
    }

    /**
     * An empty resKey, as the close row sends, shows nothing. Otherwise resKey names a string
     * resource, and its text is shown with the detail in parentheses. For example,
     * dodsdk_pay_failed with detail 4000 shows that string followed by "(4000)".
     */
    @Override
    public void onPayCancel(String resKey, String detail) {
        DodSdkUtils.hideProgressDialog();
        if (!TextUtils.isEmpty(resKey)) {
            String errMsg = getApplicationContext().getResources().getString(ResourceUtils.getStringId(getApplicationContext(), resKey));
            ToastUtil.getInstance(getApplicationContext()).showLoginSuccessToast(errMsg + "(" + detail + ")", Toast.LENGTH_LONG);
        }
    }
}
