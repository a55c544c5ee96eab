/*
 * Wraps a Google Mobile Ads rewarded video ad behind the template's init, ready, show and
 * lifecycle methods, handed out as one lazily created instance. initVideo creates the ad, attaches
 * the listener and starts the first load. The listener's callbacks keep mVideoLoaded and the
 * game's video button status in step, and reload the ad after it closes, or after a delay when a
 * load fails. showVideo plays only after a successful load. onRewarded passes videoFlag to the
 * game helper.
 */
package com.weltaria.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.weltaria.common.UserApp;
import com.weltaria.game.UserGameHelper;

public class VideoManager extends VideoManagerTemplate {

    /**
     * Stored by initVideo and passed to the ad's resume, pause and destroy calls.
     */
    private Context ctx;
    private final static String TAG = "Video Admob";
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static VideoManager videoManager = null;
    public static VideoManager getInstance() {
        if (videoManager == null) {
            videoManager = new VideoManager();
        }
        return videoManager;
    }

    private RewardedVideoAd mVideoAd = null;
    private boolean mVideoLoaded = false;

    public VideoManager(){
    }

    @Override
    public void initVideo(Context ctx) {
        // Returning here skips storing ctx and creating the ad, so mVideoAd stays null and
        // isVideoReady, onResume, onPause and onDestory do nothing with it.
        if (!isAllowShowVideo()) {
            UserApp.LogD(TAG, "initVideo不显示视频按钮");
            return;
        }
        this.ctx = ctx;
        UserApp.LogD("admob 初始化Video");
        // Status 1 is set before the load starts; onRewardedVideoAdLoaded raises it to 2 once an
        // ad is ready.
        UserGameHelper.setVideoButtonStatus(1);
        mVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
        mVideoAd.setRewardedVideoAdListener(videoAdListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
    }

    @Override
    public boolean isVideoReady(Context ctx) {
        if (!isAllowShowVideo()) {
            UserApp.LogD(TAG, "isVideoReady不显示视频按钮");
            return false;
        }
        if (mVideoAd != null) {
            UserApp.LogD("admob isVideoReady");
            UserApp.LogD("admob isVideoReady2");
            // The flag becomes true only in the load callback, and false in the failure and close
            // callbacks.
            return mVideoLoaded;
        }
        return false;
    }

    @Override
    public void showVideo(Context ctx, int videoFlag) {
        super.showVideo(ctx, videoFlag);
        UserApp.LogD("admob showVideo");
        // The flag guards show(), so a call before any load has finished only runs the superclass
        // call; after show(), a message with what 0 and arg1 1 goes to handler.
        if (mVideoLoaded) {
            mVideoAd.show();
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers both an initVideo that returned early and lifecycle calls made
        // before initVideo.
        if (mVideoAd != null) {
            mVideoAd.resume(ctx);
        }
    }

    @Override
    public void onPause() {
        if (mVideoAd != null) {
            mVideoAd.pause(ctx);
        }
    }

    @Override
    public void onDestory() {
        if (mVideoAd != null) {
            mVideoAd.destroy(ctx);
        }
    }

    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoStarted() {
            UserApp.LogD("admob RewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            UserApp.LogD("admob RewardedVideoOpened");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            UserApp.LogD("admob RewardedVideoLoaded");
            UserGameHelper.setVideoButtonStatus(2);
            // Button status 2 is set only here; status 1 is set on init, after a failed load and on
            // close.
            mVideoLoaded = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            UserApp.LogD("admob RewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            UserApp.LogD("RewardedVideoAdFailedToLoad = " + errorCode);
            UserGameHelper.setVideoButtonStatus(1);
            mVideoLoaded = false;
            // retry loading after one minute
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                }
            }, 60000);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            UserApp.LogD("admob RewardedVideoAdClosed");
            UserGameHelper.setVideoButtonStatus(1);
            // Clearing the flag before reloading keeps isVideoReady false and showVideo inert
            // until the next load callback.
            mVideoLoaded = false;
            mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }

        @Override
        public void onRewarded(RewardItem reward) {
            UserApp.LogD("admob Rewarded");
            // Only this callback grants the reward; opening, starting or closing the video gives
            // nothing to the game.
            UserGameHelper.afterVideo(videoFlag);
        }
    };
}
