/*
 * Loads and shows a full-screen rewarded video through the Inneractive SDK. startRequestAd splits
 * adIdVals into an API key and a placement id. It initializes through FyberSdkManager and, in the
 * success callback, builds a fresh spot whose outcome reaches requestListener. startShowAd then
 * attaches eventsListener and a video content controller on the UI thread and shows the ad, and
 * both listeners turn SDK events into the base class notify calls. The spot in mRewardedSpot is
 * shared by request, isLoaded, show and onFinishClearCache, so showing only works after a request
 * has produced a ready spot.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

public class FyberRewardedVideoAdapter extends VideoAdapterBase {

    public final static int JALTAVIK_ID = 678;
    /**
     * The one spot shared by request, readiness check, show and cleanup; it is replaced on each
     * successful init callback and set to null by onFinishClearCache.
     */
    private InneractiveAdSpot mRewardedSpot;

    public FyberRewardedVideoAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout only logs and hands off to the base finish(); the spot in flight is not
        // destroyed here.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // adIdVals is read as "apiKey,pid", e.g. "k1,p9" gives apiKey "k1" and pid "p9"; a value
        // without a comma, or "k1," (String.split drops trailing empty parts), gives one element
        // and the method returns false without requesting.
        String[] configIds = jaltaVikConfig.adIdVals.split(",");
        if (configIds.length < 2) {
            return false;
        }
        String apiKey = configIds[0];
        final String pid = configIds[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The whole adIdVals string goes to the SDK manager. Returning true only means the request
        // was started, and the outcome arrives later through notifyRequestAdSuccess or
        // notifyRequestAdFail.
        FyberSdkManager.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("start request");
                // The old spot is destroyed before a new one is created, so a repeated request
                // does not keep it alive, and the identity check in requestListener ignores late
                // callbacks from it.
                if (mRewardedSpot != null) {
                    mRewardedSpot.destroy();
                }

                mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
                mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                // The full-screen unit controller is added before requestAd; startShowAd later
                // casts getSelectedUnitController() back to this type.
                mRewardedSpot.addUnitController(controller);
                InneractiveAdRequest request = new InneractiveAdRequest(pid);
                mRewardedSpot.setRequestListener(requestListener);
                mRewardedSpot.requestAd(request);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Success from a spot that has since been replaced is dropped, so a stale load can't
            // be reported for the current request.
            if (inneractiveAdSpot != mRewardedSpot) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            log("onInneractiveFailedAdRequest:" + inneractiveErrorCode);
            // Every branch reports failure; the error code only selects the message text.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail("请求超时");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + inneractiveErrorCode);
            }
        }
    };

    @Override
    public boolean isLoaded() {
        // Before any request, and after onFinishClearCache, there is no spot, so nothing counts as
        // loaded.
        if (mRewardedSpot == null) {
            return false;
        }
        return mRewardedSpot.isReady();
    }

    @Override
    public void startShowAd() {
        log("showAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the runnable because the spot can change
                // between posting and running; if it is not ready, only a log line is written and
                // no callback fires.
                if (mRewardedSpot != null && mRewardedSpot.isReady()) {
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mRewardedSpot.getSelectedUnitController();
                    controller.setEventsListener(eventsListener);
                    // Each show attaches a new content controller so that playback errors and
                    // completion reach contentListener, while eventsListener receives impression,
                    // click and dismissal.
                    InneractiveFullscreenVideoContentController contentController = new InneractiveFullscreenVideoContentController();
                    contentController.setEventsListener(contentListener);
                    controller.addContentController(contentController);
                    controller.show((Activity) ctx);
                } else {
                    log("The video ad is not ready yet.");
                }

            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mRewardedSpot != null) {
            // Destroying and then nulling the spot makes isLoaded return false, and keeps the next
            // startRequestAd from destroying it a second time.
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log("onAdEnteredErrorState");
            // A display error is reported as a close, so the caller sees the ad end without a
            // reward.
            notifyCloseVideoAd();
        }

        // The overload without impression data does nothing; all impression handling is in the
        // two-argument version.
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
            log("onAdImpression");
            // The creative id is recorded only when impression data is present, but
            // notifyVideoStarted fires in either case.
            if (impressionData!=null){
                String creativeId = impressionData.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyVideoStarted();
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdDismissed");
            // Dismissal only closes; the reward comes solely from onCompleted in contentListener.
            notifyCloseVideoAd();
        }
    };

    private VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalSeconds, int position) {

        }

        @Override
        public void onPlayerError() {
            log("onPlayerError");
            notifyCloseVideoAd();
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
            // Finishing playback reports completion and then grants the reward with an empty
            // string, so the reward depends on full playback.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    private void log(String msg) {
        // Every line is prefixed with the platform id so that output from several adapters can be
        // told apart.
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Fyber Video " + msg);
    }
}
