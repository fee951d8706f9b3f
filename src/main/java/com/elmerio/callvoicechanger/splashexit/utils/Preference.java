/*
 * Wraps one private SharedPreferences file behind a lazily built singleton with typed getters and
 * setters. getInstance returns an instance made without a Context, so init must run on it with a
 * valid Context before any getter or setter, or they fail on the null fields. Each setter commits
 * at once through one shared editor.
 */
package com.elmerio.callvoicechanger.splashexit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile Preference mInstance;

    public Preference() {

    }

    public Preference(Context context) {
        this.appSharedPrefs = context.getSharedPreferences("SweetU_pref", Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void init(Context context) {
        if (context == null) {
            this.appSharedPrefs = context.getSharedPreferences("SweetU_pref", Context.MODE_PRIVATE);
            this.prefsEditor = appSharedPrefs.edit();
        }
        // Fills the fields only while they are empty, so later init calls keep the first file.
        if (appSharedPrefs == null) {
            this.appSharedPrefs = context.getSharedPreferences("SweetU_pref", Context.MODE_PRIVATE);
            this.prefsEditor = appSharedPrefs.edit();
        }
    }

    public static Preference getInstance() {
        if (mInstance == null) {
            synchronized (Preference.class) {
                if (mInstance == null) {
                    mInstance = new Preference();
                }
            }
        }
        return mInstance;
    }

    public boolean checkPreferenceSet(String key) {
        return appSharedPrefs.contains(key);
    }

    /**
     * Missing keys read as false here, as 0 for ints, as the given or empty default for strings,
     * and as -1 for longs.
     */
    public boolean isBooleanPreference(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public void setBooleanPreference(String key, boolean value) {
        // commit writes synchronously; its success result is ignored.
        prefsEditor.putBoolean(key, value).commit();
    }

    public int getIntPreference(String key) {
        return appSharedPrefs.getInt(key, 0);
    }

    public void setIntPreference(String key, int value) {
        prefsEditor.putInt(key, value).commit();
    }

    public String getStringPreference(String key, String default_Value) {
        return appSharedPrefs.getString(key, default_Value);
    }

    public String getStringPreference(String key) {
        return appSharedPrefs.getString(key, "");
    }

    public void setStringPreference(String key, String value) {
        prefsEditor.putString(key, value).commit();
    }

    public long getLongPreference(String key) {
        return appSharedPrefs.getLong(key, -1);
    }

    /**
     * Unboxing a null value throws NullPointerException.
     */
    public void setLongPreference(String key, Long value) {
        prefsEditor.putLong(key, value).commit();
    }


}
