/*
 * Receives exactly one outcome per loadAd call, posted from the loading thread.
 */
package vast;

/** The outcome of {@link VastVideoPlayer#loadAd}, on the main thread. */
public interface VastLoadListener {
    void onAdLoad();

    void onAdFail();
}
