/*
 * Collects the revenue fields of each shown ad into an AppPurchaseData, turns them into an ordered
 * map, tags the map with the mediation name and passes it to ReportManager as an appPurchase
 * event. Callers build the data, set the optional precision and creative ids, and then call the
 * report method for the SDK that mediated.
 */
package util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the revenue of each shown ad that a mediating SDK pays out, through the reporting sink.
 */
public class AppPurchaseReporter {
    private static final AppPurchaseReporter INSTANCE = new AppPurchaseReporter();

    public static AppPurchaseReporter getInstance() {
        return INSTANCE;
    }

    /** The revenue of one shown ad: where it was shown, which network filled it and how exact it is. */
    public static class AppPurchaseData {
        final double revenue;
        final int platId;
        final String adzCode;
        final String network;
        /**
         * The optional fields start as empty strings, so the report carries an empty value rather
         * than null when a setter was never called.
         */
        String precisionType = "";
        String creativeIdPrimary = "";
        String creativeId = "";

        public AppPurchaseData(double revenue, int platId, String adzCode, String network) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.network = network;
        }

        public void setPrecisionTypeStr(String precisionType) {
            this.precisionType = precisionType;
        }

        /** The creative id that the mediating SDK gave the ad. */
        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        /** The creative id of the network that filled. */
        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        Map<String, Object> values() {
            // LinkedHashMap keeps insertion order, so the logged report always lists the fields in
            // this sequence. A fresh map on each call lets report add to it without changing the
            // data object.
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("revenue", revenue);
            values.put("platId", platId);
            values.put("adzCode", adzCode);
            values.put("network", network);
            values.put("precision", precisionType);
            values.put("creativeIdPrimary", creativeIdPrimary);
            values.put("creativeId", creativeId);
            return values;
        }
    }

    /** The revenue of an ad that ironSource mediated. */
    public void reportIrsAppPurchase(AppPurchaseData data) {
        report("ironsource", data);
    }

    /** The revenue of an ad that AppLovin MAX mediated. */
    public void reportMaxAppPurchase(AppPurchaseData data) {
        report("max", data);
    }

    private void report(String mediation, AppPurchaseData data) {
        Map<String, Object> values = data.values();
        // The mediation key goes in last, after the data's own fields.
        values.put("mediation", mediation);
        ReportManager.getInstance().report("appPurchase", values);
    }
}
