/*
 * Plays one looping background track from a raw resource through a single MediaPlayer kept in
 * static fields. Callers get the instance and call addAndPrepareBgm_cvc to load and prepare a
 * track, then start, pause, stop or change the volume. onDestroy releases the player and forgets
 * the instance, so the next getInstance builds a new player. Each method that uses the player does
 * nothing when it is null.
 */
package com.elmerio.callvoicechanger.appdata.soundMng;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class BgmManager_cvc {
    private static MediaPlayer mMediaPlayer_cvc;
    private static BgmManager_cvc mBgmManager_cvc;
    /**
     * Last volume applied to the player; it starts at 1 and is updated only while a player exists.
     */
    private static float mVolume_cvc =1f;

    //====================== Singleton ================
    protected BgmManager_cvc () {
        // The player is static, so a new instance reuses a surviving player and builds one only
        // when none exists.
        if (mMediaPlayer_cvc == null) {
            mMediaPlayer_cvc = new MediaPlayer();
            mMediaPlayer_cvc.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    public static BgmManager_cvc getInstance() {
        if(mBgmManager_cvc == null) {
            mBgmManager_cvc = new BgmManager_cvc();
        }
        return mBgmManager_cvc;
    }

    public void addAndPrepareBgm_cvc(Context context, int resId) {
        if (mMediaPlayer_cvc != null) {
            try {
                AssetFileDescriptor asset = context.getResources().openRawResourceFd(resId);
                // reset returns the player to its idle state, so a new data source can be set even
                // if a track was loaded before.
                mMediaPlayer_cvc.reset();
                mMediaPlayer_cvc.setDataSource(asset.getFileDescriptor(),asset.getStartOffset(),asset.getLength());
                asset.close();
                // Prepares synchronously; on any of the caught errors the stack trace is printed
                // and the caller is not told.
                mMediaPlayer_cvc.prepare();
                mMediaPlayer_cvc.setLooping(true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public float getVolume_cvc() {
        return mVolume_cvc;
    }

    public void loud_cvc() {
        setVolume_cvc(1f);
    }

    public void mute_cvc() {
        setVolume_cvc(0f);
    }

    public void onDestroy() {
        if (mMediaPlayer_cvc != null) {
            if (mMediaPlayer_cvc.isPlaying()) {
                mMediaPlayer_cvc.stop();
            }
            mMediaPlayer_cvc.release();
            mMediaPlayer_cvc = null;

            if (mBgmManager_cvc != null) {
                mBgmManager_cvc = null;
            }
        }
    }

    public void pause() {
        if (mMediaPlayer_cvc != null && mMediaPlayer_cvc.isPlaying()) {
            mMediaPlayer_cvc.pause();
        }
    }

    public void setVolume_cvc(float volume) {
        if (mMediaPlayer_cvc != null) {
            mMediaPlayer_cvc.setVolume(volume, volume);
            mVolume_cvc = volume;
        }
    }

    public void start(Context context) {
        if (mMediaPlayer_cvc != null && !mMediaPlayer_cvc.isPlaying()) {
            mMediaPlayer_cvc.start();
            // Starting always restores full volume, so a prior mute_cvc is undone by start.
            loud_cvc();// do volume = 1
        }
    }

    public void stop() {
        if (mMediaPlayer_cvc != null && mMediaPlayer_cvc.isPlaying()) {
            // Under the MediaPlayer state rules, a stopped player must be prepared again, for
            // example through addAndPrepareBgm_cvc, before start can play it.
            mMediaPlayer_cvc.stop();
        }
    }
}
