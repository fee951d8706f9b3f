/*
 * Sets up app-wide state before any activity runs: it forces light mode, initializes the
 * Preference singleton with the application context, and publishes static handles to the context
 * and to this instance. Both static getters return null until onCreate has run.
 */
package com.elmerio.callvoicechanger.application;

import android.content.Context;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.elmerio.callvoicechanger.splashexit.utils.Preference;

public class MyApplication extends MultiDexApplication {
    private static final String TAG = "MyApplication";

    private static MyApplication mInstance;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        context = getApplicationContext();
        super.onCreate();

        // Activities read and write Preference from their own onCreate, so it has to be
        // initialized here.
        Preference.getInstance().init(getApplicationContext());
        mInstance = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
    }
}
