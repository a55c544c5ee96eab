/*
 * Receives one outcome per setLoadListener call, decided by whether a title was read.
 */
package ortb;

/** The outcome of reading an {@link OrtbNativeAd}'s JSON, on the main thread. */
public interface OrtbNativeAdLoadListener {
    void onAdFail();

    void onAdLoad();
}
