/*
 * Public fields with getters; the tracker lists start empty rather than null, and the getters
 * return the lists themselves, so adding to a returned list changes the bean.
 */
package com.facebook.biddingkit.bidbean;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of a won S2S banner bid: an HTML creative (type 1) or an image (type 2), with the
 * call-to-action URL and the impression and click trackers.
 */
public class BidMediaBean {
    public int mediaType;
    /** The HTML markup of a type 1 creative. */
    public String mediaContent;
    /**
     * Nothing here checks that imgUrl or mediaContent matches mediaType.
     */
    public String imgUrl;
    public String ctaUrl;
    public List<String> impressiontrackers = new ArrayList<>();
    public List<String> clicktrackers = new ArrayList<>();

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
