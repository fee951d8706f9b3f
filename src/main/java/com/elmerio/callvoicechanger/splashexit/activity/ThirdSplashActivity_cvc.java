package com.elmerio.callvoicechanger.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.activities.LandingActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.receiver.NetworkChangeReceiver_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

/**
 * Home screen: start opens LandingActivity_cvc, back opens the exit prompt ThankYouActivity_cvc.
 * The native ad is (re)loaded by NetworkChangeReceiver_cvc on each connectivity broadcast, which
 * calls setNetworkdetail_cvc.
 */
public class ThirdSplashActivity_cvc extends AppCompatActivity {
    public static final String TAG = "ThirdSplashActivity_cvc";

    FrameLayout nativeAdContainer_cvc;
    private NetworkChangeReceiver_cvc networkChangeReceiver_cvc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_third_splash_cvc);

        nativeAdContainer_cvc = findViewById(R.id.native_ad_container_cvc);
        findViewById(R.id.ivStart_cvc).setOnClickListener(view ->
                startActivity(new Intent(this, LandingActivity_cvc.class)));

        // Registered for the whole life of the screen, unregistered in onDestroy.
        networkChangeReceiver_cvc = new NetworkChangeReceiver_cvc(this);
        registerReceiver(networkChangeReceiver_cvc, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Loads the native ad into its container when the device is online and Facebook_Ads is on;
     * offline, nothing changes.
     */
    public void setNetworkdetail_cvc() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected = networkInfo != null && networkInfo.isConnected();
            if (connected && Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
                FacebookAds.nativeAd(this, nativeAdContainer_cvc, null);
            }
        } catch (Exception e) {
            LogUtils.LogE(TAG, "setNetworkdetail_cvc " + e.getMessage());
        }
    }

    /**
     * Opens the exit prompt and finishes, so the prompt's "no" (which starts a new home screen)
     * does not stack home screens.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ThankYouActivity_cvc.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver_cvc);
        super.onDestroy();
    }
}
