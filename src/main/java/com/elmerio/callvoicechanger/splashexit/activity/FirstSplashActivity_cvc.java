/*
 * Runs the first splash screen. On create it marks ads as enabled, preloads a Facebook
 * interstitial from the id saved on an earlier launch, and starts a one-shot Firebase read that
 * refreshes the saved ad ids and the install-event settings. It also fires an install-tracking
 * request and plays a splash GIF. After four seconds it shows a preloaded interstitial if one is
 * ready. Either way it goes on to ThirdSplashActivity_cvc once the ad is dismissed or fails, or
 * right away when no ad is ready.
 */
package com.elmerio.callvoicechanger.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.api.install.InstallResponse;
import com.elmerio.callvoicechanger.api.util.ApiUtils;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstSplashActivity_cvc extends AppCompatActivity {

    ImageView ivGif_cvc;
    public static final String TAG = "FirstSplashActivity_cvc";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_first_splash_cvc);


        // Both flags are forced on at every launch, so loadInterstitialAd, four seconds later,
        // enters its ad branch unless something else clears them first.
        Preference.getInstance().setBooleanPreference("Facebook_Ads", true);
        Preference.getInstance().setBooleanPreference("Show_Ad", true);
        // Uses the id stored by an earlier launch, so an ad can start loading before Firebase
        // answers. On a first launch the saved id is empty and this is skipped.
        if (!Preference.getInstance().getStringPreference("facebook_interstitial").isEmpty()) {
            FacebookAds.fbPreLoadAds(FirstSplashActivity_cvc.this);
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();

        DatabaseReference ad_data = reference.child("Voice_Changer");
        // The callback is delivered on the main thread after onCreate returns. The lines below
        // that read these preferences in onCreate therefore see only values saved on earlier
        // launches.
        ad_data.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // getValue returns null for any child missing from the snapshot. That null is what
                // gets stored below.
                String fb_interstitial = snapshot.child("fb_full").getValue(String.class);
                String fb_banner = snapshot.child("fb_banner").getValue(String.class);
                String fb_native = snapshot.child("fb_native").getValue(String.class);
                String event_url = snapshot.child("event_url").getValue(String.class);
                String install = snapshot.child("install ").getValue(String.class);

                Preference.getInstance().setStringPreference("facebook_banner", fb_banner);
                Preference.getInstance().setStringPreference("facebook_interstitial", fb_interstitial);
                Preference.getInstance().setStringPreference("facebook_native", fb_native);
                Preference.getInstance().setStringPreference("event_url", event_url);
                Preference.getInstance().setStringPreference("install", install);


                // Runs after the store, so a first launch preloads with the id just returned.
                if (!Preference.getInstance().getStringPreference("facebook_interstitial").isEmpty()) {
                    FacebookAds.fbPreLoadAds(FirstSplashActivity_cvc.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                LogUtils.LogE(TAG, "getAdsData: onFailure: " + error.getMessage());
            }
        });


        // Reads event_url and install as stored on an earlier launch, because the Firebase
        // listener above cannot have run yet.
        attemptInstall();
        ivGif_cvc = findViewById(R.id.ivGif_cvc);
        Glide.with(this).asGif().load(R.drawable.ad_splash_gif_cvc).into(ivGif_cvc);
        // The four-second wait keeps the GIF on screen and gives the preload time to finish before
        // the ad is checked.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadInterstitialAd, 4000);
    }

    /**
     * Sends the install event at most until the server confirms it. one_time_event stays empty
     * until a response arrives whose flag equals "true", so any failure, or any other flag, means
     * the request is sent again on the next launch.
     */
    private void attemptInstall() {
        if (Preference.getInstance().getStringPreference("one_time_event").equals("")) {
            try {
                ApiUtils.getMoreAPIService(Preference.getInstance().getStringPreference("event_url")).apiInstall(
                        Preference.getInstance().getStringPreference("install"),
                        getPackageName()
                ).enqueue(new Callback<InstallResponse>() {
                    @Override
                    public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                        // Retrofit gives a null body for non-2xx responses, so those leave
                        // one_time_event unset.
                        if (response != null && response.body() != null) {
                            if (response.body().getFlag().equals("true")) {
                                Preference.getInstance().setStringPreference("one_time_event", "1");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InstallResponse> call, Throwable t) {
                        LogUtils.LogE(TAG, "attemptInstall " + t.getMessage());
                    }
                });
            } catch (NullPointerException e) {
                LogUtils.LogE(TAG, "attemptInstall " + e.getMessage());
            } catch (Exception e) {
                LogUtils.LogE(TAG, "attemptInstall " + e.getMessage());
            }
        }
    }

    /**
     * Back is ignored so the splash can only be left through nextActivity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Navigates only through nextActivity. That happens right away when no ad is loaded, and
     * otherwise from the ad listener once the ad is dismissed or fails.
     */
    private void loadInterstitialAd() {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            if (Preference.getInstance().isBooleanPreference("Show_Ad")) {
                InterstitialAd interstitialFbAd = FacebookAds.getPreFbFullAds(FirstSplashActivity_cvc.this);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        LogUtils.LogE(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        LogUtils.LogE(TAG, "onInterstitialDismissed");
                        // Navigation happens on dismissal, or on an error while the splash is
                        // still open.
                        nextActivity();
                        // After the ad closes, showing is allowed again and the next interstitial
                        // is preloaded, so later screens have one ready.
                        FacebookAds.enableShowAd();
                        FacebookAds.fbPreLoadAds(FirstSplashActivity_cvc.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        ad.destroy();
                        LogUtils.LogE(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                        // The isFinishing check stops a late error from starting the next screen a
                        // second time after this splash has already finished.
                        if (!isFinishing()) nextActivity();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        LogUtils.LogE(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        LogUtils.LogE(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        LogUtils.LogE(TAG, "Interstitial ad impression logged!");
                    }
                };

                // Attaching the listener here is what routes dismissal and errors back to
                // nextActivity.
                interstitialFbAd.loadAd(
                        interstitialFbAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
                if (interstitialFbAd != null) {
                    // Only an ad that is already loaded at this moment is shown. Otherwise the
                    // splash moves on without waiting for the load.
                    if (interstitialFbAd.isAdLoaded()) {
                        FacebookAds.adLoadingDialog(FirstSplashActivity_cvc.this);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            FacebookAds.adLoadingDialogDismiss();
                            // Show_Ad is cleared before show(). The dismiss callback turns showing
                            // back on through FacebookAds.enableShowAd.
                            Preference.getInstance().setBooleanPreference("Show_Ad", false);
                            interstitialFbAd.show();
                        }, Long.parseLong(getString(R.string.show_sce)));
                    } else {
                        nextActivity();
                    }
                } else {
                    nextActivity();
                }
            }
        } else {
            nextActivity();
        }
    }


    /**
     * finish() removes the splash from the back stack, so pressing back on the next screen does
     * not return to it.
     */
    private void nextActivity() {
        Intent intent = new Intent(FirstSplashActivity_cvc.this, ThirdSplashActivity_cvc.class);
        startActivity(intent);
        finish();
    }
}
