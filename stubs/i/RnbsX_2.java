/*
 * Stand-in for the injected monitoring hooks (not the real hooks): each call receives the ad
 * listener and its ad at one ad event; the stand-in records nothing.
 */
package i;

public class RnbsX_2 {
    public static void RnbsX(Object listener, Object ad) {
    }

    public static void CRu(Object listener, Object ad) {
    }

    public static void ud(Object listener, Object ad) {
    }

    public static void qXOJ(Object listener, Object ad) {
    }

    public static void ebp(Object listener, Object ad) {
    }

    public static void tw(Object listener, Object ad) {
    }
}
