package com.solsario.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galrodex.dodsdk.AccountServerRule;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.solsario.tracking.sdk.TrackingSdk;
import com.solsario.tracking.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;

/** The tracking client's reports after DodSDKApi.init, and the device values they read. */
@RunWith(RobolectricTestRunner.class)
public class TrackingStartupTest {
    @Rule
    public final AccountServerRule stand = new AccountServerRule();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void init() {
        DodSDKApi.init(activity, "1040", false, new DodInitCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(String msg) {
            }
        }, new DodLoginCallback() {
            @Override
            public void onLoginSuccess(DodSDKUser user, Object customParams) {
            }

            @Override
            public void onLoginFail(Object customParams) {
            }

            @Override
            public void onLoginCancell(Object customParams) {
            }

            @Override
            public void onLogout(Object customParams) {
            }
        }, new DodPayCallback() {
            @Override
            public void onPaySuccess(String info) {
            }

            @Override
            public void onPayCancel(String info) {
            }
        });
    }

    @Test
    public void initReportsStartupWithTheManifestSettings() throws Exception {
        ShadowBuild.setModel("Pixel 7 Pro");
        init();
        init();
        assertTrue(AccountServerRule.await(() -> stand.server.trackingLog().size() == 2, 10));

        List<String> log = stand.server.trackingLog();
        Uri first = Uri.parse("http://tracking.example" + log.get(0));
        Uri second = Uri.parse("http://tracking.example" + log.get(1));
        assertEquals("/client/startup", first.getPath());
        assertEquals("1001", first.getQueryParameter("appkey"));
        assertEquals("aid-demo", first.getQueryParameter("selfaid"));
        assertEquals("cid-demo", first.getQueryParameter("selfcid"));
        assertEquals("dameng", first.getQueryParameter("selfchannel"));
        assertEquals("android", first.getQueryParameter("os"));
        assertEquals("Pixel 7 Pro", first.getQueryParameter("phone_model"));
        assertEquals(36, first.getQueryParameter("uuid").length());
        assertEquals(first.getQueryParameter("uuid"), second.getQueryParameter("uuid"));
    }

    @Test
    public void withoutTrackAidNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TrackAid", "");
        init();
        AccountServerRule.idle();
        Thread.sleep(500);
        assertEquals(0, stand.server.trackingLog().size());
    }

    @Test
    public void roleReportKeepsTheRoleNameWhole() throws Exception {
        init();
        TrackingSdk.setUin(10000001, 3, "dameng");
        TrackingSdk.setRole("r1", 3, 12, "Tom & Jerry");
        TrackingSdk.reportCreateRole();
        assertTrue(AccountServerRule.await(() -> stand.server.trackingLog().stream()
                .anyMatch(q -> q.startsWith("/client/createrole")), 10));
        Uri uri = Uri.parse("http://tracking.example" + stand.server.trackingLog().stream()
                .filter(q -> q.startsWith("/client/createrole")).findFirst().get());
        assertEquals("Tom & Jerry", uri.getQueryParameter("role_name"));
    }

    @Test
    public void ipAddressOverWifiOnADeviceWithoutMobileRadio() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.0.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("192.168.0.7", DeviceInfo.getIpAddress(app));
    }
}
