/*
 * UnsupportedPurchaseSdk.pay2 always calls onFailure here; onSuccess carries a PayOrder.
 */
package com.calralix.game.sdkcommon;

/**
 * 定义渠道SDK的调用中，支付回调用到的接口
 */
public abstract class PayCallback {

    public void onSuccess(PayOrder result) {}

    public void onFailure(String reason) {}

}
