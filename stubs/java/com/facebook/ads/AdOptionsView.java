/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot be had here.
 * It never fills an ad: every load reports AdError 1001 "No fill" later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view in place of the AdChoices control. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
