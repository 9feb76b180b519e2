package com.calralix.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.calralix.game.sdkcommon.AuthCallback;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.PayCallback;
import com.calralix.game.sdkcommon.PayOrder;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.sdkcommon.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKProxyTest {
    private Application app;
    private Activity activity;
    private SDKProxy proxy;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = SDKProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        proxy = SDKProxy.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void setMeta(String sdkType, String adsType) {
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("sdkType", sdkType);
        meta.putString("adsType", adsType);
    }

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
        assertEquals("[close]", answers.toString());
        assertFalse(proxy.isSdkLoaded());

        final UserInfo[] user = new UserInfo[1];
        proxy.login2(activity, "", new AuthCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                user[0] = info;
            }
        });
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
        assertEquals("[false,0, complete false]", answers.toString());
    }
}
