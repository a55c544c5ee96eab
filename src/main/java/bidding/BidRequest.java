/*
 * Carries the values of one bid request in public fields, filled by chained setters that each
 * assign one field and return the same object, so a caller can build a request in one expression.
 * Nothing is checked or copied: unset strings stay null and unset numbers stay 0, and toString
 * prints them that way.
 */
package bidding;

/**
 * What an adapter asks the bid server for: the mediation core sends these values on.
 */
public class BidRequest {
    /**
     * All fields are public, so code may also assign them directly; the setters add nothing but
     * the chaining.
     */
    public String bidName;
    public String platId;
    public String appId;
    public String placementId;
    public String adzTag;
    public String zKey;
    public int adzType;
    public String token;
    public long timestamp;
    public int instl;
    public String sdkVer;
    public String impressionId;
    public int openRtb;
    public int materialType;
    public String idVal;

    /**
     * Each setter returns this rather than a new object, so a chain such as new
     * BidRequest().setBidName(n).setAdzType(2) changes and returns one instance.
     */
    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    /**
     * The setter keeps the field's lowercase z in its name, setzKey, so a caller must spell it
     * that way.
     */
    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    @Override
    public String toString() {
        // Plain concatenation turns a null string field into the text null and an unset number
        // into 0, so a request with only bidName set prints as BidRequest{bidName=x, platId=null,
        // ... openRtb=0, ...}.
        return "BidRequest{bidName=" + bidName + ", platId=" + platId + ", appId=" + appId
                + ", placementId=" + placementId + ", adzTag=" + adzTag + ", zKey=" + zKey
                + ", adzType=" + adzType + ", token=" + token + ", timestamp=" + timestamp
                + ", instl=" + instl + ", sdkVer=" + sdkVer + ", impressionId=" + impressionId
                + ", openRtb=" + openRtb + ", materialType=" + materialType + ", idVal=" + idVal + "}";
    }
}
