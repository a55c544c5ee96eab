/* Stand-in for the FiveAd SDK (not the real SDK): only the members this project calls. */
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    void onClick(FiveAdCustomLayout ad);

    void onImpression(FiveAdCustomLayout ad);

    void onRemove(FiveAdCustomLayout ad);

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);

    void onPause(FiveAdCustomLayout ad);

    void onPlay(FiveAdCustomLayout ad);

    void onViewThrough(FiveAdCustomLayout ad);
}
