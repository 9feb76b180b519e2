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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.ServiceCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.galrodex.dodsdk.view.fragment.DodLoginBaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account screens as a game reaches them through SDKProxy after a login at the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    private final List<String> game = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private SDKProxy proxy;

    /**
     * Stands in for the login screen, whose layout is the login screens' work: the base class's own
     * handling of each login answer (loginTips and the screens it opens).
     */
    public static class LoginScreen extends DodLoginBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    @Before
    public void startGame() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_WIFI_STATE", "android.permission.CHANGE_NETWORK_STATE", "android.permission.INTERNET");
    }

    /** The game's start: init through SDKProxy with the stand-in's config as the test set it. */
    private void init() {
        proxy = SDKProxy.getInstance();
        proxy.attachApplication(app);
        proxy.requestPermissions(activity, new CloseCallback() {
            @Override
            public void onClose() {
                game.add("init");
            }
        });
        proxy.checkPermissions(activity);
        proxy.setServiceListener(activity, new ServiceCallback() {
            @Override
            public void onLogout() {
                game.add("logout");
            }
        });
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
        AccountServerRule.idle();
        assertEquals(DodLoginActivity.class.getName(), started().getComponent().getClassName());
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new LoginScreen()).commitNow();
        DodUserManager manager = DodUserManager.getInstance();
        if (mobile == null) {
            manager.guestLogin();
        } else {
            manager.setLoginPhoneNum(mobile);
            manager.mobileLoginCheck();
            AccountServerRule.idle();
            manager.mobileVerifyCode(stand.server.lastSms(mobile));
        }
        AccountServerRule.idle();
    }

    @Test
    public void accountCenterShowsTheAccountAndSwitchAccountLogsTheGameOut() throws Exception {
        stand.server.addMobileAccount("13800000001", "secret1");
        init();
        login("13800000001");
        String uin = stand.server.account("13800000001").uin;
        assertEquals("[init, login " + uin + "]", game.toString());

        proxy.onPostLogin(activity);
        Activity center = open();
        Class<?> screen = DodAccountCenterFragment.class;
        assertEquals("13800000001", this.<TextView>view(center, screen, "dod_mobile_tv").getText().toString());
        assertEquals("V4.4.6", this.<TextView>view(center, screen, "version").getText().toString());
        assertEquals(string("dod_change_bind_phone"), this.<TextView>view(center, screen, "zhsj").getText().toString());
        assertEquals(View.VISIBLE, view(center, screen, "dod_contact_service_rl").getVisibility());
        assertEquals("13800000001", DodSDKApi.checkBindMob(false, false));

        click(center, screen, "dod_switch_account_rl");
        assertTrue(center.isFinishing());
        assertFalse(DodUserManager.getInstance().isLogined());
        assertEquals("[init, login " + uin + ", logout]", game.toString());
    }

    @Test
    public void accountCenterLoggedOutOpensTheLoginScreen() {
        init();
        proxy.onPostLogin(activity);
        assertEquals(DodLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Opens the screen the SDK last started. */
    private Activity open() throws Exception {
        Intent intent = started();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AccountServerRule.idle();
        return screen;
    }

    /** The view of the screen (fragment) shown under its class name. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity screen, Class<?> fragment, String id) {
        Fragment shown = screen.getFragmentManager().findFragmentByTag(fragment.getName());
        assertNotNull(fragment.getSimpleName() + " not shown", shown);
        return (T) shown.getView().findViewById(ResourceUtils.getId(screen, id));
    }

    private void click(Activity screen, Class<?> fragment, String id) {
        assertTrue(view(screen, fragment, id).performClick());
        AccountServerRule.idle();
    }

    private void type(Activity screen, Class<?> fragment, String id, String text) {
        ((TextView) view(screen, fragment, id)).setText(text);
    }

    private String string(String name, Object... args) {
        return app.getString(ResourceUtils.getStringId(app, name), args);
    }
}
