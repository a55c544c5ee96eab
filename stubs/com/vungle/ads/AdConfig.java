/* Stand-in for the Vungle SDK (not the real SDK): an ad's options; the project sets none. */
package com.vungle.ads;

public class AdConfig {
}
