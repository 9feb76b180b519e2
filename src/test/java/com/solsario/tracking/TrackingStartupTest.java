package com.solsario.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.galrodex.dodsdk.AccountServerRule;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The startup report DodSDKApi.init sends through the tracking client. */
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
}
