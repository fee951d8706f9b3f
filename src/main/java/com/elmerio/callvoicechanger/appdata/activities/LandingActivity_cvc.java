/*
 * Runs a landing screen whose three images each open one of three activities, with a native ad
 * slot at the top. Taps go through loadInterstitialAd. When both the "Facebook_Ads" and "Show_Ad"
 * preferences are on and the interstitial from FacebookAds already reports loaded, it shows a
 * loading dialog, waits, and then shows the ad. Navigation in that case waits until the ad is
 * dismissed, and dismissal also re-enables ads and preloads another. In every other case
 * nextActivity opens the chosen screen at once.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

public class LandingActivity_cvc extends AppCompatActivity {

    public static final String TAG = "LandingActivity_cvc";
    ImageView lay1_cvc;
    ImageView lay2_cvc;
    ImageView lay3_cvc;
    ImageView img_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_cvc);

        // img_top must be found before loadNativeAds runs, because it is handed to
        // FacebookAds.nativeAd along with the container.
        img_top = findViewById(R.id.img_top);

        FrameLayout layout_ad = findViewById(R.id.native_ad_container_cvc);
        loadNativeAds(layout_ad);

        lay1_cvc = findViewById(R.id.lay1_cvc);
        lay2_cvc = findViewById(R.id.lay2_cvc);
        lay3_cvc = findViewById(R.id.lay3_cvc);

        // The three listeners pass 0, 1 and 2, which nextActivity maps to recording, saved
        // creations and in-call settings respectively.
        lay1_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd(0);
            }
        });
        lay2_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd(1);
            }
        });
        lay3_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd(2);
            }
        });
    }

    /**
     * opt is only carried through to nextActivity, either immediately or from the dismissal
     * callback, so it is declared final for the anonymous classes.
     */
    private void loadInterstitialAd(final int opt) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            // "Show_Ad" is cleared once an ad is shown; while it is off, the click goes straight on
            if (Preference.getInstance().isBooleanPreference("Show_Ad")) {
                InterstitialAd fb_interstitialAd = FacebookAds.getPreFbFullAds(this);
                InterstitialAdListener fb_interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        LogUtils.LogE(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        LogUtils.LogE(TAG, "onInterstitialDismissed");
                        // This is the only place navigation happens on the ad path. It follows
                        // dismissal and runs before re-enabling and preloading.
                        nextActivity(opt);
                        FacebookAds.enableShowAd();
                        FacebookAds.fbPreLoadAds(LandingActivity_cvc.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On an error the ad object is destroyed and the message logged; this
                        // callback starts no activity.
                        ad.destroy();
                        LogUtils.LogE(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtils.LogE(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        LogUtils.LogE(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        LogUtils.LogE(TAG, "Interstitial ad impression logged!");
                    }
                };

                InterstitialAd.InterstitialAdLoadConfig loadAdConfig = fb_interstitialAd.buildLoadAdConfig().withAdListener(fb_interstitialAdListener).build();
                fb_interstitialAd.loadAd(loadAdConfig);

                // isAdLoaded is checked right after loadAd is requested, so the ad is shown only
                // if the object already reports loaded at this moment. Otherwise the tap falls
                // through and navigates immediately.
                if (fb_interstitialAd != null) {
                    if (fb_interstitialAd.isAdLoaded()) {
                        FacebookAds.adLoadingDialog(this);
                        // The wait comes from the show_sce string resource and is used as
                        // milliseconds by postDelayed; for example "1000" keeps the dialog up for
                        // one second. A value that is not a whole number makes parseLong throw.
                        long delay = Long.parseLong(getString(R.string.show_sce));
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                FacebookAds.adLoadingDialogDismiss();
                                // Clearing the flag before show() makes later taps skip the ad
                                // path until onInterstitialDismissed calls enableShowAd.
                                Preference.getInstance().setBooleanPreference("Show_Ad", false);
                                fb_interstitialAd.show();
                            }
                        }, delay);
                    } else {
                        nextActivity(opt);
                    }
                } else {
                    nextActivity(opt);
                }
            } else {
                nextActivity(opt);
            }
        } else {
            nextActivity(opt);
        }
    }

    /**
     * Any opt other than 0, 1 or 2 starts nothing, leaving the user on this screen.
     */
    private void nextActivity(int opt) {
        if (opt == 0) {
            startActivity(new Intent(this, VoiceRecordActivity_cvc.class));
        } else if (opt == 1) {
            startActivity(new Intent(this, MyCreationActivity_cvc.class));
        } else if (opt == 2) {
            startActivity(new Intent(this, DuringCallSettingsActivity_cvc.class));
        }
    }

    private void loadNativeAds(FrameLayout layout) {
        // With Facebook ads off, the container is left exactly as the layout inflated it.
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.nativeAd(this, layout,img_top);
        }
    }

}
