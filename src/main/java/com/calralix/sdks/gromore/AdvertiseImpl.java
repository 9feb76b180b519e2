/*
 * Adapts the GroMore rewarded-video ad to the game's SdkPlugin interface. requestAction supplies
 * the activity and app parameters, initializes the SDK, builds the playback listeners and starts
 * the first load. After that, loadAd reloads only when needReload, activity and canLoad all allow
 * it. Each load creates a RewardAdHolder whose load callbacks set adReady, retry failures and
 * notify the waiting callbacks. addResultListener reports readiness, and setResultListener shows
 * the ad; the listeners then complete the caller's ResultCallback with whether the reward was
 * earned. In both listeners, a close, a failed show or a video error flags a reload so that the
 * next ad is fetched.
 */
package com.calralix.sdks.gromore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.sdkcommon.SdkPlugin;
import com.calralix.sdks.gromore.config.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseImpl implements SdkPlugin {
    private String logTag = "gromore";
    private Activity activity;

    private DisplayMetrics displayMetrics;
    private GMRewardedAdListener rewardListener;
    private GMRewardedAdListener playAgainListener;
    private String appId = "5400039";
    private String appName = "";
    private String userId;
    /**
     * Holds the pending show request. Every path that answers it sets the field back to null, so
     * one request gets one answer.
     */
    private ResultCallback rewardCallback = null;
    /**
     * Set in requestAction. It is told about each cache success, and about a load failure only
     * when no show request is pending.
     */
    private ResultCallback initCallback = null;
    private boolean adReady = false;
    /**
     * Starts true so the first loadAd call can run. loadAd clears it, and failure or playback-end
     * events set it again.
     */
    private boolean needReload = true;
    private int lastErrorCode = 0;
    private boolean initialized = false;
    private boolean canLoad = true;
    private String adUnitId;
    private boolean loadFailed;
    private RewardAdHolder rewardHolder;
    /**
     * Counts load failures in a row since the last load or cache success, and is compared against
     * maxRetryCount.
     */
    private int retryCount = 0;
    private final int maxRetryCount = 3;

    //激励视频广告填入函数
    private void loadRewardVideo(){
        // Each load builds a new holder, which starts loading at once, with orientation passed as
        // 1.
        rewardHolder = new RewardAdHolder(activity, adUnitId, userId, 1, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                retryCount = 0;
                Log.e(logTag, "load RewardVideo ad success !");
            }
            @Override
            public void onRewardVideoCached() {
                //广告缓存成功，可以进行广告展示
                adReady = true;
                // Blocks further loads while a cached ad waits to be shown. onRewardedAdShow or
                // onRewardedAdShowFail clears this block again.
                canLoad = false;
                retryCount = 0;
                if(initCallback != null){
                    initCallback.onSuccess(true);
                }
                Log.d(logTag, "onRewardVideoCached....缓存成功");
            }
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                //可以根据广告失败返回的adError.code & adError.message 判断错误码及错误信息，详见adError.code & adError.message
                loadFailed = true;
                lastErrorCode = adError.code;
                needReload = true;
                // With maxRetryCount at 3, the first three failures in a row each retry, and a
                // fourth stops retrying until a success resets the count. The retry goes through
                // loadAd, which needReload set above allows, provided canLoad is true.
                retryCount += 1;
                if(retryCount <=maxRetryCount){
                    loadAd();
                }
                // The failure is reported even when a retry has started: to a pending show request
                // first, otherwise to initCallback.
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }else if(initCallback != null){
                    initCallback.onSuccess(false);
                }
                Log.e(logTag, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
            }
        });
    }

    private void initGroMoreSdk(Context context){
        // SdkConfig.init receives the stored activity along with the appId and appName parsed in
        // requestAction.
        SdkConfig.init(activity, appId, appName);
    }

    private void doLoadAd(){
        Log.d(logTag, "gromore doLoadAd------>");
        loadRewardVideo();
    }

    /**
     * rewardListener reports reward outcomes to rewardCallback. playAgainListener covers the SDK's
     * play-again playback and answers rewardCallback only on a skip or a video error.
     */
    public void initAdListeners(){
        //广告播放回调接口
        rewardListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                Log.d(logTag, "onRewardClick");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Log.d(logTag, "onRewardVerify: " + rewardItem.rewardVerify() + ", rewardName: " + rewardItem.getRewardName() + ", rewardAmount: " + rewardItem.getAmount());
                if(rewardCallback != null){
                    // The SDK's verification flag decides the answer, so a view that plays but is
                    // not verified completes with false.
                    rewardCallback.onComplete(rewardItem.rewardVerify());
                    rewardCallback = null;
                }
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(logTag, "onRewardedAdClosed");
                needReload = true;
                // Closing flags a reload so the next ad starts loading right away; canLoad was
                // already re-enabled when the ad was shown.
                loadAd();
            }

            @Override
            public void onRewardedAdShow() {
                // Showing uses up the cached ad, so loads may run again.
                canLoad = true;
                Log.d(logTag, "onRewardedAdShow");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                //可以根据广告失败返回的adError.code & adError.message 判断错误码及错误信息，详见adError.code & adError.message
                // The failed show spends the cached ad, so loading is re-enabled as onRewardedAdShow
                // does, and the show request hears the failure.
                canLoad = true;
                needReload = true;
                lastErrorCode = adError.code;
                loadAd();
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }
                Log.d(logTag, "onRewardedAdShowFail, errCode: " + adError.code + ", errMsg: " + adError.message);
            }

            @Override
            public void onSkippedVideo() {
                Log.d(logTag, "onSkippedVideo");
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(logTag, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                needReload = true;
                // This reload proceeds only if canLoad is already true, that is after
                // onRewardedAdShow has run.
                loadAd();
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }
                Log.d(logTag, "onVideoError");
            }
        };
        //广告播放回调接口
        playAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                Log.d(logTag, "onRewardClick---play again");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Log.d(logTag, "onRewardVerify---play again");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(logTag, "onRewardedAdClosed---play again");
                needReload = true;
                loadAd();
            }

            @Override
            public void onRewardedAdShow() {
                canLoad = true;
                Log.d(logTag, "onRewardedAdShow---play again");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                //可以根据广告失败返回的adError.code & adError.message 判断错误码及错误信息，详见adError.code & adError.message
                needReload = true;
                lastErrorCode = adError.code;
                // canLoad is left unchanged here, so this reload proceeds only if loading is
                // already enabled.
                loadAd();
                Log.d(logTag, "onRewardedAdShowFail---play again, errCode: " + adError.code + ", errMsg: " + adError.message);
            }

            @Override
            public void onSkippedVideo() {
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(logTag, "onVideoComplete---play again");
            }

            @Override
            public void onVideoError() {
                needReload = true;
                loadAd();
                if(rewardCallback != null){
                    rewardCallback.onComplete(false);
                    rewardCallback = null;
                }
                Log.d(logTag, "onVideoError---play again");
            }
        };
    }

    public void loadAd(){
        //加载激励视频广告
        Log.d(logTag, "gromore loadAd");
        // All three must hold: a reload was requested, requestAction has supplied an activity, and
        // no cached ad is waiting to be shown. Because needReload is cleared before loading,
        // repeated calls start only one load until a failure or playback event sets it again.
        if(needReload && activity != null && canLoad){
            adReady = false;
            needReload = false;
            doLoadAd();
        }
    }

    @Override
    public void attachContext(Context context) {

    }

    @Nullable
    @Override
    public String[] getPermissions() {
        // These are the Android permissions the host is asked to grant for this plugin.
        return new String[]{"android.permission.INTERNET", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WAKE_LOCK", "android.permission.READ_EXTERNAL_STORAGE"};
    }

    @Override
    public int getVersion() {
        return R.string.B;
    }

    @Override
    public void setChannel(String channel) {

    }

    @Override
    public void setResultListener(String posId, ResultCallback listener) {
        Log.e(logTag, "showRewardAds!");
        rewardCallback = listener;
        // The ad is shown only when the holder's SDK ad reports ready and a cache callback has set
        // adReady. Otherwise the request completes with false at once.
        if(rewardHolder == null || !rewardHolder.isReady() || !adReady){
            if(rewardCallback != null){
                rewardCallback.onComplete(false);
                rewardCallback = null;
            }
            return;
        }
        // The outcome arrives later through the listeners, which complete and clear
        // rewardCallback.
        rewardHolder.showRewardAd(activity, rewardListener, playAgainListener);
    }

    @Override
    public void addResultListener(String posId, final ResultCallback callback) {
        Log.d(logTag, "isAdsReady: " + adReady);
        // A pending reload starts here, and because loadAd clears adReady, the answer below is
        // then false. Example: after an ad closes, needReload is true, so this call reports
        // onReady(false, lastErrorCode) while the new ad loads.
        if(needReload){
            loadAd();
            Log.d(logTag, "needReload! ");
        }
        // adReady is read when the posted task runs on the UI thread, not when it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onReady(adReady, lastErrorCode);
            }
        });
    }

    @Override
    public void initSdk(Context app) {
        Log.d(logTag, "gromore init ....");

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public boolean initApplication(Application app) {
        // Returns the previous flag: the first call returns false and every later call returns
        // true.
        boolean wasInitialized = initialized;
        if(!initialized){
            initialized = true;
        }
        return wasInitialized;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void bindActivity(Activity activity) {

    }

    @Override
    public void requestAction(Activity gameActivity, JSONObject params, ResultCallback callback) {
        // Only the first call proceeds. The activity is stored before the parameters are checked,
        // so later calls return here even if this call stops at those checks.
        if(activity != null){
            return;
        }
        activity = gameActivity;
        initCallback = callback;
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            // getString throws JSONException when a key is missing, which skips setup and ends in
            // the catch below.
            appId = params.getString("appId");
            userId = params.getString("userId");
            appName = params.getString("appName");
            adUnitId = params.getString("adUnitId");
            Log.d(logTag, "preloadAds ===>appId>" + appId +
                    " appName>" + appName +
                    " adUnitId>" + adUnitId);

            // Any missing or empty value here leaves the SDK uninitialized and starts no load.
            if(appId == null || appId.isEmpty() || appName == null || appName.isEmpty() || adUnitId == null || adUnitId.isEmpty()){
                return;
            }
            Log.d(logTag, "GromoreAdSdkInit");
            initGroMoreSdk(activity);
            initAdListeners();
            // needReload and canLoad start true, so this first call begins loading.
            loadAd();
        } catch (JSONException e) {
            Log.e(logTag, e.getLocalizedMessage(), e);
        }
    }
}
