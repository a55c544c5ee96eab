/* Stand-in for the Chartboost Mediation (Helium) SDK (not the real SDK): only the members this project calls. */
package com.chartboost.heliumsdk.domain;

public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
