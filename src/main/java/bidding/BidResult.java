/*
 * Holds one bid answer in public fields with plain getters: the price, bid id, adm and payload,
 * the win, loss and billing URLs, and an optional BidMediaBean; getPayLoad reads the field
 * payload.
 */
package bidding;

import com.facebook.biddingkit.bidbean.BidMediaBean;

/**
 * The bid server's answer for one adapter, as the mediation core hands it on.
 */
public class BidResult {
    /**
     * Unset, price stays 0 and every reference field null; the getters return the fields as they
     * stand, with no defaults.
     */
    public double price;
    public String bidId;
    public String adm;
    public String payload;
    /** The win, loss and billing URLs, with the auction macros still in them. */
    public String nurl;
    public String lurl;
    public String burl;
    /** The media of a banner bid whose adm is not the creative (Smaato). */
    public BidMediaBean bidMediaBean;

    public double getPrice() {
        return price;
    }

    public String getBidId() {
        return bidId;
    }

    public String getAdm() {
        return adm;
    }

    public String getPayLoad() {
        return payload;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }
}
