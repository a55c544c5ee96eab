/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): a failed bid.
 */
package com.amazon.device.ads;

/**
 * Has no members here; the SDK's AdError gives an error code and a message.
 */
public class AdError {
}
