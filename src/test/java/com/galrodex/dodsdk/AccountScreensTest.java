/*
 * Tests the account screens a game reaches through SDKProxy once a user has logged in at the
 * AccountServer the rule runs. init() starts the game and records its init and logout answers in
 * game. login() calls login2 and attaches a LoginScreen, so DodLoginBaseFragment's handling of the
 * login answer has a screen to run on, then logs in as guest or by SMS code. Each test opens the
 * screen the SDK last started with open() and acts on it through view(), click() and type(), which
 * find views by resource name inside the fragment tagged with its class name. click() idles after
 * every tap, so server round trips and the screens they open are done before the next assertion.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.ServiceCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestMobileBindFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodKeFuFragment;
import com.galrodex.dodsdk.view.fragment.DodLoginBaseFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileChangeFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileReSetPasswordFragment;
import com.galrodex.dodsdk.view.fragment.DodMobileUnbindFragment;
import com.galrodex.dodsdk.view.fragment.DodXieyiFragment;
import com.qiyukf.unicorn.api.Unicorn;

import accountserver.AccountServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The account screens as a game reaches them through SDKProxy after a login at the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    /**
     * The game's own answers in order: init, login with the user id, login failed with the reason,
     * logout.
     */
    private final List<String> game = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with the test instance, before the rule resets the SDK and starts the server; only
     * init() brings the SDK to this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private SDKProxy proxy;
    /**
     * The controller of the screen open() built last, kept so a test can close that screen itself.
     */
    private ActivityController<? extends Activity> opened;
    /**
     * Real-name answers as the SDK's listener hears them, apart from the game's answers; a test
     * installs realNameListener with DodSDKApi.setRealNameListen before logging in.
     */
    private final List<String> real = new ArrayList<>();
    private final DodRealNameCallback realNameListener = new DodRealNameCallback() {
        @Override
        public void onRealNameSuccess(String info) {
            real.add("real name " + info);
        }

        @Override
        public void onRealNameFailure(String info) {
            real.add("real name failed " + info);
        }
    };

    /**
     * Stands in for the SMS login screen (tested with the login screens), which login() drives as
     * DodMobileLoginFragment drives DodUserManager: each login answer gets the base class's own
     * handling (loginTips and the screens it opens), as that screen inherits it.
     */
    public static class LoginScreen extends DodLoginBaseFragment {
        /**
         * An empty layout is enough: only the inherited login handling is wanted, not any view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /** The game's start: init through SDKProxy with the stand-in's config as the test set it. */
    private void init() {
        proxy = AccountServerRule.startGame(activity, new CloseCallback() {
            @Override
            public void onClose() {
                game.add("init");
            }
        });
        // The service listener is set before any login, so a later logout from any screen, such as
        // switch account or a phone change, shows up in game.
        proxy.setServiceListener(activity, new ServiceCallback() {
            @Override
            public void onLogout() {
                game.add("logout");
            }
        });
        // Idle so whatever init posted, requests and answers, has run before the test continues.
        AccountServerRule.idle();
    }

    /** login2 as the game calls it; the login screen it opens is answered as DodMobileLoginFragment does. */
    private void login(String mobile) {
        proxy.login2(activity, "", new AuthCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                game.add("login " + info.userId);
            }

            @Override
            public void onFailure(String reason) {
                game.add("login failed " + reason);
            }
        });
        // login2 starts the login activity during the idle; started() consumes that intent, so a
        // later started() sees only screens opened after the login.
        AccountServerRule.idle();
        assertEquals(DodLoginActivity.class.getName(), started().getComponent().getClassName());
        // commitNow adds the LoginScreen at once, so it is attached when the login answer arrives
        // and can open the follow-up screens.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new LoginScreen()).commitNow();
        DodUserManager manager = DodUserManager.getInstance();
        // A null mobile means a guest login; otherwise the SMS code from the server's inbox
        // completes a mobile login.
        if (mobile == null) {
            manager.guestLogin();
        } else {
            stand.smsLogin(mobile);
        }
        // After this idle the follow-up screen the login answer opened, if any, waits in the app's
        // started activities for open().
        AccountServerRule.idle();
    }

    @Test
    public void accountCenterShowsTheAccountAndSwitchAccountLogsTheGameOut() throws Exception {
        // The account has a password, but login() still signs in with the SMS code.
        stand.server.addMobileAccount("13800000001", "secret1");
        init();
        login("13800000001");
        String uin = stand.server.account("13800000001").uin;
        assertEquals("[init, login " + uin + "]", game.toString());

        // After a login onPostLogin opens the account center, which shows the bound number, the
        // version string and the change-phone label.
        proxy.onPostLogin(activity);
        Activity center = open();
        Class<?> screen = DodAccountCenterFragment.class;
        assertEquals("13800000001", this.<TextView>view(center, screen, "dod_mobile_tv").getText().toString());
        assertEquals("V4.4.6", this.<TextView>view(center, screen, "version").getText().toString());
        assertEquals(string("dod_change_bind_phone"), this.<TextView>view(center, screen, "zhsj").getText().toString());
        assertEquals(View.VISIBLE, view(center, screen, "dod_contact_service_rl").getVisibility());
        // With both flags false checkBindMob answers the bound number.
        assertEquals("13800000001", DodSDKApi.checkBindMob(false, false));

        // Privacy and user agreement each open DodXieyiFragment with their own DodCoreConfig URL;
        // closing it returns to the center, which matters because click() asserts the next row is
        // shown.
        click(center, screen, "dod_privacy_rl");
        assertEquals(DodCoreConfig.YinSiUrl, shadowOf(this.<WebView>view(center, DodXieyiFragment.class, "dod_webView")).getLastLoadedUrl());
        click(center, DodXieyiFragment.class, "dod_close_rl");
        click(center, screen, "dod_user_agreement_rl");
        assertEquals(DodCoreConfig.XieyiUrl, shadowOf(this.<WebView>view(center, DodXieyiFragment.class, "dod_webView")).getLastLoadedUrl());
        click(center, DodXieyiFragment.class, "dod_close_rl");
        // The reset-password screen is only opened and left again with its back button.
        click(center, screen, "dod_reset_pwd_rl");
        click(center, DodMobileReSetPasswordFragment.class, "dod_Back_rl");

        // Switch account finishes the center, logs DodUserManager out, and the game's service
        // listener hears logout.
        click(center, screen, "dod_switch_account_rl");
        assertTrue(center.isFinishing());
        assertFalse(DodUserManager.getInstance().isLogined());
        assertEquals("[init, login " + uin + ", logout]", game.toString());
    }

    @Test
    public void accountCenterLoggedOutOpensTheLoginScreen() {
        // Without a login onPostLogin starts the login activity instead of the account center.
        init();
        proxy.onPostLogin(activity);
        assertEquals(DodLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void guestBindsAPhoneFromTheUpgradeTipAndTheBindListenerHearsIt() throws Exception {
        init();
        // The bind listener is set before the guest login and hears the failed and the successful
        // bind, in that order.
        final List<String> bind = new ArrayList<>();
        DodSDKApi.setBindMobListen(new DodBindMobCallback() {
            @Override
            public void onBingMobSuccess(String mobile) {
                bind.add("bound " + mobile);
            }

            @Override
            public void onBindMobFailure(String info) {
                bind.add("failed " + info);
            }
        });
        login(null);
        String uin = DodUserManager.getInstance().getUin();
        // A guest login adds no login entry to game, so only init is there.
        assertEquals("[init]", game.toString());

        // The screen after a guest login shows the upgrade tip; its button leads to the phone bind
        // form.
        Activity fcm = open();
        assertEquals(string("dod_account_guest_tip_str"),
                this.<TextView>view(fcm, DodGuestUpGradeTipsFragment.class, "dod_tips_content_tv").getText().toString());
        click(fcm, DodGuestUpGradeTipsFragment.class, "dod_update_account_tv");
        Class<?> screen = DodGuestMobileBindFragment.class;
        click(fcm, screen, "dod_agreement_check_box");
        type(fcm, screen, "dod_mobile_edt", "13800000002");
        // Asking for a code sends an SMS the server keeps; lastSms reads it back after the click's
        // idle.
        click(fcm, screen, "dod_mobile_get_verify_code_tv");
        assertEquals(string("dod_code_sent_tips"), ShadowToast.getTextOfLatestToast());
        String code = stand.server.lastSms("13800000002");

        // A code sure to differ from the sent one: 000000 unless that was sent, then 111111, so
        // confirming fails with the server's toast and the account stays without a number.
        type(fcm, screen, "dod_code_edt", code.equals("000000") ? "111111" : "000000");
        click(fcm, screen, "dod_confirm_btn");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", stand.server.account(uin).mobile);

        // With the right code the server binds the number to the guest's uin and the listener
        // hears it.
        type(fcm, screen, "dod_code_edt", code);
        click(fcm, screen, "dod_confirm_btn");
        assertEquals("13800000002", stand.server.account(uin).mobile);
        assertEquals("[failed 验证码错误, bound 13800000002]", bind.toString());
        // The guest has no real name yet: that screen follows.
        assertNotNull(view(fcm, DodAccountRealNameAgainFragment.class, "dod_real_name_edt"));
    }

    @Test
    public void changePhoneVerifiesTheOldNumberThenBindsTheNewOneAndLogsOut() throws Exception {
        stand.server.addMobileAccount("13800000003", "secret1");
        init();
        login("13800000003");
        String uin = DodUserManager.getInstance().getUin();
        // showAccountCenter starts the center from the activity; open() builds that screen from
        // the started intent.
        DodSDKApi.showAccountCenter(activity);
        Activity center = open();
        // The change takes two steps: the unbind screen proves the old number with its code, then
        // the change screen binds the new number with its own code.
        click(center, DodAccountCenterFragment.class, "dod_update_account_rl");

        Class<?> unbind = DodMobileUnbindFragment.class;
        assertEquals("当前手机号: 13800000003", this.<TextView>view(center, unbind, "dod_mobile_edt").getText().toString());
        click(center, unbind, "dod_mobile_get_verify_code_tv");
        // Each code is read from the server's inbox for that number right after it was asked for.
        type(center, unbind, "dod_code_edt", stand.server.lastSms("13800000003"));
        click(center, unbind, "dod_confirm_btn");

        Class<?> change = DodMobileChangeFragment.class;
        type(center, change, "dod_mobile_edt", "13800000004");
        click(center, change, "dod_mobile_get_verify_code_tv");
        type(center, change, "dod_code_edt", stand.server.lastSms("13800000004"));
        // Binding the new number ends the session: the center finishes, and the game hears logout
        // through its service listener.
        click(center, change, "dod_confirm_btn");
        assertEquals("13800000004", stand.server.account(uin).mobile);
        assertEquals(string("dod_mobile_verified_tips"), ShadowToast.getTextOfLatestToast());
        assertTrue(center.isFinishing());
        assertEquals("[init, login " + uin + ", logout]", game.toString());
    }

    @Test
    public void realNameAfterLoginChecksNameAndIdBeforeSendingAndTheGameHearsTheAnswer() throws Exception {
        init();
        // The real-name listener is set before login, so it is in place when the real-name screen
        // opens.
        DodSDKApi.setRealNameListen(realNameListener);
        login("13800000005");
        String uin = DodUserManager.getInstance().getUin();
        // The screen opened after this login is the real-name form.
        Activity realName = open();
        Class<?> screen = DodAccountRealNameAgainFragment.class;

        // Confirming with nothing typed is refused on the screen with the name-error toast.
        click(realName, screen, "dod_confirm_btn");
        assertEquals(string("dod_account_center_realname_nameerror"), ShadowToast.getTextOfLatestToast());
        type(realName, screen, "dod_real_name_edt", "张三");
        // A 17-digit id number is refused on the screen with the id-error toast; nothing reaches
        // the server, so its realname stays empty and no birthday is set.
        type(realName, screen, "dod_id_card_edt", "11010119900307123");
        click(realName, screen, "dod_confirm_btn");
        assertEquals(string("dod_account_center_realname_iderror"), ShadowToast.getTextOfLatestToast());
        assertEquals("", stand.server.account(uin).realname);
        assertEquals("", DodUserManager.getInstance().getUserBirthDay());

        // An 18-digit number passes the screen's check and is sent; the server stores name and
        // number, the listener hears ok, and the user is not marked as a minor.
        type(realName, screen, "dod_id_card_edt", "110101199003071233");
        click(realName, screen, "dod_confirm_btn");
        assertEquals("张三", stand.server.account(uin).realname);
        assertEquals("110101199003071233", stand.server.account(uin).idcard);
        assertEquals("[real name ok]", real.toString());
        assertFalse(DodUserManager.getInstance().getIsNotAdult());
        // The game hears login a second time once the real name is set, and the form finishes.
        assertEquals("[init, login " + uin + ", login " + uin + "]", game.toString());
        assertTrue(realName.isFinishing());
    }

    @Test
    public void nppaRealNameFromTheAccountCenterTellsTheListenerWhatTheServerAnsweredAndLogsNoIdNumber() throws Exception {
        // With setNppaRealName(1) the server answers the request, and its failure text is both the
        // toast and the listener's info.
        stand.server.setNppaRealName(1);
        init();
        DodSDKApi.setRealNameListen(realNameListener);
        login("13800000006");
        String uin = DodUserManager.getInstance().getUin();
        // started() consumes the screen the login opened, so open() below builds the account
        // center started by showAccountCenter.
        started();
        DodSDKApi.showAccountCenter(activity);
        Activity center = open();
        click(center, DodAccountCenterFragment.class, "dod_real_name_rl");
        Class<?> screen = DodAccountRealNameAgainFragment.class;

        type(center, screen, "dod_real_name_edt", "李四");
        type(center, screen, "dod_id_card_edt", "110101199003071234");
        click(center, screen, "dod_confirm_btn");
        assertEquals("身份证号错误", ShadowToast.getTextOfLatestToast());
        assertEquals("[real name failed 身份证号错误]", real.toString());
        // After a refused number no certificate name is stored in DodUserManager.
        assertEquals("", DodUserManager.getInstance().getCertificName());

        type(center, screen, "dod_id_card_edt", "110101199003071233");
        click(center, screen, "dod_confirm_btn");
        assertEquals("李四", stand.server.account(uin).realname);
        assertEquals("[real name failed 身份证号错误, real name ok]", real.toString());
        // The accepted request leaves DodUserManager's real-name state at 1.
        assertEquals(1, DodUserManager.getInstance().getRealNameState());
        assertTrue(center.isFinishing());
        // No log message may contain the accepted id number or the name typed on the form.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("110101199003071233") || log.msg.contains("李四")));
    }

    @Test
    public void minorSeesTheTimeLeftTheHeartbeatCountsItAndOutsideTheHoursOnResumeStopsTheGame() throws Exception {
        // Online times, service hours 0 to 24 and the real-name mode are set before the account is
        // added and logged in; the account already carries a name and id number, so login opens
        // the minor's tip directly.
        stand.server.setNppaRealName(1).setOnlineTimes(3600, 5400, 5400).setServiceHours(0, 24);
        AccountServer.Account minor = stand.server.addMobileAccount("13800000007", "secret1");
        minor.realname = "王五";
        minor.idcard = "110101201601011230";
        init();
        login("13800000007");
        assertEquals("[init, login " + minor.uin + "]", game.toString());
        Activity fcm = open();
        // The expected minutes left are 5400 less the minor's count for today, divided by 60 with
        // integer division: with 600 counted, the tip shows 80.
        assertEquals(string("dod_account_not_adult_left_gametime", (5400 - minor.onlineToday()) / 60),
                this.<TextView>view(fcm, DodMaskTipsFragment.class, "dod_content_tips_tv").getText().toString());

        // Back closes the tip; its 30 s timer goes with it.
        TextView tip = view(fcm, DodMaskTipsFragment.class, "dod_content_tips_tv");
        fcm.onBackPressed();
        // Closing the controller destroys the screen; the tip is then emptied so any later write
        // to it would show.
        opened.close();
        tip.setText("");
        int played = minor.onlineToday();
        // Service hours 0 to 0 leave no allowed hours, so the later onResume finds the minor
        // outside them and opens the stop screen.
        stand.server.setServiceHours(0, 0);
        // Sixty seconds of main-looper time plus an idle let the heartbeat run: the server's count
        // for today grows, while the closed tip's text stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AccountServerRule.idle();
        assertTrue(minor.onlineToday() > played);
        assertEquals("", tip.getText().toString());
        proxy.onResume(activity);
        Activity stop = open();
        assertEquals(string("dod_fcm_tip"),
                this.<TextView>view(stop, DodFcmFullOnlineTimeFragment.class, "dod_content_tv").getText().toString());

        // After onDestroy the server holds two realname_report events for the minor, the first
        // with 1 and the one from onDestroy with 0.
        proxy.onDestroy(activity);
        AccountServerRule.idle();
        assertEquals("[realname_report " + minor.uin + " 1, realname_report " + minor.uin + " 0]",
                stand.server.events().stream().filter(e -> e.startsWith("realname_report")).collect(Collectors.toList()).toString());
    }

    @Test
    public void qiyuCustomerServiceGetsTheRoleAndTheGameHearsTheUnreadCount() throws Exception {
        stand.server.setEnableQiyu(1).addMobileAccount("13800000008", "secret1");
        // The listener count before the test lets it find the one the SDK adds, which lands at
        // that index.
        int listeners = Unicorn.getUnreadCountChangeListeners().size();
        final List<Integer> unread = new ArrayList<>();
        DodSDKApi.setUnreadCountChangeListen(new DodUnreadCountChangeCallback() {
            @Override
            public void setUnReadMessage(int count) {
                unread.add(count);
            }
        });
        init();
        login("13800000008");
        // After login Unicorn's user id is the SDK's uin.
        assertEquals(DodUserManager.getInstance().getUin(), Unicorn.getUserInfo().userId);
        // The role name reported here starts the session title opened when contact service is
        // clicked.
        proxy.reportRoleInfo(activity, "r1", "龙骑士", 35, 7, "七区");
        DodSDKApi.showAccountCenter(activity);
        click(open(), DodAccountCenterFragment.class, "dod_contact_service_rl");
        assertEquals("龙骑士发起会话", Unicorn.getLastTitle());

        // Exactly one listener is added; firing it with 3 reaches the game's unread callback with
        // 3.
        assertEquals(listeners + 1, Unicorn.getUnreadCountChangeListeners().size());
        Unicorn.getUnreadCountChangeListeners().get(listeners).onUnreadCountChange(3);
        assertEquals("[3]", unread.toString());
    }

    @Test
    public void customerServicePageShowsTheLoginConfigsUrlWithTheUsersIdsAndCloses() throws Exception {
        stand.server.addMobileAccount("13800000009", "secret1");
        init();
        login("13800000009");
        // With no role reported, the customer-service URL carries the uin and the app id and
        // leaves roleid, rolename and worldid empty.
        DodSDKApi.showKeFuView(activity);
        Activity kefu = open();
        WebView page = view(kefu, DodKeFuFragment.class, "webcontent");
        assertEquals("http://apiv2.gamesdk.example/kefu.html?uid=" + DodUserManager.getInstance().getUin()
                + "&appid=1040&roleid=&rolename=&worldid=", shadowOf(page).getLastLoadedUrl());
        // The close button finishes the customer-service screen.
        click(kefu, DodKeFuFragment.class, "close_btnB");
        assertTrue(kefu.isFinishing());
    }

    private Intent started() {
        // Takes the next intent from the application's started list, consuming it; fails if the
        // SDK started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Opens the screen the SDK last started. */
    private Activity open() throws Exception {
        Intent intent = started();
        // Builds the activity class named by the intent, with that intent, and runs it through
        // setup (create, start, resume); the controller is kept in opened.
        opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Idle so the requests the screen sends on opening are answered before it is returned.
        AccountServerRule.idle();
        return opened.get();
    }

    /** The view of the screen (fragment) shown under its class name. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity screen, Class<?> fragment, String id) {
        // Screens are found by a tag equal to the fragment's class name; a missing fragment fails
        // with its simple name.
        Fragment shown = screen.getFragmentManager().findFragmentByTag(fragment.getName());
        assertNotNull(fragment.getSimpleName() + " not shown", shown);
        return (T) shown.getView().findViewById(ResourceUtils.getId(screen, id));
    }

    private void click(Activity screen, Class<?> fragment, String id) {
        View view = view(screen, fragment, id);
        // A hidden or disabled view fails the test instead of being clicked; performClick answers
        // true only when the view has a click listener.
        assertTrue(id + " can't be clicked", view.isShown() && view.isEnabled());
        assertTrue(view.performClick());
        // Idle after the click so its requests, toasts and any screen it opens are done before the
        // caller checks them.
        AccountServerRule.idle();
    }

    private void type(Activity screen, Class<?> fragment, String id, String text) {
        ((TextView) view(screen, fragment, id)).setText(text);
    }

    private String string(String name, Object... args) {
        // Resolves a string resource by name and formats it with args, so assertions follow the
        // app's own text rather than copies of it.
        return app.getString(ResourceUtils.getStringId(app, name), args);
    }
}
