/*
 * Stand-in for the Fyber Marketplace SDK (not the real SDK): shows a spot's ad over the activity,
 * following the stand-in conventions of standin.StandIn; the video completes when shown.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.StandIn;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private InneractiveFullscreenVideoContentController content;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    public void show(Activity activity) {
        spot.ready = false;
        if (!StandIn.showFullScreen(activity, () -> eventsListener.onAdClicked(spot), () -> eventsListener.onAdDismissed(spot))) {
            eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("no activity to show in"));
            return;
        }
        eventsListener.onAdImpression(spot, new ImpressionData("creative-" + spot.spotId));
        content.getEventsListener().onCompleted();
    }
}
