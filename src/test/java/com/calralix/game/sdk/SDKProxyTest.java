/*
 * Robolectric tests of SDKProxy's fallback behaviour: an unknown channel, missing ad
 * implementations, choosing the ads from the channel name, and the daily permission prompt. Each
 * test writes meta-data, attaches the application, drives the proxy and records the callback
 * results in answers. It then compares their order and content as a list string.
 */
package com.calralix.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.sdkcommon.UserInfo;
import com.calralix.sdks.gromore.AdvertiseImpl;
import com.galrodex.dodsdk.AccountServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKProxyTest {
    private Application app;
    private Activity activity;
    private SDKProxy proxy;
    /**
     * Callback results in arrival order; the assertions compare its toString, so both order and
     * count matter.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * The tests call AccountServerRule.idle() before checking answers that arrive later.
     */
    @Rule
    public final AccountServerRule stand = new AccountServerRule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        proxy = SDKProxy.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes sdkType and adsType into the app's meta-data through the package manager shadow. Each
     * test calls it before attachApplication, and a null adsType is stored as null.
     */
    private void setMeta(String sdkType, String adsType) {
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("sdkType", sdkType);
        meta.putString("adsType", adsType);
    }

    /**
     * Records onOpen and onClose, so a test can tell whether the permission flow only closed or
     * also opened.
     */
    private CloseCallback closeCallback() {
        return new CloseCallback() {
            @Override
            public void onOpen() {
                answers.add("open");
            }

            @Override
            public void onClose() {
                answers.add("close");
            }
        };
    }

    @Test
    public void unknownSdkTypeFallsBackToUnsupportedPurchaseSdk() throws Exception {
        setMeta("NoSuchChannel", "default");
        proxy.attachApplication(app);
        proxy.requestPermissions(activity, closeCallback());
        proxy.checkPermissions(activity);
        // Only close, and synchronously: with an unknown channel, checkPermissions continues
        // without opening anything, and no SDK counts as loaded.
        assertEquals("[close]", answers.toString());
        assertFalse(proxy.isSdkLoaded());

        final UserInfo[] user = new UserInfo[1];
        proxy.login2(activity, "", new AuthCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                user[0] = info;
            }
        });
        // Runs the main-looper tasks so that a login answer posted there arrives before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(user[0].loggedIn);

        proxy.pay2(activity, 600, 1, "p1", new JSONObject(), new PayCallback() {
            @Override
            public void onSuccess(PayOrder order) {
                answers.add("paid");
            }

            @Override
            public void onFailure(String reason) {
                answers.add(reason);
            }
        });
        // Index 1, because index 0 holds the close from above; the purchase fails with this fixed
        // message.
        assertEquals("In-app Purchase not available now", answers.get(1));
    }

    @Test
    public void withoutAdImplementationAdsAnswerNotReady() {
        setMeta("NoSuchChannel", "NoSuchAds");
        proxy.attachApplication(app);
        proxy.addResultListener("reward", new ResultCallback() {
            @Override
            public void onReady(boolean isReady, int code) {
                answers.add(isReady + "," + code);
            }
        });
        proxy.loadAdvertise("reward", new ResultCallback() {
            @Override
            public void onComplete(boolean success) {
                answers.add("complete " + success);
            }
        });
        // The listener hears not-ready with code 0 before the load completes unsuccessfully.
        assertEquals("[false,0, complete false]", answers.toString());
    }

    @Test
    public void withoutAdsTypeTheSdkTypeNamesTheAds() {
        setMeta("GroMore", null);
        proxy.attachApplication(app);
        // A null adsType makes the GroMore sdkType pick the GroMore AdvertiseImpl.
        assertTrue(proxy.advertiseImpl instanceof AdvertiseImpl);
    }

    @Test
    public void checkPermissionsAsksAtMostOnceADayAndContinuesEitherWay() {
        proxy.attachApplication(app);
        proxy.requestPermissions(activity, closeCallback());
        proxy.checkPermissions(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
        // 0.
        proxy.onPermissionsResult(activity, asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        proxy.checkPermissions(activity);
        // The identical last request shows that the second check asked nothing new within the same
        // day.
        assertTrue(asked == shadowOf(activity).getLastRequestedPermission());
        AccountServerRule.idle();
        // Each check continues with one close, whether it asked or not.
        assertEquals("[close, close]", answers.toString());

        // A day and more later it asks again; a denial continues as well.
        app.getSharedPreferences("permission", 0).edit().putString("lastGrantTime", "2000-01-01 00:00:00").commit();
        // With lastGrantTime far in the past, the check asks again.
        proxy.checkPermissions(activity);
        asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denying everything still continues with a close.
        proxy.onPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, denied);
        AccountServerRule.idle();
        assertEquals("[close, close, close]", answers.toString());
    }
}
