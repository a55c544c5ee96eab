/*
 * Stand-in for Meta Audience Network (not the real SDK): only the members this project calls. Init
 * succeeds on the main looper and makes the bidder token.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

import standin.StandIn;

public class AudienceNetworkAds {
    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    static String bidderToken;

    public static void initialize(Context context, final InitListener listener) {
        StandIn.post(() -> {
            bidderToken = UUID.randomUUID().toString();
            // Always reports success in this stub, unlike the real SDK, which can fail.
            listener.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return true;
                }

                @Override
                public String getMessage() {
                    return "initialized";
                }
            });
        });
    }
}
