/*
 * Broadcast receiver that, on any delivered intent, asks the screen it was built with to refresh
 * its network details, and does so only when that screen is a ThirdSplashActivity_cvc.
 */
package com.elmerio.callvoicechanger.splashexit.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.elmerio.callvoicechanger.splashexit.activity.ThirdSplashActivity_cvc;

public class NetworkChangeReceiver_cvc extends WakefulBroadcastReceiver {
    Context context;
    public NetworkChangeReceiver_cvc(Context context) {
        this.context = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.context instanceof ThirdSplashActivity_cvc) {
            ((ThirdSplashActivity_cvc) this.context).setNetworkdetail_cvc();
        }
    }
}
