/*
 * Drives the login screens as a player would, through SDKProxy.login2, against the server that
 * AccountServerRule runs. start() initialises the SDK from a game activity. login2() starts it if
 * needed, calls login and opens the screen the SDK launched. v, type and click then find, fill and
 * press views by resource name on the visible fragments of that screen. After every action the
 * helpers call AccountServerRule.idle(). answers records "init" and then either the channel and
 * user id from AuthCallback or "failure", and loggedIn builds the list text a successful login
 * should produce.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.i;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileCodeFragment;

import accountserver.AccountServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The login screens, used as a player would, from SDKProxy.login2 against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Each test gets its own server, which it configures through stand.server before the first
     * login2 call.
     */
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    private final List<String> answers = new ArrayList<>();
    private Application app;
    private Activity game;
    /**
     * The activity that open() built last; v only searches the fragments of this activity.
     */
    private Activity screen;

    @Before
    public void startGame() {
        // The application is where Robolectric records the activities the SDK starts, and where
        // string resources are resolved.
        app = RuntimeEnvironment.getApplication();
    }

    /** The game's start: the SDK is initialised. */
    private void start() {
        // This activity is the game that SDK calls are made from; login2 passes it to SDKProxy.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountServerRule.startGame(game, new CloseCallback() {
            @Override
            public void onClose() {
                answers.add("init");
            }
        });
    }

    /** The game's login call; the SDK's screen that opens becomes the current one. */
    private void login2() {
        // Starting lazily lets a test call start() itself and put something in the cache, such as
        // a saved token, before login2 runs.
        if (game == null) {
            start();
        }
        SDKProxy.getInstance().login2(game, "", new AuthCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                answers.add(user.channel + " " + user.userId);
            }

            @Override
            public void onFailure(String reason) {
                answers.add("failure");
            }
        });
        AccountServerRule.idle();
        // open() expects login2 to have started an activity; if none was started,
        // getNextStartedActivity returns null and the test fails on that intent.
        open();
    }

    /** Opens the screen the SDK last started, as the system would. */
    private void open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // The activity class is looked up from the intent's component name and built with that
            // same intent, so its extras reach onCreate; setup() takes it through to resumed.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        AccountServerRule.idle();
    }

    /** The view with this id on the screen shown on top. */
    @SuppressWarnings("unchecked")
    private <T extends View> T v(String id) {
        // Fragments are scanned from last added to first, so a screen pushed on top hides a view
        // with the same id further down; fragments that are not visible are skipped, and ids are
        // resolved by name through ResourceUtils.
        List<Fragment> shown = screen.getFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View root = shown.get(i).isVisible() ? shown.get(i).getView() : null;
            View found = root == null ? null : root.findViewById(ResourceUtils.getId(screen, id));
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id + " shown");
    }

    private void type(String id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void click(String id) {
        View view = v(id);
        // checkedPerformClick throws instead of clicking when the view is disabled or not shown,
        // so pressing a button a player could not reach fails the test.
        assertTrue(id + " can be clicked", shadowOf(view).checkedPerformClick());
        // Idling after each click lets the request and any screen change it starts finish before
        // the next step.
        AccountServerRule.idle();
    }

    private String toast() {
        // Only the latest toast can be read, so each check must come straight after the action
        // that shows its toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(String name, Object... args) {
        // Expected texts are taken from the app's own string resources, looked up by name with the
        // given format arguments, so a change in wording does not break the assertions.
        return app.getString(ResourceUtils.getStringId(app, name), args);
    }

    /** A verified adult's phone account with a password. */
    private AccountServer.Account adult(String mobile, String pwd) {
        AccountServer.Account account = stand.server.addMobileAccount(mobile, pwd);
        account.realname = "张三";
        account.idcard = "11010519491231002X";
        return account;
    }

    private String loggedIn(String mobile) {
        // Matches List.toString of answers after a successful login: "init" from start, then the
        // channel tag and the uin the server stored for that mobile, for example "[init, dameng
        // 42]" when the uin is 42.
        return "[init, dameng " + stand.server.account(mobile).uin + "]";
    }

    /** The SMS screen (the stand-in has no one-key login) to the password screen. */
    private void toPasswordLogin() {
        login2();
        // The agreement box is ticked first, and then the account-login link switches from the SMS
        // screen to the password screen.
        click("dod_agreement_check_box");
        click("dod_account_login_ll");
    }

    private void passwordLogin(String mobile, String pwd) {
        type("dod_account_edt", mobile);
        type("dod_password_edt", pwd);
        click("dod_account_login_tv");
    }

    @Test
    public void savedTokenLogsInBehindTheWaitingDialogWithTheSuccessToast() throws Exception {
        adult("13800000002", "secret1");
        // The token is fetched straight from the server's password-login endpoint, without going
        // through any screen, so the token saved below is one the server accepts.
        HttpURLConnection http = (HttpURLConnection) new URL("http://apiv2.gamesdk.example/login/mobile_pwd?mobile=13800000002&pwd=secret1").openConnection();
        String token;
        try (InputStream in = http.getInputStream()) {
            token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
        start();
        // The token is saved after start() and before login2, so login2 picks it up and logs in
        // without showing any input screen.
        DodCache.getInstance().SaveDataToSP("token", token);
        login2();

        assertEquals(loggedIn("13800000002"), answers.toString());
        assertEquals(string("dod_login_success_desc", "13800000002"), toast());
        // Exactly one dialog, the waiting dialog, was shown, and by the end it has been dismissed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rejectedTokenGoesOnThroughOneKeyToSmsLoginAndTheChooser() {
        // Blocking "flash" and saving a token the server rejects makes login2 fall through to the
        // SMS screen, with no login callback yet.
        stand.server.setBlockLoginType("flash");
        start();
        DodCache.getInstance().SaveDataToSP("token", "expired");
        login2();
        assertTrue(v("dod_mobile_edt").isShown());
        assertEquals("[init]", answers.toString());

        // The auth page's "other login" view, as the one-key SDK was given it.
        Object[] other = OneKeyLoginManager.getInstance().getPortraitConfig().getCustomViews().get(1);
        ((i) other[3]).onClick(app, (View) other[0]);
        // The click above started the chooser screen. On it the button looked up as get_button is
        // invisible, while the other and guest options are shown.
        open();
        assertEquals(View.INVISIBLE, v("get_button").getVisibility());
        assertTrue(v("other_btn").isShown());
        assertTrue(v("guest_btn").isShown());
    }

    @Test
    public void smsCodeLoginWithTheCountdown() {
        login2();
        type("dod_mobile_edt", "13800000001");
        // Asking for a code disables the button and shows a countdown label. After the main
        // looper's clock moves on 60 seconds, the button is enabled again and shows its normal
        // label.
        click("dod_mobile_get_verify_code_tv");
        assertEquals(string("dod_code_sent_tips"), toast());
        TextView getCode = v("dod_mobile_get_verify_code_tv");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith(string("dod_verifycode_countdown")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals(string("dod_get_verify_code"), getCode.getText().toString());

        // The code is the one the server most recently texted to this number.
        type("dod_mobile_verify_code_edt", stand.server.lastSms("13800000001"));
        click("dod_agreement_check_box");
        click("dod_login_btn");
        assertEquals(loggedIn("13800000001"), answers.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void captchaAnswerSendsTheCodeAgain() {
        // When a captcha is required, asking for a code sends no SMS at first; instead web_view
        // loads the captcha page.
        stand.server.setCaptchaRequired(true);
        login2();
        type("dod_mobile_edt", "13800000003");
        click("dod_mobile_get_verify_code_tv");
        assertNull(stand.server.lastSms("13800000003"));
        WebView page = v("web_view");
        assertEquals("http://apiv2.gamesdk.example/captcha.html", shadowOf(page).getLastLoadedUrl());

        // A ticket and random string from the server are passed, as ret 0 JSON, to the "jsBridge"
        // object that the page calls. The SMS is then sent, six characters long, and the countdown
        // disables the get-code button.
        String[] ticket = stand.server.captchaTicket();
        ((DodMobileCodeFragment.JsBridgeUtils) shadowOf(page).getJavascriptInterface("jsBridge"))
                .getData("{\"ret\":0,\"ticket\":\"" + ticket[0] + "\",\"randstr\":\"" + ticket[1] + "\"}");
        AccountServerRule.idle();
        assertEquals(string("dod_code_sent_tips"), toast());
        assertEquals(6, stand.server.lastSms("13800000003").length());
        assertFalse(v("dod_mobile_get_verify_code_tv").isEnabled());
    }

    @Test
    public void guestLoginOffersTheUpgrade() {
        login2();
        click("dod_agreement_check_box");
        click("dod_guest_login_ll");
        // The server stores the new guest account with type 3.
        assertEquals(3, stand.server.account(DodUserManager.getInstance().getUin()).type);
        // getNextStartedActivity removes the intent it returns. Here that intent is
        // DodFcmActivity, with its "ui" extra naming DodGuestUpGradeTipsFragment, and the login
        // screen is finishing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DodFcmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DodGuestUpGradeTipsFragment.class.getName(), next.getStringExtra("ui"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordLogin() {
        adult("13800000004", "secret4");
        toPasswordLogin();
        passwordLogin("13800000004", "secret4");
        assertEquals(loggedIn("13800000004"), answers.toString());
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        toPasswordLogin();
        // On the register screen the fields use ids that differ from the login screens; the code
        // is read from the server after the request.
        click("dod_login_register_tv");
        type("dod_mobile_edt", "13800000005");
        click("dod_get_verify_code_tv");
        type("dod_mobile_code_edt", stand.server.lastSms("13800000005"));
        type("dod_password_edt", "secret5");
        type("dod_pwd_confirm_edit", "secret5");
        click("dod_register_btn");
        assertEquals(loggedIn("13800000005"), answers.toString());
        // The password typed while registering is the one the server stored for the new account.
        assertEquals("secret5", stand.server.account("13800000005").pwd);
    }

    /**
     * Used for both forgotten and forced password setting; the fields on that screen have their
     * own ids, and a success toast is expected at the end.
     */
    private void setPassword(String mobile, String pwd) {
        type("dod_mobile_edt", mobile);
        click("mobile_get_verify_code_btn");
        type("edt_login_code", stand.server.lastSms(mobile));
        type("dod_pwd_edt", pwd);
        type("dod_pwd_confirm_edt", pwd);
        click("get_button");
        assertEquals(string("dod_password_set_tips"), toast());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        adult("13800000006", "old-secret");
        toPasswordLogin();
        click("dod_forget_password_tv");
        setPassword("13800000006", "new-secret");
        passwordLogin("13800000006", "new-secret");
        assertEquals(loggedIn("13800000006"), answers.toString());
    }

    @Test
    public void newPhoneUserIsAskedToSetAPassword() {
        // With a forced password set, an SMS login for a new number does not complete: answers
        // stays "[init]" until a password is set, and afterwards the password login screen is
        // shown.
        stand.server.setForceSetPassword(true);
        login2();
        type("dod_mobile_edt", "13800000007");
        click("dod_mobile_get_verify_code_tv");
        type("dod_mobile_verify_code_edt", stand.server.lastSms("13800000007"));
        click("dod_agreement_check_box");
        click("dod_login_btn");
        assertEquals("[init]", answers.toString());
        setPassword("13800000007", "secret7");
        assertEquals("secret7", stand.server.account("13800000007").pwd);
        assertTrue(v("dod_account_edt").isShown());
    }

    @Test
    public void activationCodeCompletesTheLogin() {
        // With activation required, a password login pauses on the activation screen. A made-up
        // code is refused with a toast and no login, and a code the server issues completes the
        // login.
        stand.server.setActivationRequired(true);
        adult("13800000008", "secret8");
        toPasswordLogin();
        passwordLogin("13800000008", "secret8");
        type("dod_active_active_code_edit", "ABCD1234");
        click("dod_active_confirm_btn");
        assertEquals("激活码无效", toast());
        assertEquals("[init]", answers.toString());

        type("dod_active_active_code_edit", stand.server.newActivationCode());
        click("dod_active_confirm_btn");
        assertEquals(loggedIn("13800000008"), answers.toString());
    }

    @Test
    public void agreementAndPrivacyPages() {
        login2();
        click("xieyi_tv");
        // Each page opens dod_webView on its own URL; the close button is pressed in between, so
        // the second v lookup finds the new page.
        assertEquals(DodCoreConfig.XieyiUrl, shadowOf((WebView) v("dod_webView")).getLastLoadedUrl());
        click("dod_close_rl");
        click("yinsi_tv");
        assertEquals(DodCoreConfig.YinSiUrl, shadowOf((WebView) v("dod_webView")).getLastLoadedUrl());
    }

    @Test
    public void wrongInputsShowTheirMessageAndLogNobodyIn() {
        login2();
        // A seven-digit number shows the length tip at once. A valid code then meets the agreement
        // check first, because the box has not been ticked yet.
        type("dod_mobile_edt", "1380000");
        assertTrue(v("dod_mobile_length_tips_tv").isShown());
        type("dod_mobile_edt", "13800000009");
        click("dod_mobile_get_verify_code_tv");
        String code = stand.server.lastSms("13800000009");
        type("dod_mobile_verify_code_edt", code);
        click("dod_login_btn");
        assertEquals(string("dod_dameng_xieyi_text_tips"), toast());

        click("dod_agreement_check_box");
        // Chooses a code that is certain to differ from the one sent, so the server refuses it.
        type("dod_mobile_verify_code_edt", code.equals("000000") ? "111111" : "000000");
        click("dod_login_btn");
        assertEquals("验证码错误", toast());

        click("dod_account_login_ll");
        // On the password screen the short number is refused with a toast. On the register screen
        // mismatched passwords show the tip and keep the button disabled, so no login happens
        // anywhere.
        passwordLogin("1380000", "secret9");
        assertEquals(string("dod_mobile_phone_num_invalid"), toast());
        click("dod_login_register_tv");
        type("dod_password_edt", "secret9");
        type("dod_pwd_confirm_edit", "secret0");
        assertTrue(v("dod_pwd_different_tips_tv").isShown());
        assertFalse(v("dod_register_btn").isEnabled());
        assertEquals("[init]", answers.toString());
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        login2();
        // Back on the first login screen answers the game with onFailure and closes the screen.
        click("back_button");
        assertEquals("[init, failure]", answers.toString());
        assertTrue(screen.isFinishing());
    }
}
