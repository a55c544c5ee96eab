/*
 * Callbacks that OrtbNativeAd makes after firing its trackers for a click or a display.
 */
package ortb;

/** The display and clicks of a registered {@link OrtbNativeAd}. */
public interface OrtbNativeAdEventListener {
    void onClick();

    void onDisplay();
}
