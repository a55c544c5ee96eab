/*
 * Scales a bid price by the percentage that the app keeps, for both the auction price and the
 * notice price.
 */
package util;

/**
 * Bid prices after the platform's share: what an S2S bid is worth to the app.
 */
public class AdPriceHelper {
    private static final AdPriceHelper INSTANCE = new AdPriceHelper();

    public static AdPriceHelper getInstance() {
        return INSTANCE;
    }

    /** The price offered to the auction: the bid times the share kept (sharePercent of 100). */
    public double getAdRealPrice(double price, double sharePercent) {
        // Example: a bid of 2.0 with sharePercent 70 gives 2.0 * 70 / 100 = 1.4; a share of 0
        // gives 0, and shares above 100 are not capped.
        return price * sharePercent / 100;
    }

    /** The price that the win or loss notice reports for the bid: the same share of it. */
    public double getReceiveBidPrice(double price, double sharePercent) {
        return getAdRealPrice(price, sharePercent);
    }
}
