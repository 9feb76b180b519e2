/*
 * Checks the reward-ad path a game reaches through SDKProxy under Robolectric. Every
 * ResultCallback answer is recorded as a string in call order, so each test compares one list.
 * setUp attaches the application, builds an activity, requests and checks permissions, and grants
 * the permission set. preload() hands the ad arguments to preloadAdvertiseWithArgs and idles the
 * main looper, so the load's answer is in before the next step. Each show is likewise followed by
 * an idle, so its completion and any following reload are recorded before the assertion.
 */
package com.calralix.sdks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.CloseCallback;
import com.calralix.game.sdkcommon.ResultCallback;
import com.galrodex.dodsdk.AccountServerRule;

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

@RunWith(RobolectricTestRunner.class)
public class GroMoreAdsTest {
    private final List<String> answers = new ArrayList<>();
    private SDKProxy proxy;
    private Activity activity;

    /**
     * Each callback kind gets its own prefix, so the list shows which answer came when: onSuccess
     * is the preload's answer, onReady the readiness answer, onComplete the show's.
     */
    private final ResultCallback recorder = new ResultCallback() {
        @Override
        public void onSuccess(boolean success) {
            answers.add("preloaded " + success);
        }

        @Override
        public void onReady(boolean isReady, int code) {
            answers.add("ready " + isReady);
        }

        @Override
        public void onComplete(boolean success) {
            answers.add("complete " + success);
        }
    };

    @Rule
    public final AccountServerRule stand = new AccountServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        proxy = SDKProxy.getInstance();
        proxy.attachApplication(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy.requestPermissions(activity, new CloseCallback() {
        });
        proxy.checkPermissions(activity);
        shadowOf(app).grantPermissions(
                "android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WAKE_LOCK",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    private void preload() throws Exception {
        JSONObject args = new JSONObject().put("appId", "5400039").put("userId", "u1")
                .put("appName", "Game SDK").put("adUnitId", "948000001");
        proxy.preloadAdvertiseWithArgs(activity, args, recorder);
        // Without this idle the preload answer would still be queued on the main looper and
        // missing from the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardAdPreloadsThenShowsAndRewards() throws Exception {
        // Showing before any preload answers complete false, which is why that entry comes first
        // in the expected list.
        proxy.loadAdvertise("reward", recorder);
        preload();
        // Registering the listener after the preload is what yields the ready true entry once the
        // looper has run.
        proxy.addResultListener("reward", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        proxy.loadAdvertise("reward", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the ad loads the next one, which the preload callback hears again.
        assertEquals("[complete false, preloaded true, ready true, complete true, preloaded true]",
                answers.toString());
    }

    @Test
    public void aFailedShowAnswersFalseAndTheNextAdLoadsAndShows() throws Exception {
        preload();
        // Only the next show fails: the first load answers complete false and a new ad is still
        // loaded (preloaded true), so the second show completes and loads again.
        GMRewardAd.failNextShow();
        proxy.loadAdvertise("reward", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        proxy.loadAdvertise("reward", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[preloaded true, complete false, preloaded true, complete true, preloaded true]",
                answers.toString());
    }
}
