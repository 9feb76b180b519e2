/*
 * Drives the DaMeng channel the way a game does, through SDKProxy, against the AccountServer that
 * the rule starts and routes HTTP to. start() runs the game's init with
 * AccountServerRule.startGame, so answers always begins with the init answer. login() calls
 * login2, completes an SMS login at the server and waits until the AuthCallback has the user.
 * Tests then check the screens the channel starts from the activity, the DodUserManager and
 * ConstantsRoleInfo values, and what XHADMethod recorded.
 */
package com.calralix.sdks.dameng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.calralix.game.sdkcommon.ServiceCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.galrodex.dodsdk.AccountServerRule;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xh.ad.XHADMethod;

/** The DaMeng channel as a game reaches it through SDKProxy, with the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DaMengChannelTest {
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    private final List<String> answers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private SDKProxy proxy;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onOpen records a failed init and onClose a finished one, so answers[0] tells which
        // happened; tests that read later answers count from index 1.
        proxy = AccountServerRule.startGame(activity, new CloseCallback() {
            @Override
            public void onOpen() {
                answers.add("init failed");
            }

            @Override
            public void onClose() {
                answers.add("init");
            }
        });
    }

    private UserInfo login() throws Exception {
        // A one-slot array lets the anonymous callback hand the user back; it stays null until
        // onSuccess runs.
        final UserInfo[] user = new UserInfo[1];
        proxy.login2(activity, "", new AuthCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                user[0] = info;
            }
        });
        // The idle lets login2 start its login screen before the SMS login is driven; await then
        // keeps idling in real time for up to 10 seconds until onSuccess has run, and the assert
        // fails if it never does.
        AccountServerRule.idle();
        stand.smsLogin("13800000001");
        assertTrue(AccountServerRule.await(() -> user[0] != null, 10));
        return user[0];
    }

    @Test
    public void checkPermissionsRunsInitAndAnswersClose() {
        assertEquals("[init]", answers.toString());
    }

    @Test
    public void loginOpensTheLoginScreenAndAnswersTheAccount() throws Exception {
        UserInfo user = login();
        assertEquals(DodLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The uin is the server's own id for the number, so userId and openId both come from the
        // server account, while the token is the one DodUserManager holds.
        String uin = stand.server.account("13800000001").uin;
        assertTrue(user.loggedIn);
        assertEquals("dameng", user.channel);
        assertEquals(uin, user.userId);
        assertEquals(uin, user.openId);
        assertEquals(DodUserManager.getInstance().getToken(), user.token);
        assertTrue(user.token.length() > 0);
    }

    @Test
    public void payOpensThePaymentScreenOrFailsWithoutProductName() throws Exception {
        login();
        // Clearing drops the login screen started by login(), so the next started activity can
        // only come from pay2.
        shadowOf(activity).clearNextStartedActivities();
        PayCallback payCallback = new PayCallback() {
            @Override
            public void onSuccess(PayOrder order) {
                answers.add("paid");
            }

            @Override
            public void onFailure(String reason) {
                answers.add(reason);
            }
        };
        // Without productName pay2 fails at once, with no idle needed: answers[0] is init, so the
        // failure text is answers[1], and no screen is started.
        proxy.pay2(activity, 648, 1, "gem60", new JSONObject().put("orderId", "A123"), payCallback);
        assertEquals("参数错误", answers.get(1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        proxy.pay2(activity, 648, 1, "gem60",
                new JSONObject().put("orderId", "A123").put("productName", "60 gems"), payCallback);
        // With productName the payment screen is started after the idle; the amount 648 reaches it
        // as the price string 6, and productName as product_name.
        AccountServerRule.idle();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(DodPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("60 gems", pay.getStringExtra("product_name"));
        assertEquals("6", pay.getStringExtra("price"));
    }

    @Test
    public void rolesReachTheDodSdkAndXh() {
        // The int level 35 and server id 7 arrive in ConstantsRoleInfo as the strings 35 and 7.
        proxy.reportRoleInfo(activity, "r1", "Hero", 35, 7, "Server 7");
        assertEquals("r1", ConstantsRoleInfo.RoleId);
        assertEquals("35", ConstantsRoleInfo.RoleLevel);
        assertEquals("7", ConstantsRoleInfo.AreaID);

        XHADMethod xh = XHADMethod.getInstance();
        // Each later call lands in its own part of XHADMethod's record: role level, pay info and
        // pay channel, register info, then user id.
        proxy.reportRoleLevel(activity, "r1", "Hero", 36, "7", "Server 7", 2, 1);
        assertEquals(36, xh.getRoleData().getRoleLevel());
        proxy.reportOrder(activity, "alipay", "u1", "T1", 600, "gem", "gem60", "60 gems", "7", "Server 7", "r1", "Hero", 36);
        assertEquals("T1", xh.getPayInfo().getTradeNo());
        assertEquals("alipay", xh.getPayChannel());
        proxy.onLoginResult(activity, "dameng", true, "u1");
        assertEquals("u1", xh.getRegisterInfo().getUserId());
        proxy.setUserId(activity, "u2");
        assertEquals("u2", xh.getUserId());
    }

    @Test
    public void xhHearsNoLogoutExitOrRestartFromLowMemoryReadinessOrPreload() {
        XHADMethod xh = XHADMethod.getInstance();
        // setUserId is the last call XH hears: after onLowMemory, preloadAds and onSdkReady both
        // its user id and its last call are still the ones setUserId left.
        proxy.setUserId(activity, "u2");
        proxy.onLowMemory(activity);
        proxy.preloadAds(activity);
        new SDKImpl().onSdkReady(activity);
        assertEquals("u2", xh.getUserId());
        assertEquals("login u2", xh.getLastCall());
    }

    @Test
    public void logoutOpensTheAccountCenterAndTellsTheServiceListener() throws Exception {
        login();
        proxy.setServiceListener(activity, new ServiceCallback() {
            @Override
            public void onLogout() {
                answers.add("logout");
            }
        });
        // With the login screen cleared, the next started activity after the idle is the account
        // screen opened by initSdkAndRunOnMainThread.
        shadowOf(activity).clearNextStartedActivities();
        proxy.initSdkAndRunOnMainThread(activity);
        AccountServerRule.idle();
        assertEquals(DodAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A logout inside DodUserManager reaches the game's ServiceCallback; it is read as the
        // newest entry, after init.
        DodUserManager.getInstance().logout();
        assertEquals("logout", answers.get(answers.size() - 1));
    }

    @Test
    public void gettersAnswerThroughTheChannel() {
        // These need no login: getAccountInfo gives the app's package name, getUserToken and
        // getSdkInfo fixed values, and getOaid an empty string in this setup.
        assertEquals(app.getPackageName(), proxy.getAccountInfo(activity));
        assertEquals("game-demo", proxy.getUserToken(activity));
        assertEquals("dameng", proxy.getSdkInfo(activity, "TrackChannel"));
        assertEquals("", proxy.getOaid());
    }
}
