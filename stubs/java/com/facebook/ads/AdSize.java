/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot be had here.
 * It never fills an ad: every load reports AdError 1001 "No fill" later on the main thread.
 */
package com.facebook.ads;

/** The two banner heights the app picks from; the stand-in draws nothing, so they carry no data. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
