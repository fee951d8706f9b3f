/*
 * Runs the exit-confirmation screen with a Facebook native ad. "No" returns to
 * ThirdSplashActivity_cvc and "Yes" closes every activity in the task. Back does nothing, so one
 * of the two must be chosen.
 */
package com.elmerio.callvoicechanger.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

public class ThankYouActivity_cvc extends AppCompatActivity {
    TextView iv_no_cvc, iv_yes_cvc;
    private static final String TAG = "ThankYouActivity_cvc";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_thank_you_cvc);

        iv_no_cvc = findViewById(R.id.iv_no_cvc);

        iv_yes_cvc = findViewById(R.id.iv_yes_cvc);

        FrameLayout nativeAdLayout = findViewById(R.id.native_ad_container_cvc);
        loadNativeAds(nativeAdLayout);

        // finish() runs before startActivity, so this screen does not stay underneath the new
        // ThirdSplashActivity_cvc.
        iv_no_cvc.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, ThirdSplashActivity_cvc.class));
        });
        iv_yes_cvc.setOnClickListener(view -> {
            // finishAffinity closes this activity and every activity below it in the task, which
            // leaves the app.
            finishAffinity();
        });
    }

    /**
     * The container stays empty unless the Facebook_Ads preference is set. The splash screen sets
     * it at every launch.
     */
    private void loadNativeAds(FrameLayout nativeAdLayout) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.nativeAd(ThankYouActivity_cvc.this, nativeAdLayout, null);
        }
    }

    @Override
    public void onBackPressed() {
    }
}
