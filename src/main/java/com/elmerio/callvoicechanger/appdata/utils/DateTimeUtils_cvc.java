package com.elmerio.callvoicechanger.appdata.utils;

import android.content.Context;

import com.elmerio.callvoicechanger.R;

public class DateTimeUtils_cvc {

    /**
     * Elapsed seconds as a "time ago" label in the largest whole unit: under a minute in seconds,
     * under an hour in minutes, under a day in hours, otherwise in days.
     */
    public static String getStringTimeAgo_cvc(Context context, long seconds) {
        long value = Math.max(seconds, 0);
        int res = R.plurals.time_seconds_ago;
        if (value >= 24 * 3600) {
            value /= 24 * 3600;
            res = R.plurals.time_days_ago;
        } else if (value >= 3600) {
            value /= 3600;
            res = R.plurals.time_hours_ago;
        } else if (value >= 60) {
            value /= 60;
            res = R.plurals.time_minutes_ago;
        }
        return context.getResources().getQuantityString(res, (int) value, value);
    }
}
