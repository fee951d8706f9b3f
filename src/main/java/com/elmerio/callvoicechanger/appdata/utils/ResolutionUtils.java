package com.elmerio.callvoicechanger.appdata.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ResolutionUtils {

    /**
     * The screen size in pixels as {width, height}, or null without an activity.
     */
    public static int[] getDeviceResolution(Activity activity) {
        if (activity == null) {
            return null;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
