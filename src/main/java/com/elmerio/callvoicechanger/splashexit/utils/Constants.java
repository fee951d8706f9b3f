/*
 * Shared string keys for Preference; FacebookAds reads ad placement ids under the FACEBOOK_ keys,
 * and the SHOW_AD key holds a boolean flag.
 */
package com.elmerio.callvoicechanger.splashexit.utils;

public class Constants {
    public static final String FACEBOOK_ADS = "Facebook_Ads";
    public static final String FACEBOOK_INTERSTITIAL = "facebook_interstitial";
    public static final String FACEBOOK_NATIVE = "facebook_native";
    public static final String FACEBOOK_BANNER = "facebook_banner";

    public static final String SHOW_AD = "Show_Ad";

    public static final String INSTALL = "install";
    public static final String ONE_TIME_EVENT = "one_time_event";
    public static final String INSTALL_URL = "event_url";

}
