/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls.
 */
package com.ironsource.mediationsdk.model;

/** The placement of a shown ad; the stand-in has none but the default. */
public class Placement {
}
