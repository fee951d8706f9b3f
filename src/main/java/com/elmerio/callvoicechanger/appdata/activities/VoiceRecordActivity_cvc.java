/*
 * Records microphone audio into a mono, 16-bit, 44.1 kHz WAV file, plays it back, and hands its
 * path to the effects screen. Tapping record sets a volatile flag, starts an AudioRecord, and
 * starts a background thread that copies PCM chunks into a WaveWriter while the flag stays true.
 * Meanwhile, a main-thread Handler updates an mm:ss label once per second and ends the recording
 * after the label reaches 01:00. Stopping clears the flag, joins the writer thread, releases the
 * recorder and closes the file, in that order. Moving back or forward passes through an
 * interstitial ad gate, controlled by stored preferences, that always ends in nextActivity.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.utils.StringUtils;
import com.elmerio.callvoicechanger.appdata.wave.WaveWriter;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

import java.io.File;
import java.io.IOException;

public class VoiceRecordActivity_cvc extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "VoiceRecordActivity_cvc";
    LinearLayout lyt_back_cvc, lyt_next_cvc, lyt_play_cvc;
    public ImageView mBtnPlay_cvc;
    private ImageView mBtnRecord_cvc;
    private RelativeLayout mLayoutSave_cvc;
    public TextView mTvInfoRecord_cvc;
    private TextView txt_play_cvc;
    private TextView txt_pause_cvc;
    /**
     * Written on the main thread and read in the writer thread's loop; volatile makes the loop see
     * the cleared value and exit.
     */
    private volatile boolean isRecording_cvc = false;
    /**
     * Elapsed milliseconds, advanced 1000 per timer tick. It stays 0 if recording stops before the
     * first tick, and then stopRecord_cvc leaves the save layout hidden.
     */
    public long currentTime_cvc = 0;
    /**
     * Path of the latest recording, set by startAudioRecording_cvc. Play and next check it with
     * StringUtils.isEmptyString before using it.
     */
    private String mFileName_cvc;
    private MediaPlayer mPlayer_cvc;
    /**
     * Tracked apart from MediaPlayer.isPlaying so a tap on the play area can choose between
     * pausing and starting.
     */
    private boolean isPlaying_cvc = false;
    private AudioRecord mAudioRecord_cvc;
    /**
     * Filled once in onCreate from AudioRecord.getMinBufferSize. That method returns a negative
     * error code when the format is unsupported, which startAudioRecording_cvc checks.
     */
    private int mBufferSize_cvc;
    private WaveWriter mWaveWriter_cvc;
    private Thread mRecordingThread_cvc;
    /**
     * Bound to the main looper so timer runnables may touch views; stopRecord_cvc clears every
     * callback queued on it.
     */
    private final Handler mHandler_cvc = new Handler(Looper.getMainLooper());
    private LinearLayout banner;
    private LinearLayout rl_banner;
    private TextView mTvMessage_cvc;

    /**
     * Removes the previous record.wav before a new recording starts, so the writer begins with a
     * fresh file; any exception is only logged.
     */
    private void deleteMainFile_cvc() {
        if (!StringUtils.isEmptyString(mFileName_cvc)) {
            try {
                new File(mFileName_cvc).delete();
            } catch (Exception e) {
                LogUtils.LogE(TAG, "deleteMainFile_cvc: " + e.getMessage());
            }
        }
    }

    /**
     * Every recording uses the same record.wav path inside the app's external files directory, so
     * each new take replaces the last one.
     */
    private String getFilename_cvc() {
         File directory = new File(getExternalFilesDir(null).getAbsolutePath(), "Voice Call Changer");

        //if there is no directory exist, create a new directory
        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory.getAbsolutePath() + "/record.wav";
    }

    /**
     * Pauses without releasing the player, so the resume branch of startAudioPlaying_cvc continues
     * from the same position.
     */
    private void pauseAudioPlaying_cvc() {
        if (isPlaying_cvc && mPlayer_cvc != null && mPlayer_cvc.isPlaying()) {
            mPlayer_cvc.pause();
            isPlaying_cvc = false;
            mBtnPlay_cvc.setImageResource(R.drawable.mplay_cvc);
            txt_play_cvc.setText("Play");
            txt_play_cvc.setVisibility(View.VISIBLE);
            txt_pause_cvc.setVisibility(View.GONE);
        }
    }

    /**
     * Plays only when a file path exists and nothing is playing. With no player it builds,
     * prepares and starts a new one from the beginning of the file; otherwise it resumes the
     * paused one.
     */
    private void startAudioPlaying_cvc() {
        if (!StringUtils.isEmptyString(mFileName_cvc) && !isPlaying_cvc) {
            if (mPlayer_cvc == null) {
                try {
                    mPlayer_cvc = new MediaPlayer();
                    mPlayer_cvc.setDataSource(mFileName_cvc);
                    // prepare() runs synchronously; if it throws IOException, the catch below
                    // releases the half-built player through stopAudioPlaying_cvc.
                    mPlayer_cvc.prepare();
                    mPlayer_cvc.start();
                    mBtnPlay_cvc.setImageResource(R.drawable.mpause_cvc);
                    txt_pause_cvc.setVisibility(View.VISIBLE);
                    txt_play_cvc.setVisibility(View.GONE);
                    isPlaying_cvc = true;
                    // On completion the player is released and nulled, so the next tap creates a
                    // new player that starts from the beginning of the file.
                    mPlayer_cvc.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopAudioPlaying_cvc();
                            mBtnPlay_cvc.setImageResource(R.drawable.mplay_cvc);
                            txt_play_cvc.setVisibility(View.VISIBLE);
                            txt_pause_cvc.setVisibility(View.GONE);
                        }
                    });
                    mPlayer_cvc.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            stopAudioPlaying_cvc();
                            mBtnPlay_cvc.setImageResource(R.drawable.mplay_cvc);
                            txt_play_cvc.setVisibility(View.VISIBLE);
                            txt_pause_cvc.setVisibility(View.GONE);
                            return false;
                        }
                    });
                } catch (IOException e) {
                    LogUtils.LogE(TAG, "startAudioPlaying_cvc: prepare() failed");
                    stopAudioPlaying_cvc();
                }
            } else {
                // Resume path, reached only after pauseAudioPlaying_cvc kept the player alive.
                if (!mPlayer_cvc.isPlaying()) {
                    mPlayer_cvc.start();
                    isPlaying_cvc = true;
                    mBtnPlay_cvc.setImageResource(R.drawable.mpause_cvc);
                    txt_play_cvc.setVisibility(View.GONE);
                    txt_pause_cvc.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The 44100 Hz, one-channel, 16-bit settings passed to the recorder and to WaveWriter have to
     * match, so that the WAV header describes the samples the writer thread actually stores.
     */
    private void startAudioRecording_cvc() {
        // startRecord_cvc has already set the recording flag and UI by this point, so
        // stopRecord_cvc is called to undo them when the buffer size is an error code.
        if (mBufferSize_cvc <= 0) {
            stopRecord_cvc();
            return;
        }
        deleteMainFile_cvc();
        mAudioRecord_cvc = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, mBufferSize_cvc);
        // Assigned before recording starts, so the next action becomes available even if the
        // recorder then fails to initialize.
        mFileName_cvc = getFilename_cvc();
        mWaveWriter_cvc = new WaveWriter(new File(mFileName_cvc), 44100,
                1, 16);
        try {
            mWaveWriter_cvc.createWaveFile();
        } catch (Exception e) {
            LogUtils.LogE(TAG, "startAudioRecording_cvc: " + e.getMessage());
        }

        // Without microphone permission the recorder stays uninitialized; stopRecord_cvc then
        // resets the UI and releases the recorder through stopAudioRecording_cvc.
        if (mAudioRecord_cvc.getState() == AudioRecord.STATE_INITIALIZED) {
            mAudioRecord_cvc.startRecording();
            // AudioRecord.read blocks until data arrives, so the copy loop runs on its own thread
            // instead of the UI thread.
            mRecordingThread_cvc = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeAudioDataToFile_cvc();
                }
            });
            mRecordingThread_cvc.start();
        } else {
            Toast.makeText(this, "Please enable permission", Toast.LENGTH_SHORT).show();
            stopRecord_cvc();
        }
    }

    /**
     * The flag is set before startAudioRecording_cvc launches the writer thread, so its loop sees
     * true from the start. Playback is released first because the file it reads is about to be
     * deleted.
     */
    private void startRecord_cvc() {
        if (!isRecording_cvc) {
            stopAudioPlaying_cvc();
            mBtnPlay_cvc.setImageResource(R.drawable.mplay_cvc);
            txt_play_cvc.setVisibility(View.VISIBLE);
            txt_pause_cvc.setVisibility(View.GONE);
            isRecording_cvc = true;
            currentTime_cvc = 0;
            mTvInfoRecord_cvc.setVisibility(View.VISIBLE);
            mTvInfoRecord_cvc.setText("00:00");
            mTvMessage_cvc.setText(R.string.info_stop_record);
            Glide.with(VoiceRecordActivity_cvc.this).load(R.drawable.pause).into(mBtnRecord_cvc);
            mLayoutSave_cvc.setVisibility(View.INVISIBLE);

            // The timer's first tick fires one second from now and then reschedules itself.
            displayTime_cvc();
            startAudioRecording_cvc();
        }
    }

    /**
     * Each run adds 1000 ms and posts itself again. For example, going from 59000 to 60000 gives
     * seconds 60, minutes 1, remainder 0, so the label shows "01:00". The next run finds 60000 not
     * below 60000 and calls stopRecord_cvc.
     */
    public void displayTime_cvc() {
        mHandler_cvc.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentTime_cvc < 60 * 1000) {
                    currentTime_cvc += 1 * 1000;

                    long seconds = currentTime_cvc / 1000;
                    long minutes = seconds / 60;
                    long remainSecond = seconds % 60;

                    String mins = String.valueOf(minutes);
                    String secs = String.valueOf(remainSecond);

                    // Pads single digits, so 9 seconds becomes "09" and the label reads "00:09".
                    if (mins.length() == 1) {
                        mins = "0" + mins;
                    }
                    if (secs.length() == 1) {
                        secs = "0" + secs;
                    }

                    mTvInfoRecord_cvc.setVisibility(View.VISIBLE);
                    mTvInfoRecord_cvc.setText(mins + ":" + secs);
                    displayTime_cvc();

                } else {
                    stopRecord_cvc();
                }

            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1000 is the one nextActivity uses for the effects screen. An OK result from
        // there is passed on to this screen's caller, and this screen closes too.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Dispatches on view id; the record button toggles recording, and the play area toggles
     * playback.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_record_cvc:
                if (isRecording_cvc) {
                    stopRecord_cvc();
                } else {
                    startRecord_cvc();
                }
                break;

            case R.id.lyt_back_cvc:
                loadInterstitialAd(1);
                break;

            case R.id.lyt_play_cvc:
                if (isPlaying_cvc) {
                    pauseAudioPlaying_cvc();
                } else {
                    startAudioPlaying_cvc();
                }
                break;

            case R.id.lyt_next_cvc:
                // Moving forward needs a recording path; before the first recording the tap does
                // nothing.
                if (!StringUtils.isEmptyString(mFileName_cvc)) {
                    loadInterstitialAd(0);
                }
                break;
        }
    }

    /**
     * checkScr_cvc selects the destination: 0 opens the effects screen, 1 goes back. The ad
     * appears only when both preferences are true and the ad reports loaded. In every other
     * branch, navigation happens at once. When the ad does show, navigation waits for it to be
     * dismissed.
     */
    private void loadInterstitialAd(final int checkScr_cvc) {

        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            if (Preference.getInstance().isBooleanPreference("Show_Ad")) {
                // FacebookAds.getPreFbFullAds supplies the ad object; the listener built below is
                // attached to it through loadAd.
                final InterstitialAd interstitialFbAd = FacebookAds.getPreFbFullAds(this);

                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        LogUtils.LogE(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        LogUtils.LogE(TAG, "onInterstitialDismissed");
                        // After dismissal the pending navigation runs, the show flag is
                        // re-enabled, and another ad is preloaded for the next gate.
                        nextActivity(checkScr_cvc);
                        FacebookAds.enableShowAd();
                        FacebookAds.fbPreLoadAds(VoiceRecordActivity_cvc.this);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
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
                };
                interstitialFbAd.loadAd(interstitialFbAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener).build());
                if (interstitialFbAd != null) {
                    // isAdLoaded is checked right after loadAd is called, so the ad is shown only
                    // if it reports loaded at that moment.
                    if (interstitialFbAd.isAdLoaded()) {
                        FacebookAds.adLoadingDialog(VoiceRecordActivity_cvc.this);
                        // A loading dialog stays up for the delay in the show_sce string resource,
                        // which must parse as a whole number of milliseconds. Show_Ad is set false
                        // before show(), so later gates skip the ad until dismissal enables it
                        // again.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FacebookAds.adLoadingDialogDismiss();
                                Preference.getInstance().setBooleanPreference("Show_Ad", false);
                                interstitialFbAd.show();
                            }
                        }, Long.parseLong(getString(R.string.show_sce)));
                    } else {
                        nextActivity(checkScr_cvc);
                        return;
                    }
                } else {
                    nextActivity(checkScr_cvc);
                    return;
                }

            } else {
                nextActivity(checkScr_cvc);
            }
        } else {
            nextActivity(checkScr_cvc);
        }
    }


    /**
     * Values other than 0 and 1 do nothing.
     */
    private void nextActivity(int checkScr_cvc) {
        if (checkScr_cvc == 0) {
            Intent intent = new Intent(VoiceRecordActivity_cvc.this, MyEffectActivity_cvc.class);
            intent.putExtra("KEY_PATH_AUDIO", mFileName_cvc);
            // Started for a result with code 1000, which onActivityResult matches to close this
            // screen when the effects screen returns OK.
            startActivityForResult(intent, 1000);
            return;
        }
        if (checkScr_cvc == 1) {
            onBackPressed();
        }
    }

    /**
     * The banner container becomes visible only once an ad loads and is hidden again if loading
     * fails.
     */
    public void loadBannerAd() {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.buildAdBanner(this, banner, 0, new FacebookAds.MyAdListener() {
                @Override
                public void onAdClicked() {
                    LogUtils.LogE(TAG, "banner ad clicked.");
                }

                @Override
                public void onAdClosed() {
                    LogUtils.LogE(TAG, "banner ad closed.");
                }

                @Override
                public void onAdLoaded() {
                    LogUtils.LogE(TAG, "banner ad loaded.");
                    rl_banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    LogUtils.LogE(TAG, "banner ad opened.");
                }

                @Override
                public void onFailedToLoad(AdError adError) {
                    rl_banner.setVisibility(View.GONE);
                    LogUtils.LogE(TAG, "onFailedToLoad: 1 " + adError.toString());
                }

                @Override
                public void onInterstitialDismissed() {
                    LogUtils.LogE(TAG, "banner ad dismissed.");
                }

                @Override
                public void onInterstitialDisplayed() {
                    LogUtils.LogE(TAG, "banner ad displayed.");
                }

                @Override
                public void onLoggingImpression() {
                    LogUtils.LogE(TAG, "banner ad impression.");
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_voicerecorder_cvc);

        loadNativeAds(findViewById(R.id.native_ad_container_cvc));
        banner = findViewById(R.id.banner);
        rl_banner = findViewById(R.id.rl_banner);
        loadBannerAd();

        lyt_back_cvc = findViewById(R.id.lyt_back_cvc);
        lyt_play_cvc = findViewById(R.id.lyt_play_cvc);
        lyt_next_cvc = findViewById(R.id.lyt_next_cvc);

        mTvInfoRecord_cvc = findViewById(R.id.tv_record_cvc);
        mTvMessage_cvc = findViewById(R.id.tv_message_cvc);
        mBtnRecord_cvc = findViewById(R.id.btn_record_cvc);
        mBtnPlay_cvc = findViewById(R.id.btn_play_cvc);
        mLayoutSave_cvc = findViewById(R.id.lyt_bottomview_cvc);
        txt_play_cvc = findViewById(R.id.txt_play_cvc);
        txt_pause_cvc = findViewById(R.id.txt_pause_cvc);
        // Returns a size in bytes for this format, which depends on the device, or a negative
        // error code.
        mBufferSize_cvc = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        Glide.with(this).load(R.drawable.play).into(mBtnRecord_cvc);
        mBtnRecord_cvc.setOnClickListener(this);
        lyt_play_cvc.setOnClickListener(this);
        lyt_next_cvc.setOnClickListener(this);
        lyt_back_cvc.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAudioRecording_cvc(false);
        stopAudioPlaying_cvc();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRecord_cvc();
        pauseAudioPlaying_cvc();
    }

    /**
     * Releasing and nulling the player makes the next start build a new one from the beginning of
     * the file.
     */
    public void stopAudioPlaying_cvc() {
        if (mPlayer_cvc != null) {
            mPlayer_cvc.release();
            mPlayer_cvc = null;
        }
        isPlaying_cvc = false;
    }

    /**
     * Expects isRecording_cvc to be false already, as stopRecord_cvc ensures, because the join
     * waits for the writer loop to end.
     */
    public void stopAudioRecording_cvc(final boolean fromStopRecord) {
        if (mAudioRecord_cvc != null) {
            try {
                // The writer loop ends on the cleared flag; joining it lets its last chunk be
                // written before the recorder and file are closed. The thread reference is dropped
                // so a new recording can start a fresh one.
                if (mRecordingThread_cvc != null) {
                    mRecordingThread_cvc.join();
                    mRecordingThread_cvc = null;
                }
                // The recorder is stopped and released before the WAV file is closed, so the
                // header is finished after the last samples are written. A recorder that never
                // initialized cannot be stopped, but is still released.
                if (mAudioRecord_cvc.getState() == AudioRecord.STATE_INITIALIZED) mAudioRecord_cvc.stop();
                mAudioRecord_cvc.release();
                mAudioRecord_cvc = null;
                try {
                    // A failure while closing the WAV file is only logged; the recorder is already
                    // released at this point.
                    mWaveWriter_cvc.closeWaveFile();

                } catch (Exception e) {
                    LogUtils.LogE(TAG, "stopAudioRecording_cvc: " + e.getMessage());
                }
            } catch (IllegalStateException | InterruptedException exception) {
                LogUtils.LogE(TAG, "stopAudioRecording_cvc: " + exception.getMessage());
            }
        }
    }

    /**
     * The flag guard makes repeated calls harmless. The save layout appears only when at least one
     * timer tick has passed.
     */
    public void stopRecord_cvc() {
        if (isRecording_cvc) {
            // Clearing the Handler stops the timer, so no later tick can update the label or call
            // this method again.
            mHandler_cvc.removeCallbacksAndMessages(null);
            isRecording_cvc = false;
            mTvInfoRecord_cvc.setVisibility(View.INVISIBLE);
            mTvMessage_cvc.setText(R.string.info_start_record);

            Glide.with(this).load(R.drawable.play).into(mBtnRecord_cvc);

            if (currentTime_cvc > 0) {
                mLayoutSave_cvc.setVisibility(View.VISIBLE);
            }
            // Called after the flag is cleared, so the join inside returns once the writer's
            // current read and write finish.
            stopAudioRecording_cvc(true);
        }
    }

    /**
     * Runs on the recording thread. Each read asks for up to 8192 shorts, about 186 ms of mono
     * audio at 44100 Hz, and the count actually returned is what gets written.
     */
    public void writeAudioDataToFile_cvc() {
        int bufferSize = 8192;
        short[] buffer = new short[bufferSize];
        if (mWaveWriter_cvc != null) {
            while (isRecording_cvc) {
                int read = mAudioRecord_cvc.read(buffer, 0, bufferSize);
                // skip the chunk when the recorder reports ERROR_INVALID_OPERATION
                if (read != AudioRecord.ERROR_INVALID_OPERATION) {
                    try {
                        mWaveWriter_cvc.write(buffer, 0, read);
                    } catch (Exception e) {
                        LogUtils.LogE(TAG, "writeAudioDataToFile_cvc: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Fills the given container with a native ad only when the Facebook_Ads preference is on.
     */
    private void loadNativeAds(FrameLayout frameLayout) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.nativeAd(this, frameLayout, null);
        }
    }
}
