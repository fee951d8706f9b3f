/*
 * Screen with two entries that open the incoming or the outgoing call settings screen, sometimes
 * after a full-screen ad. A native ad is put in its container only when the "Facebook_Ads"
 * preference is set. Each entry passes a position, 0 or 1, to loadInterstitialAd, which either
 * goes straight to nextActivity or shows an interstitial after a delay and goes on only when it is
 * dismissed. The "Show_Ad" preference gates the ad path and is set false just before an ad is
 * shown.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

public class DuringCallSettingsActivity_cvc extends AppCompatActivity {
    public static final String TAG = "DuringCallSettingsActivity_cvc";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_during_call_settings_cvc);
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_container_cvc);
        loadNativeAds(nativeAdContainer);
        findViewById(R.id.imgBack_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.layIncCallSettings_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 ends at IncOutCallSettingActivity_cvc.
                loadInterstitialAd(0);
            }
        });
        findViewById(R.id.layOutCallSettings_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 ends at OutgoingCallSetting_cvc.
                loadInterstitialAd(1);
            }
        });
    }

    private void loadNativeAds(FrameLayout nativeAds) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.nativeAd(this, nativeAds, null);
        }
    }

    /**
     * The ad path is taken only when both "Facebook_Ads" and "Show_Ad" are true; every other
     * branch calls nextActivity(pos) at once.
     */
    private void loadInterstitialAd(int pos) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            if (Preference.getInstance().isBooleanPreference("Show_Ad")) {
                InterstitialAd interstitialAd = FacebookAds.getPreFbFullAds(this);
                // The listener is attached through this load call. Whether an ad is shown now is
                // decided by isAdLoaded just below, not by this load finishing.
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        LogUtils.LogE(TAG, "Interstitial ad displayed.");
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        LogUtils.LogE(TAG, "onInterstitialDismissed");
                                        // The next screen opens only after the ad is closed. The
                                        // ad helpers then run for the next time.
                                        nextActivity(pos);
                                        FacebookAds.enableShowAd();
                                        FacebookAds.fbPreLoadAds(DuringCallSettingsActivity_cvc.this);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // An error only destroys the ad and logs; this listener
                                        // navigates only from onInterstitialDismissed.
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
                                })
                                .build());
                if (interstitialAd != null) {
                    // If the ad is already loaded at this moment, a loading dialog shows and the
                    // ad appears after a delay. Otherwise the user goes on with no ad.
                    if (interstitialAd.isAdLoaded()) {
                        FacebookAds.adLoadingDialog(this);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FacebookAds.adLoadingDialogDismiss();
                                // With the flag false, later taps take the direct path to
                                // nextActivity while it stays false.
                                Preference.getInstance().setBooleanPreference("Show_Ad", false);
                                interstitialAd.show();
                            }
                        }, Long.parseLong(getString(R.string.show_sce)));
                    } else {
                        nextActivity(pos);
                    }
                } else {
                    nextActivity(pos);
                }
            } else {
                nextActivity(pos);
            }
        } else {
            nextActivity(pos);
        }
    }

    /**
     * Any pos other than 0 or 1 opens nothing.
     */
    private void nextActivity(int pos) {
        if (pos == 0) {
            startActivity(new Intent(this, IncOutCallSettingActivity_cvc.class));
        } else if (pos == 1) {
            startActivity(new Intent(this, OutgoingCallSetting_cvc.class));
        }
    }
}
