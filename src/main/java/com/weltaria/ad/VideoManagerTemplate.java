/*
 * Base for the game's rewarded video managers: a subclass initialises its network's video and
 * reports whether one is ready, while showVideo here only records the flag of the video about to
 * be shown. The handler logs that flag on the main thread when it is sent message 0 with arg1 1.
 * The lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.weltaria.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltaria.common.UserApp;

/**
 * The game's rewarded video: one network's manager fills in the loading and showing.
 */
public abstract class VideoManagerTemplate {
    /** What the video being shown is for; the game gets it back with the reward. */
    protected int videoFlag;
    /** Whether the game shows videos at all. */
    protected boolean allowShowVideo = true;

    /** Message 0 with arg1 1: a video is being shown. */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.arg1 == 1) {
                UserApp.LogD("video shown for flag " + videoFlag);
            }
        }
    };

    public boolean isAllowShowVideo() {
        return allowShowVideo;
    }

    public abstract void initVideo(Context ctx);

    public abstract boolean isVideoReady(Context ctx);

    public void showVideo(Context ctx, int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }
}
