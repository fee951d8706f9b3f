/*
 * Keeps one SoundPool behind a lazily created static instance; the pool plays up to four streams
 * at once with media usage.
 */
package com.elmerio.callvoicechanger.appdata.soundMng;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Singleton owner of the app's SoundPool; releaseSound_cvc frees it, and the next getInstance
 * builds a fresh one.
 */
public class SoundManager_cvc {
    public static final String TAG = "SoundManager_cvc";
    private static SoundManager_cvc mSoundManager_cvc;
    private SoundPool mSoundPool_cvc;

    private SoundManager_cvc() {
        mSoundPool_cvc = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).build()).build();
    }

    public static SoundManager_cvc getInstance() {
        if (mSoundManager_cvc == null) {
            mSoundManager_cvc = new SoundManager_cvc();
        }
        return mSoundManager_cvc;
    }

    public void releaseSound_cvc() {
        // A second call finds the pool already null and only clears the static field.
        if (mSoundPool_cvc != null) {
            mSoundPool_cvc.release();
            mSoundPool_cvc = null;
        }
        // Clearing the static field makes the next getInstance build a new pool instead of
        // returning a released one.
        mSoundManager_cvc = null;
    }
}
