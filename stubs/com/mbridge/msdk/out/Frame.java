/* Stand-in for the Mintegral SDK (not the real SDK): a frame of native campaigns (never loaded here). */
package com.mbridge.msdk.out;

public class Frame {
}
