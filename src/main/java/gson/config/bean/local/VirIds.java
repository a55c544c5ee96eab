/*
 * Plain holder of one child network's virtual ids, with a getter for each field and no other
 * logic.
 */
package gson.config.bean.local;

/**
 * The virtual ids of a child network that a mediating network fills for.
 */
public class VirIds {
    /** 1 when the child network bids. */
    public int bidding;
    public String platformId;
    public String adzPlat;
    public String virId;

    public int getBidding() {
        return bidding;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }
}
