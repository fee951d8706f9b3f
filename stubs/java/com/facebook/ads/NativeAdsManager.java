/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot be had here.
 * It never fills an ad: every load reports AdError 1001 "No fill" later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAds() posts "No fill" to the listener set when the post runs (the app sets it after calling
 * loadAds), if any; nextNativeAd() is always null.
 */
public class NativeAdsManager {
    private Listener listener;

    /**
     * Arguments are ignored here; the SDK requests up to numAdsRequested ads.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener current = listener;
            if (current != null) {
                current.onAdError(AdError.NO_FILL);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
