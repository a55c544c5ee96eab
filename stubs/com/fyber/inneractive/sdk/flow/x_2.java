/* Stand-in for the Fyber Marketplace SDK (not the real SDK): the base of the content controllers. */
package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.external.VideoContentListener;

public class x_2 {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public VideoContentListener getEventsListener() {
        return eventsListener;
    }
}
