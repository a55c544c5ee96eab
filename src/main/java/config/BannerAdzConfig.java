/*
 * Adds only bannerType to the slot; all other fields come from AdzConfig.
 */
package config;

/**
 * A banner slot: an ad slot with the banner's type.
 */
public class BannerAdzConfig extends AdzConfig {
    public int bannerType;
}
