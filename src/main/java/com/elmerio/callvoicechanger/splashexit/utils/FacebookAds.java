/*
 * Loads and shows ads from the Facebook Audience Network SDK: one native ad inflated into a
 * caller's FrameLayout, a banner added to a LinearLayout, and one interstitial cached in a static
 * field for reuse. Every placement id is read from Preference under a Constants key, so Preference
 * must be set up first. All state is static and shared, so each nativeAd load overwrites the view
 * references of the one before. A blocking progress dialog can be shown and dismissed around ad
 * work.
 */
package com.elmerio.callvoicechanger.splashexit.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.elmerio.callvoicechanger.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookAds {
   /**
    * Views of the most recently inflated native ad; each load overwrites them.
    */
   private static NativeAdLayout nativeAdLayout;
    private static NativeAdsManager mNativeAdsManager;
    private static MediaView mvAdMedia;
    private static TextView tvAdTitle;
    private static TextView tvAdBody;
    private static TextView tvAdSocialContext;
    private static TextView tvAdSponsoredLabel;
    private static Button btnAdCallToAction;
    private static MediaView ivAdIcon;
    private static LinearLayout adChoicesContainer;
    private static InterstitialAd preloadAds;
    public static Dialog adLoadDialog;
    public static String TAG = "facebook_ads";

    /**
     * Cached interstitial shared by getPreFbFullAds and fbPreLoadAds; it stays bound to the
     * Activity first passed to fbPreLoadAds.
     */
    public static InterstitialAd interstitialPreLoadAd;

    public static void nativeAd(final Activity context, final FrameLayout nativeAdUtilityLayout, ImageView img_top) {

        // Asks for a single ad, with the placement id stored under FACEBOOK_NATIVE.
        mNativeAdsManager = new NativeAdsManager(context, Preference.getInstance().getStringPreference(Constants.FACEBOOK_NATIVE), 1);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // nextNativeAd may give null; the layout is still inflated and shown below, just
                // left unbound.
                NativeAd nativeAd = mNativeAdsManager.nextNativeAd();
                View adView = context.getLayoutInflater().inflate(R.layout.native_ad_unit, null);

                nativeAdLayout = adView.findViewById(R.id.native_ad);
                mvAdMedia = adView.findViewById(R.id.native_ad_media);
                tvAdTitle = adView.findViewById(R.id.native_ad_title);
                tvAdBody = adView.findViewById(R.id.native_ad_body);
                tvAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                btnAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                ivAdIcon = adView.findViewById(R.id.native_ad_icon);
                adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

                if (nativeAd != null) {
                    tvAdTitle.setText(nativeAd.getAdvertiserName());
                    tvAdBody.setText(nativeAd.getAdBodyText());
                    tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                    tvAdSponsoredLabel.setText(R.string.sponsor);
                    btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                    btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Only the icon, the media and the call-to-action respond to clicks; the title
                    // and body text do not.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(ivAdIcon);
                    clickableViews.add(mvAdMedia);
                    clickableViews.add(btnAdCallToAction);

                    nativeAd.registerViewForInteraction(
                            nativeAdLayout,
                            mvAdMedia,
                            ivAdIcon,
                            clickableViews);
                }
                // Replaces whatever the container held, then hides the optional placeholder image
                // once the ad view is in place.
                nativeAdUtilityLayout.removeAllViews();
                nativeAdUtilityLayout.addView(adView);
                if (img_top != null) {
                    img_top.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdError(AdError adError) {
                // Errors are only logged, and LogUtils drops them, so the container keeps its old
                // content.
                LogUtils.LogE(TAG, "onAdError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }
        });
    }

    public static void buildAdBanner(Context context, final LinearLayout adBanner, final int isBigBanner, final MyAdListener myAdListener) {
        // Only the value 1 picks the 90-dp banner; 0, 2 or any other value gives the 50-dp one.
        AdSize adSize = isBigBanner == 1 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        AdView adView = new AdView(context, Preference.getInstance().getStringPreference(Constants.FACEBOOK_BANNER), adSize);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // myAdListener must not be null; the failure is reported before the ad is
                // destroyed.
                myAdListener.onFailedToLoad(adError);
                ad.destroy();
                LogUtils.LogE(TAG, "onError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                myAdListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                myAdListener.onAdClicked();
            }

            // Impressions are not passed on to myAdListener.
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        // The view is added before loading starts, so it stays in the container after a failed
        // load as well.
        adBanner.addView(adView);
        adView.loadAd(loadAdConfig);
    }

    /**
     * Returns the cached interstitial if it is loaded; otherwise it starts a load and returns the
     * instance, which may not be loaded yet, so callers must check isAdLoaded before showing it.
     */
    public static InterstitialAd getPreFbFullAds(Activity context) {
        if (interstitialPreLoadAd != null && interstitialPreLoadAd.isAdLoaded()) {
            return interstitialPreLoadAd;
        }
        fbPreLoadAds(context);
        return interstitialPreLoadAd;
    }

    public static void fbPreLoadAds(final Activity context) {
        // Creates the ad only once; later calls reload the same instance only while it holds no
        // loaded ad, so a ready ad is never discarded.
        if (interstitialPreLoadAd == null) {
            interstitialPreLoadAd = new InterstitialAd(context, Preference.getInstance().getStringPreference(Constants.FACEBOOK_INTERSTITIAL));
            interstitialPreLoadAd.loadAd();
        } else if (!interstitialPreLoadAd.isAdLoaded()) {
            interstitialPreLoadAd.loadAd();
        }

    }

    /**
     * Sets Show_Ad again, so the next gate may show an ad; posted to the main looper with zero
     * delay, so the flag is set on the next main-thread pass.
     */
    public static void enableShowAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Preference.getInstance().setBooleanPreference(Constants.SHOW_AD, true);
            }
        }, 0);
    }


    public static void adLoadingDialog(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                // Dismissing a showing dialog first keeps only one on screen, since the field is
                // reassigned just after.
                if (adLoadDialog != null && adLoadDialog.isShowing()) {
                    adLoadDialog.dismiss();
                }
                adLoadDialog = new Dialog(activity);
                adLoadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                adLoadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                adLoadDialog.setContentView(R.layout.custom_progressbar);
                // Back cannot close it, so it stays until adLoadingDialogDismiss or another
                // dismiss call.
                adLoadDialog.setCancelable(false);
                adLoadDialog.show();
            }
        } catch (Error | Exception e) {
            // Errors and exceptions both end here and are only passed to LogUtils, so the caller
            // never sees them.
            LogUtils.LogE(TAG, "adLoadingDialog " + e.getMessage());
        }
    }

    /**
     * Does nothing when no dialog was ever made or it is already hidden; failures are swallowed as
     * in adLoadingDialog.
     */
    public static void adLoadingDialogDismiss() {
        try {
            if (adLoadDialog != null && adLoadDialog.isShowing()) {
                adLoadDialog.dismiss();
            }
        } catch (Exception | Error e) {
            LogUtils.LogE(TAG, "adLoadingDialogDismiss " + e.getMessage());
        }
    }

    /**
     * Callbacks for ad events; in this file buildAdBanner calls only onAdLoaded, onFailedToLoad
     * and onAdClicked, but implementers must still define the rest.
     */
    public interface MyAdListener {
        void onAdLoaded();

        void onFailedToLoad(AdError adError);

        void onAdOpened();

        void onAdClosed();

        void onAdClicked();

        void onLoggingImpression();

        void onInterstitialDisplayed();

        void onInterstitialDismissed();
    }
}
