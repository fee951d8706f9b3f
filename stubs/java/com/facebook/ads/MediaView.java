/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot be had here.
 * It never fills an ad: every load reports AdError 1001 "No fill" later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view; the (Context, AttributeSet) constructor lets layouts inflate it. */
public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
