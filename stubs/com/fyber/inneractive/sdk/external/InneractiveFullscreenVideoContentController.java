/* Stand-in for the Fyber Marketplace SDK (not the real SDK): a full-screen video's content. */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public VideoContentListener getEventsListener() {
        return eventsListener;
    }
}
