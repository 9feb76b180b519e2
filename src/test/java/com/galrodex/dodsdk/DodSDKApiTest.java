/*
 * Tests DodSDKApi.init under Robolectric against the server that AccountServerRule runs, then read
 * back the static DodCoreConfig fields that init filled in. Every test builds one resumed Activity
 * and passes it as the context. The init helper registers init, login and pay callbacks that only
 * append a label to answers, so each assertion on that list checks both which callbacks fired and
 * how many times. The remaining tests cover login before init, init with the server stopped, how
 * mobile network types are named, and an app whose package has no meta-data.
 */
package com.galrodex.dodsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DodSDKApi.init as the DaMeng channel calls it, against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DodSDKApiTest {
    /**
     * A new rule instance wraps each test, so server settings made through stand.server only reach
     * the init call that the same test makes afterwards.
     */
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    /**
     * Holds callback labels in the order they fire; a single "init" entry means init succeeded and
     * no login or pay callback ran.
     */
    private final List<String> answers = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The tests read answers and DodCoreConfig as soon as this returns, so idle() has to leave
     * every piece of work that init queued already finished.
     */
    private void init() {
        DodSDKApi.init(activity, "1040", false, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
                answers.add("init");
            }

            @Override
            public void onInitFailure(String msg) {
                answers.add("init failed " + msg);
            }
        }, new DodLoginCallback() {
            @Override
            public void onLoginSuccess(DodSDKUser user, Object customParams) {
                answers.add("login");
            }

            @Override
            public void onLoginFail(Object customParams) {
                answers.add("login failed");
            }

            @Override
            public void onLoginCancell(Object customParams) {
                answers.add("login cancelled");
            }

            @Override
            public void onLogout(Object customParams) {
                answers.add("logout");
            }
        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String info) {
                answers.add("paid");
            }

            @Override
            public void onPayCancel(String info) {
                answers.add("pay cancelled");
            }
        });
        AccountServerRule.idle();
    }

    @Test
    public void initAnswersAndTakesTheServedConfig() {
        // Shows how each setter is read back below: the three online times become
        // guest_total_time, not_adult_normal_online_time and not_adult_holiday_online_time;
        // service hours 9 and 21 become the interval min and max; holiday true becomes is_holiday
        // 1; blocking "flash" turns LoginTypeFlash off but leaves guest and mobile login on.
        stand.server.setOnlineTimes(1800, 5400, 10800).setServiceHours(9, 21).setNppaRealName(1).setHoliday(true)
                .setEnableQiyu(1).setBlockLoginType("flash");
        init();

        assertEquals(Arrays.asList("init"), answers);
        // The kefu and captcha page URLs asserted below share this base address.
        assertEquals("http://apiv2.gamesdk.example/", DodCoreConfig.URL);
        assertEquals(1800, DodCoreConfig.guest_total_time);
        assertEquals(1, DodCoreConfig.nppa_real_name);
        assertEquals(5400, DodCoreConfig.not_adult_normal_online_time);
        assertEquals(10800, DodCoreConfig.not_adult_holiday_online_time);
        assertEquals(9, DodCoreConfig.not_adult_service_interval_min);
        assertEquals(21, DodCoreConfig.not_adult_service_interval_max);
        assertEquals(1, DodCoreConfig.is_holiday);
        assertEquals(1, DodCoreConfig.qiyu_Kefu_enable);
        // The test does not configure this group id, so it is whatever the server sends when left
        // at its defaults.
        assertEquals("1001", DodCoreConfig.qiyu_group_id);
        assertEquals("http://apiv2.gamesdk.example/kefu.html", DodCoreConfig.KefuUrl);
        assertEquals("http://apiv2.gamesdk.example/captcha.html", DodCoreConfig.Url);
        assertFalse(DodCoreConfig.LoginTypeFlash);
        assertTrue(DodCoreConfig.LoginTypeGuest);
        assertTrue(DodCoreConfig.LoginTypeMobile);
    }

    @Test
    public void loginBeforeInitIsRefused() throws Exception {
        // login must throw IllegalStateException when init has not run; if it returns normally,
        // fail() stops the test, and the message check confirms which precondition was hit.
        try {
            DodSDKApi.login(activity, null);
            fail("login ran before init");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("invoke DodSDKApi.init() first"));
        }
    }

    @Test
    public void initWithTheServerDownAnswersAndKeepsTheDefaults() {
        // With the server stopped, init still ends in onInitSuccess and not onInitFailure.
        // DodCoreConfig then keeps its defaults: 3600 guest seconds, zero flags, empty page URLs
        // and guest login switched off.
        stand.stopServer();
        init();

        assertEquals(Arrays.asList("init"), answers);
        assertEquals(3600, DodCoreConfig.guest_total_time);
        assertEquals(0, DodCoreConfig.nppa_real_name);
        assertEquals(0, DodCoreConfig.qiyu_Kefu_enable);
        assertEquals("", DodCoreConfig.KefuUrl);
        assertEquals("", DodCoreConfig.Url);
        assertFalse(DodCoreConfig.LoginTypeGuest);
    }

    @Test
    public void mobileNetworkIsNamedByItsGeneration() {
        // getAPNType reads the network through the context held by DodCache, so that context is
        // set before the loop.
        DodCache.getInstance().setApplicationContext(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> names = new ArrayList<>();
        // Each pass swaps in a new connected mobile network of one subtype and reads the name: LTE
        // gives "4G", UMTS "3G" and EDGE "2G", collected in that order.
        for (int type : new int[] {TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EDGE}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, type, true, NetworkInfo.State.CONNECTED));
            names.add(DodSdkUtils.getAPNType());
        }
        assertEquals(Arrays.asList("4G", "3G", "2G"), names);
    }

    @Test
    public void appWithoutMetaDataGetsTheDefaults() {
        // The meta-data is cleared before the context is handed to DodCache, so getPkgName finds
        // none and returns "". attachBaseContext and QiYuInit have no assertions; they pass as
        // long as neither throws without meta-data.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        DodCache.getInstance().setApplicationContext(activity);

        assertEquals("", DodSdkUtils.getPkgName());
        DodSDKApi.attachBaseContext(activity);
        DodSDKApi.QiYuInit(activity.getApplication());
    }
}
