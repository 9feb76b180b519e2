/*
 * Receives WeChat's callback intents, maps the pay response code to DodUserManager's success or
 * cancel calls, then closes the SDK's tracked activities. onCreate and onNewIntent both pass the
 * current intent to handleIntent, which calls back onReq or onResp. onNewIntent reuses the static
 * mIWXAPI that onCreate creates, so onCreate must have run first. ERR_OK reports success with an
 * empty result. Auth-denied and user-cancel each get their own resource key. Any other code
 * reports dodsdk_pay_failed with the numeric code as detail.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DodPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
        Log.i("DodSDK", getClass().getSimpleName() + " onCreate");
        DodCache.getInstance().addActivityRef(this);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // 处理微信回调的Intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    // 请求回调
    @Override
    public void onReq(BaseReq req) {
        Log.i("DodSDK", getClass().getSimpleName() + " onReq");
        // A request from WeChat is not processed; it only closes the tracked activities.
        DodUserManager.getInstance().finishActivities();
    }

    // 结果回调
    @Override
    public void onResp(BaseResp resp) {
        Log.i("DodSDK", getClass().getSimpleName() + " onResp:" + resp.errCode);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_wx_auth_denied", "");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_user_cancel", "");
                break;
            case BaseResp.ErrCode.ERR_OK:
                DodUserManager.getInstance().onPaySuccess("");
                break;
            default:
                // For example, errCode -1 gives detail "-1".
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_failed", ""+resp.errCode);
                break;
        }
        DodUserManager.getInstance().finishActivities();
    }
}
