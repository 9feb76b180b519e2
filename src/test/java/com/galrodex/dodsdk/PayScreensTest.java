/*
 * Drives the payment screens from SDKProxy.pay2, against the server that AccountServerRule runs,
 * after the SDK is started and "init" is removed from answers. login(birth) logs in by SMS an
 * account whose ID number has that birth date. pay() calls pay2, records "paid" or "failed"
 * labels, and builds the DodPayActivity it started. Helpers press the Alipay button or send a
 * WeChat result to the entry activity. The @After step resets PayTask's answer-paid setting, which
 * is held outside any one test, so a paid answer cannot reach the next test.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import accountserver.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The payment screens from SDKProxy.pay2, against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    private final List<String> answers = new ArrayList<>();
    private Application app;
    private Activity game;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountServerRule.startGame(game, new CloseCallback() {
            @Override
            public void onClose() {
                answers.add("init");
            }
        });
        // "init" must already be recorded when startGame returns; it is then cleared, so answers
        // holds only pay callbacks.
        assertEquals("[init]", answers.toString());
        answers.clear();
    }

    @After
    public void unpaid() {
        // setAnswerPaid is a static call on PayTask, so it is reset after every test.
        PayTask.setAnswerPaid(false);
    }

    /** An ID number (with its check character) of someone born on that day. */
    private static String idcard(LocalDate birth) {
        // Builds the first 17 characters: a six-digit prefix, the birth date as yyyyMMdd from
        // BASIC_ISO_DATE, and the sequence "001".
        String id = "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        // Each of the first 17 digits is multiplied by its weight and the products are summed; the
        // remainder of that sum divided by 11 picks the check character from "10X98765432", so a
        // remainder of 0 gives '1' and 2 gives 'X'.
        int sum = 0, weights[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return id + "10X98765432".charAt(sum % 11);
    }

    /** SMS-code login as the mobile login screen drives it, for an account real-named as born then. */
    private void login(LocalDate birth) {
        // Service hours of 0 to 24 keep a test from being blocked by the time of day it runs. The
        // account has an empty password, and its name and ID number are set on it directly.
        AccountServer.Account account = stand.server.setServiceHours(0, 24).addMobileAccount("13800138000", "");
        account.realname = "张三";
        account.idcard = idcard(birth);
        stand.smsLogin("13800138000");
        assertTrue(DodUserManager.getInstance().isLogined());
    }

    /** pay2 as a game calls it; the pay screen it opens, or null. */
    private DodPayActivity pay() throws Exception {
        // pay2 is given 600, 1, the product id "gem60" and JSON with the game's orderId and
        // productName. Success records "paid" plus result.productId; failure records "failed" plus
        // the reason, which can be empty.
        SDKProxy.getInstance().pay2(game, 600, 1, "gem60", new JSONObject().put("orderId", "G1").put("productName", "60钻石"),
                new PayCallback() {
                    @Override
                    public void onSuccess(PayOrder result) {
                        answers.add("paid " + result.productId);
                    }

                    @Override
                    public void onFailure(String reason) {
                        answers.add("failed " + reason);
                    }
                });
        AccountServerRule.idle();
        // getNextStartedActivity returns null when pay2 started nothing, which
        // payWhileLoggedOutAnswersFailure relies on.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(DodPayActivity.class, next).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getId(activity, id));
    }

    private DodPayActivity payWithAlipay() throws Exception {
        login(LocalDate.now().minusYears(30));
        DodPayActivity screen = pay();
        assertEquals("60钻石", ((TextView) view(screen, "dod_payment_productName")).getText().toString());
        // The 600 given to pay2 shows as "6" on the screen and is stored as "6" in the order.
        assertEquals("6", ((TextView) view(screen, "dod_payment_price")).getText().toString());
        view(screen, "dod_payment_bt_zfb").performClick();
        AccountServerRule.idle();
        // The pay screen finishes once the Alipay step returns, whether or not the payment went
        // through.
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void alipayUnpaidAnswersFailure() throws Exception {
        payWithAlipay();

        // An unpaid Alipay answer gives failure with reason 6001 and a matching toast. The
        // server's first order holds the pay type, the game's order id, the product id, the price
        // and the product name.
        assertEquals("[failed 6001]", answers.toString());
        assertEquals("支付失败(6001)", ShadowToast.getTextOfLatestToast());
        Map<String, String> order = stand.server.orders().get(0);
        assertEquals(Arrays.asList("alipay_order", "G1", "gem60", "6", "60钻石"), Arrays.asList(order.get("pay_type"),
                order.get("app_order_id"), order.get("productid"), order.get("price"), order.get("product_name")));
    }

    @Test
    public void alipayPaidAnswersSuccessWithTheOrder() throws Exception {
        PayTask.setAnswerPaid(true);
        payWithAlipay();

        String orderId = stand.server.orders().get(0).get("order_id");
        assertEquals(1, answers.size());
        // There is exactly one answer. Its productId part starts with "paid app_id=" and includes
        // out_trade_no set to the order id the server issued.
        assertTrue(answers.get(0), answers.get(0).startsWith("paid app_id=") && answers.get(0).contains("out_trade_no=" + orderId));
    }

    @Test
    public void wechatSaysNotInstalledWithoutMetaDataLoadsTheH5OrderAndCloseAnswersFailure() throws Exception {
        login(LocalDate.now().minusYears(30));
        DodPayActivity screen = pay();
        view(screen, "dod_payment_bt_wx").performClick();
        AccountServerRule.idle();

        // With WeChat reported as not installed, the first press only shows this toast and gives
        // the game no answer.
        assertEquals("未安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        // A host without manifest meta-data gets the H5 order page behind the waiting dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // With the meta-data removed, the second press shows the waiting dialog with no answer.
        // Closing the screen then gives failure with an empty reason and finishes the screen.
        view(screen, "dod_payment_bt_wx").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answers.isEmpty());
        view(screen, "close_lr").performClick();
        assertEquals("[failed ]", answers.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void minorsRefusedOrderShowsTheTipInsteadOfPayButtons() throws Exception {
        // With minor payment refused, a buyer aged 15 gets the tip text in place of both pay
        // buttons, and no order is created.
        stand.server.setRefuseMinorPay(true);
        login(LocalDate.now().minusYears(15));
        DodPayActivity screen = pay();

        assertEquals("根据国家规定，未成年人充值受限", ((TextView) view(screen, "tips_txt")).getText().toString());
        assertTrue(view(screen, "tips_txt").isShown());
        assertFalse(view(screen, "dod_payment_bt_wx").isShown());
        assertFalse(view(screen, "dod_payment_bt_zfb").isShown());
        assertTrue(stand.server.orders().isEmpty());
    }

    /** What WeChat sends back to <package>.wxapi.WXPayEntryActivity, started as the system would. */
    private Activity wechatAnswers(int errCode) throws Exception {
        // Builds the PayResp bundle that WeChat would return, marked with the message token, and
        // sends it to the package's wxapi entry class through MMessageActV2.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx0001";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager, and the class built is
        // activityInfo.targetActivity. The test therefore relies on that manifest entry naming a
        // target activity.
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        return Robolectric.buildActivity(Class.forName(entry.activityInfo.targetActivity).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void wechatResultReachesTheGameAndClosesTheScreens() throws Exception {
        login(LocalDate.now().minusYears(30));
        // The first pay screen is closed without paying, which records "failed " with an empty
        // reason.
        view(pay(), "close_lr").performClick();
        Thread.sleep(2000); // pay() ignores a second call within 2 s of the first
        DodPayActivity screen = pay();

        Activity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // ERR_OK reaches the game as "paid " with an empty productId, and both the pay screen and
        // the entry activity finish.
        assertEquals("[failed , paid ]", answers.toString());
        assertTrue(screen.isFinishing());
        assertTrue(entry.isFinishing());

        // A cancel result with no pay screen open still finishes the entry activity, adds a third
        // "failed " and shows the cancel toast with empty brackets.
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("[failed , paid , failed ]", answers.toString());
        assertEquals("已取消支付()", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payInfoFromTheGameOpensThePayScreen() throws Exception {
        login(LocalDate.now().minusYears(30));
        // DodSDKApi.pay takes the order as JSON fields and opens DodPayActivity straight away,
        // with no callback until the player acts.
        DodSDKApi.pay(game, new JSONObject().put("product_id", "gem60").put("app_order_id", "G2").put("price", 6)
                .put("product_name", "60钻石").put("product_number", 1).put("extra_info", "G2_1"));

        assertEquals(DodPayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void payWhileLoggedOutAnswersFailure() throws Exception {
        // Without a login, pay2 starts no screen and answers at once with failure and an empty
        // reason.
        assertNull(pay());
        assertEquals("[failed ]", answers.toString());
    }
}
