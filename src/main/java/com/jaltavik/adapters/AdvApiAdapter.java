/*
 * Declares an SDK adapter that holds only a log tag.
 */
package com.jaltavik.adapters;

/**
 * AdvApi   广告
 */

public class AdvApiAdapter extends BaseSdkAdapter {

    private static String TAG = "AdvApiApp";
}
