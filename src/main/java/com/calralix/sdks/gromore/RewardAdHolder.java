/*
 * Wraps an AdRewardManager so that constructing a holder starts loading one rewarded-video ad.
 * isReady and showRewardAd then act on the manager's current GMRewardAd, and destroy hands cleanup
 * to the manager.
 */
package com.calralix.sdks.gromore;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

public class RewardAdHolder {
    private AdRewardManager manager;


    /**
     * 加载广告
     *
     * @param adUnitId  广告单元id
     * @param callback  广告加载回调
     * @param orientation 视频方向
     */
    public RewardAdHolder(Activity activity, String adUnitId, String userId, int orientation, GMRewardedAdLoadCallback callback) {
        manager = new AdRewardManager(activity, callback);
        // Loading begins inside the constructor; there is no separate load call on the holder.
        manager.loadAd(adUnitId, userId, orientation);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        manager.destroy();

    }

    /**
     * 激励视频广告是否已就绪
     */
    public boolean isReady() {
        // Being ready requires an ad instance, which exists only once a fetch has run (possibly
        // deferred until the SDK config loads), and also the SDK's own readiness.
        return manager.getRewardAd() != null && manager.getRewardAd().isReady();
    }

    /**
     * 展示激励视频广告
     * @param activity context
     * @param adRewardedListener 激励视频广告播放回调接口
     */
    public void showRewardAd(final Activity activity, GMRewardedAdListener adRewardedListener, final GMRewardedAdListener rewardPlayAgainListener) {
        // Both listeners are attached before showRewardAd so they are in place when playback
        // events begin. With no ad instance yet, nothing is shown.
        if (manager != null && manager.getRewardAd() != null) {
            //在获得广告后展示
            manager.getRewardAd().setRewardAdListener(adRewardedListener);
            //设置再看一次监听
            manager.getRewardAd().setRewardPlayAgainListener(rewardPlayAgainListener);
            manager.getRewardAd().showRewardAd(activity);
        }
    }
}
