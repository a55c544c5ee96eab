/*
 * Records each host callback as one text line in arrival order and prints it. Tests can then
 * compare the whole list, and the example shows the run on the console.
 */
package testutil;

import com.jaltavik.adapters.AbstractAdAdapter;

import java.util.ArrayList;
import java.util.List;

import listener.AdEventCallback;

/** The host's callback in tests and the example: keeps each callback as one line, and prints it. */
public class Events implements AdEventCallback {
    /**
     * Public so tests compare it whole and in order, or take sublists from an index.
     */
    public final List<String> lines = new ArrayList<>();

    public void add(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public boolean has(String line) {
        return lines.contains(line);
    }

    /**
     * Counts exact matches only, so a line such as "request fail: no fill" counts only under its
     * full text.
     */
    public int count(String line) {
        int n = 0;
        for (String l : lines) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Override
    public void onRequestAdSuccess(AbstractAdAdapter adapter) {
        add("request success");
    }

    @Override
    public void onRequestAdFail(AbstractAdAdapter adapter, String error) {
        // The fixed prefix lets callers match any failure with startsWith, whatever the error
        // text.
        add("request fail: " + error);
    }

    @Override
    public void onBidPrice(AbstractAdAdapter adapter, double price) {
        add("bid price " + price);
    }

    @Override
    public void onShowAd(AbstractAdAdapter adapter) {
        add("show");
    }

    @Override
    public void onShowAdError(AbstractAdAdapter adapter, int code, String error) {
        add("show error " + code + ": " + error);
    }

    @Override
    public void onClickAd(AbstractAdAdapter adapter) {
        add("click");
    }

    @Override
    public void onCloseAd(AbstractAdAdapter adapter) {
        add("close");
    }

    @Override
    public void onVideoStarted(AbstractAdAdapter adapter) {
        add("video started");
    }

    @Override
    public void onVideoCompleted(AbstractAdAdapter adapter) {
        add("video completed");
    }

    @Override
    public void onVideoRewarded(AbstractAdAdapter adapter, String reward) {
        // Only that a reward happened is logged; the reward string is not.
        add("video rewarded");
    }
}
