/*
 * Stand-in for the Maticoo SDK (not the real SDK): an ad's size in dp.
 */
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
