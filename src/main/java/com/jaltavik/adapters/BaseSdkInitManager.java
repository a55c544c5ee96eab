/*
 * Runs one SDK's init attempt at a time and remembers whether it succeeded. initSDK queues each
 * caller's callback and starts initPlatforSDK only for the first caller. The subclass must end
 * every attempt with OnInitSuccess or OnInitFaile, which settle the state and hand every queued
 * callback the result. After a failure init stays false, so the next initSDK starts a new attempt
 * with its own key.
 */
package com.jaltavik.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import util.LogUtil;

/**
 * Initialises one SDK once: callers while it runs wait for its end; after a failure, a later call
 * tries again.
 */
public abstract class BaseSdkInitManager {
    public interface SdkInitCallback {
        void onInitSucceed(Object value);

        void onInitFail(Object value);
    }

    protected String TAG = "BaseSdkInitManager ";
    /** The key (app id) that the SDK was initialised with. */
    protected String FIRSTID = "";
    protected String initErrorMsg = "";

    private boolean init = false;
    private boolean initializing = false;
    private final List<SdkInitCallback> callbacks = new ArrayList<>();

    /** Starts the SDK's init with the key held in {@link #FIRSTID}. */
    public abstract void initPlatforSDK(Context context);

    public void updatePrivacyStates() {
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Only the caller that starts an attempt stores its key; keys from callers that arrive while
     * it runs are ignored.
     */
    public void initSDK(Context context, String key, SdkInitCallback callback) {
        synchronized (this) {
            if (!init) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                if (initializing) {
                    return;
                }
                initializing = true;
                FIRSTID = key;
            }
        }
        // Read outside the lock: when init is already true the callback was never queued, so it is
        // answered here at once with an empty value.
        if (init) {
            if (callback != null) {
                callback.onInitSucceed("");
            }
            return;
        }
        LogUtil.LogDByDebug(TAG + "initSDK " + key);
        initPlatforSDK(context);
    }

    public void OnInitSuccess(Object value) {
        LogUtil.LogDByDebug(TAG + "init success");
        for (SdkInitCallback callback : settle(true)) {
            callback.onInitSucceed(value);
        }
    }

    public void OnInitFaile(Object value) {
        LogUtil.LogDByDebug(TAG + "init fail " + value);
        for (SdkInitCallback callback : settle(false)) {
            callback.onInitFail(value);
        }
    }

    /**
     * Copying and clearing under the lock lets the callbacks run unlocked, so a callback that
     * calls initSDK again starts a new queue rather than changing this one.
     */
    private synchronized List<SdkInitCallback> settle(boolean success) {
        init = success;
        initializing = false;
        List<SdkInitCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        return waiting;
    }
}
