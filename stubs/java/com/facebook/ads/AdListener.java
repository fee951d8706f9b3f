/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot be had here.
 * It never fills an ad: every load reports AdError 1001 "No fill" later on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
