/*
 * Static game state for the rewarded video: the video button's status, and a count of rewards with
 * the flag of the last one; both setters log what they set.
 */
package com.weltaria.game;

import com.weltaria.common.UserApp;

/**
 * The game's side of the rewarded video: the state of its video button and the reward.
 */
public class UserGameHelper {
    /** 0 hidden, 1 shown while no video is ready, 2 shown with a video ready. */
    public static int videoButtonStatus = 0;
    /** How many rewards the game has given, and for which video flag the last one was. */
    public static int rewardCount = 0;
    public static int lastRewardFlag = -1;

    public static void setVideoButtonStatus(int status) {
        UserApp.LogD("video button " + status);
        videoButtonStatus = status;
    }

    /**
     * Each call counts one reward, so calling it twice for one video counts that video twice.
     */
    public static void afterVideo(int videoFlag) {
        UserApp.LogD("reward for video flag " + videoFlag);
        rewardCount++;
        lastRewardFlag = videoFlag;
    }
}
