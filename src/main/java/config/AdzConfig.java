package config;

import java.util.List;

/**
 * One ad slot of the app, as the mediation core hands it to an adapter.
 */
public class AdzConfig {
    /** The slot's code, as the app names it. */
    public String adzCode;
    /** The slot's kind (banner, interstitial, video, ...), as the mediation core numbers it. */
    public int adzType;
    /** The networks configured for the slot. */
    public List<PlatConfig> platConfigs;
}
