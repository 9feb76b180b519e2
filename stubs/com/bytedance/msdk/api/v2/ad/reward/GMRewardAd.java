// Stand-in for the GroMore ad SDK's reward-video ad (an ad stand-in, no ad network). Once the SDK
// is initialized a load succeeds and caches at once; showing plays straight through: show, video
// complete, reward verify (the slot's reward name and amount) and close; a show of no cached ad
// fails, as does the next one after a test's failNextShow(). Every callback comes on the main
// thread.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private static final String TAG = "GMRewardAd";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdListener rewardListener;
    private GMRewardedAdListener playAgainListener;
    private boolean cached;
    private boolean destroyed;
    private static boolean failNextShow;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        slot = adSlot;
        final boolean initialized = GMMediationAdSdk.configLoadSuccess();
        Log.i(TAG, "loadAd " + adUnitId + " initialized=" + initialized);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!initialized) {
                    callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NOT_INIT, "sdk not initialized"));
                    return;
                }
                callback.onRewardVideoAdLoad();
                cached = true;
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return cached && !destroyed;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        rewardListener = listener;
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
        playAgainListener = listener;
    }

    /**
     * For tests only: the next show fails as a spent ad does.
     */
    public static void failNextShow() {
        failNextShow = true;
    }

    /**
     * A cached ad plays once.
     */
    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener listener = rewardListener;
        final boolean ready = isReady() && !failNextShow;
        failNextShow = false;
        cached = false;
        Log.i(TAG, "showRewardAd " + adUnitId + " ready=" + ready);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no cached ad"));
                    return;
                }
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem(true, slot.getRewardName(), slot.getRewardAmount()));
                listener.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        rewardListener = null;
        playAgainListener = null;
    }
}
