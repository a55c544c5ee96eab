/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** The loaded ad: the network (ironSource's own or a mediated one) and instance that filled, and its revenue. */
public class AdInfo {
    private final String adNetwork;
    private final String adUnit;
    private final String instanceId;
    private final double revenue;

    public AdInfo(String adNetwork, String adUnit, String instanceId, double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        // Gives the network name here, where ironSource's AdInfo gives the instance's name.
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public double getRevenue() {
        return revenue;
    }
}
