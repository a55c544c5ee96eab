/*
 * Playback callbacks: onDisplay at start, onComplete then onReward at the end, onClose from Close,
 * onShowError on failure, and onClick on taps.
 */
package vast;

/** What happens while {@link VastVideoPlayer} shows its video, on the main thread. */
public interface VastPlayListener {
    void onDisplay();

    void onClick();

    /** The video played to its end; onReward follows. */
    void onComplete();

    void onReward();

    void onClose();

    void onShowError();
}
