/* Stand-in for the Fyber Marketplace SDK (not the real SDK): a video's playback callbacks. */
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalSeconds, int position);

    void onPlayerError();

    void onCompleted();
}
