/*
 * Every event names the adapter it came from, so one callback can serve all of a slot's adapters;
 * the three video events are sent through VideoAdapterBase's notify methods.
 */
package listener;

import com.jaltavik.adapters.AbstractAdAdapter;

/**
 * The mediation core's callback: each adapter reports its request, show and bid through it.
 */
public interface AdEventCallback {
    void onRequestAdSuccess(AbstractAdAdapter adapter);

    void onRequestAdFail(AbstractAdAdapter adapter, String error);

    void onBidPrice(AbstractAdAdapter adapter, double price);

    void onShowAd(AbstractAdAdapter adapter);

    void onShowAdError(AbstractAdAdapter adapter, int code, String error);

    void onClickAd(AbstractAdAdapter adapter);

    void onCloseAd(AbstractAdAdapter adapter);

    void onVideoStarted(AbstractAdAdapter adapter);

    void onVideoCompleted(AbstractAdAdapter adapter);

    void onVideoRewarded(AbstractAdAdapter adapter, String reward);
}
