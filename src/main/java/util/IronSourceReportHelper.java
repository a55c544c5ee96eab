/*
 * Maps a mediating SDK's report of the network that filled back to the slot's configured child
 * placements. getChildPid is reached from both the ironSource and the MAX report methods. It finds
 * the platform config whose comma-separated adIdVals contain the unit id, caches that config's
 * admobPlatVirIds under the unit, and matches the network name against adzPlat without regard to
 * case. The lookups by unit read only that cache, so they return null for a unit until a
 * report-pid call has run for it. setChildParam then copies a found VirIds into the report
 * parameters.
 */
package util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;

/**
 * Finds which of a mediating network's child networks filled: its child placement and its virtual
 * ids, from the admobPlatVirIds of the mediating network's platform config in the slot.
 */
public class IronSourceReportHelper {
    private static final IronSourceReportHelper INSTANCE = new IronSourceReportHelper();

    /** The child networks' virtual ids by the unit id of their mediating network, as last resolved. */
    private final Map<String, List<VirIds>> childVirIds = new HashMap<>();

    public static IronSourceReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The child placement (virtual id) of the ad that ironSource's network filled with its instance,
     * under the slot's network whose ids hold unitId; "" for ironSource's own ads and unknown networks.
     */
    public String getIrsBiddingReportPid(String adNetwork, String instanceId, AdzConfig adzConfig, String unitId) {
        // instanceId appears only in this log line; the match itself uses the network name alone.
        LogUtil.LogDByDebug("IronSourceReportHelper child " + adNetwork + " instance " + instanceId);
        return getChildPid(adNetwork, adzConfig, unitId);
    }

    /** The virtual ids of the child placement under the unit; null for none. */
    public VirIds getIrsVirIdsByUnitid(String childPlacementId, String unitId) {
        return getVirIdsByUnitid(childPlacementId, unitId);
    }

    /** The virtual ids of the slot's network platId whose child platform is the named one; null for none. */
    public VirIds getVirIdsByName(AdzConfig adzConfig, String name, int platId) {
        // Unlike getChildPid, this selects the config by platId rather than by unit id, and it
        // reads no cache.
        if (adzConfig.platConfigs == null) {
            return null;
        }
        for (PlatConfig platConfig : adzConfig.platConfigs) {
            if (platConfig.platId != platId || platConfig.admobPlatVirIds == null) {
                continue;
            }
            for (VirIds virIds : platConfig.admobPlatVirIds) {
                // The first VirIds whose adzPlat equals the name, ignoring case, is returned,
                // searching the configs in list order.
                if (name.equalsIgnoreCase(virIds.adzPlat)) {
                    return virIds;
                }
            }
        }
        return null;
    }

    /** Names the child network in the report parameters, under the parent network pPlatId; none without virIds. */
    public static void setChildParam(HashMap<String, Object> params, VirIds virIds, int pPlatId, int subPlat) {
        if (virIds == null) {
            return;
        }
        // All five keys are written together, and any value already stored under those keys in
        // params is overwritten.
        params.put("platformId", virIds.platformId);
        params.put("adzPlat", virIds.adzPlat);
        params.put("adIdVals", virIds.virId);
        params.put("isSubPlat", subPlat);
        params.put("pPlatId", pPlatId);
    }

    /**
     * The child placement (virtual id) of the ad that a MAX child network filled for the unit; "" for
     * AppLovin's own ads and unknown networks.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String unitId) {
        LogUtil.LogDByDebug("IronSourceReportHelper MAX child " + networkName + " placement " + networkPlacement);
        return getChildPid(networkName, adzConfig, unitId);
    }

    /** The virtual ids of the MAX child placement under the unit; null for none. */
    public VirIds getMaxVirIdsByUnitid(String childPlacementId, String unitId) {
        return getVirIdsByUnitid(childPlacementId, unitId);
    }

    /** The virtual id of the slot's child network named adNetwork under the unit's network; "" for none. */
    private String getChildPid(String adNetwork, AdzConfig adzConfig, String unitId) {
        List<VirIds> virIdsList = null;
        if (adzConfig.platConfigs != null) {
            for (PlatConfig platConfig : adzConfig.platConfigs) {
                // Ids are compared exactly after splitting on commas. For example, adIdVals
                // "u1,u2" matches unitId "u2", but "u1, u2" does not, because the space stays part
                // of " u2".
                if (platConfig.adIdVals != null && Arrays.asList(platConfig.adIdVals.split(",")).contains(unitId)) {
                    // The loop does not stop at a match, so when several configs list the unit,
                    // the last one wins.
                    virIdsList = platConfig.admobPlatVirIds;
                }
            }
        }
        // The unit is cached even when no config matched, and the null then replaces any earlier
        // list, so later lookups by unit return null.
        childVirIds.put(unitId, virIdsList);
        if (virIdsList != null) {
            for (VirIds virIds : virIdsList) {
                // A null network name matches nothing and gives "".
                if (adNetwork != null && adNetwork.equalsIgnoreCase(virIds.adzPlat)) {
                    return virIds.virId;
                }
            }
        }
        return "";
    }

    private VirIds getVirIdsByUnitid(String childPid, String unitId) {
        List<VirIds> virIdsList = childVirIds.get(unitId);
        // An empty or null child placement id finds nothing, even when the cached list has
        // entries.
        if (virIdsList != null && !TextUtils.isEmpty(childPid)) {
            for (VirIds virIds : virIdsList) {
                if (childPid.equals(virIds.virId)) {
                    return virIds;
                }
            }
        }
        return null;
    }
}
