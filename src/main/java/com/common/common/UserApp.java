/*
 * Keeps the Application and the current top Activity in static fields; init stores the app and
 * registers lifecycle callbacks that update the activity as activities are created, resumed and
 * destroyed. Until init runs, both getters return null.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The running app, as the host hands it over once at start ({@link #init}); it also keeps the
 * activity on top.
 */
public class UserApp {
    private static Application sApp;
    private static Activity sTopActivity;

    public static void init(Application app) {
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation sets the new activity as top before it is resumed.
                sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also sets it, so returning to an earlier activity makes it the top one
                // again.
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is the one held, so destroying
                // a background activity leaves the top one in place.
                if (sTopActivity == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Application curApp() {
        return sApp;
    }

    static Activity topActivity() {
        return sTopActivity;
    }
}
