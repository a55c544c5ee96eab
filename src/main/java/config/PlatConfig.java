/*
 * Plain data holder for one network's settings in a slot; it has no logic of its own.
 */
package config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One ad network's configuration for a slot.
 */
public class PlatConfig {
    public int platId;
    /** 0 for a waterfall network; above 0 for one that bids (C2S or S2S). */
    public int platType;
    /** The network's ids for the slot, comma separated. */
    public String adIdVals;
    /** The share of the bid price that is kept, in percent. */
    public double sharePercent;
    /** The virtual ids of the child networks that this network mediates. */
    public List<VirIds> admobPlatVirIds;
}
