/*
 * Loads one rewarded-video ad through the GroMore mediation SDK for a given activity, ad unit and
 * user, and passes the results to the load callback supplied at construction. loadAd records the
 * request. It then builds and loads the ad at once if the SDK reports its configuration loaded;
 * otherwise it registers configCallback, which runs the same load once the configuration arrives.
 * getRewardAd exposes the newest GMRewardAd for readiness checks and showing, and destroy releases
 * it and unregisters the config callback.
 */
package com.calralix.sdks.gromore;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

public class AdRewardManager {
    private static final String TAG = "AdRewardManager";
    private Activity activity;
    /**
     * Receives the load, cache and failure events for every ad this manager fetches.
     */
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardAd rewardAd;
    /**
     * Kept in fields because configCallback fires later without arguments and reads these to
     * repeat the request.
     */
    private String adUnitId, userId;
    private int orientation;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    private void fetchAd(String adUnitId, String userId, int orientation) {
        // Each fetch replaces rewardAd, so getRewardAd returns the most recently created instance.
        rewardAd = new GMRewardAd(activity, adUnitId);
        GMAdSlotRewardVideo adSlotRewardVideo = null;
        Map<String, String> csjMap = new HashMap<>();
        // Ads play muted at zero volume, grant a reward amount of 1, are tied to the given user id
        // and use the requested orientation.
        adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0F)
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("激励广告奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(userId)//用户id
                .setUseSurfaceView(false) //是否使用 SurfaceView 播放视频广告
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        //加载激励视频广告
        rewardAd.loadAd(adSlotRewardVideo, loadCallback);
    }

    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        activity = null;
        loadCallback = null;

        //反注册配置回调
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
    }

    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //配置拉取回调，拉取成功后可以直接调用load方法
            //加载激励视频广告
            fetchAd(adUnitId, userId, orientation);
        }
    };

    public GMRewardAd getRewardAd() {
        return rewardAd;
    }

    public void loadAd(String adUnitId, String userId, int orientation) {
        this.orientation = orientation;
        this.adUnitId = adUnitId;
        this.userId = userId;
        //判断config是否拉取成功，如果拉取成功直接调用ad的loadAd
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.d(TAG, "configLoadSuccess");
            //加载激励视频广告
            fetchAd(adUnitId, userId, orientation);
        } else {
            Log.d(TAG, "registerConfigCallback！");
            // On this deferred path, configLoad later calls fetchAd with the fields set at the top
            // of this method.
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }

    }


}
