/*
 * Shows a grid of voice effects for one recording, plays that recording live with the chosen
 * effect, and renders an effect to a WAV file next to the recording. The recording path comes from
 * the intent extra "KEY_PATH_AUDIO". onCreate checks that the file exists, then setupInfo_cvc
 * takes the effect list from the TotalDataManager_cvc singleton, parsing assets on a background
 * task if the list is empty, before it initializes BASS and builds the playback player. Save and
 * share both pause playback and set a default timestamped name. They then pass through an optional
 * interstitial ad and a name dialog, and render on a background task in startSaveEffect_cvc; share
 * then opens the share screen for result 1001. The source path, export name and one progress
 * dialog are fields shared across these callbacks.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.adapters.VoiceEffectAdapter_cvc;
import com.elmerio.callvoicechanger.appdata.basseffect.DBMediaPlayer_cvc;
import com.elmerio.callvoicechanger.appdata.basseffect.IDBMediaListener_cvc;
import com.elmerio.callvoicechanger.appdata.dataMng.JsonParsingUtils_cvc;
import com.elmerio.callvoicechanger.appdata.dataMng.TotalDataManager_cvc;
import com.elmerio.callvoicechanger.appdata.object.EffectObject_cvc;
import com.elmerio.callvoicechanger.appdata.task.DBTask_cvc;
import com.elmerio.callvoicechanger.appdata.task.IDBCallback;
import com.elmerio.callvoicechanger.appdata.task.IDBTaskListener;
import com.elmerio.callvoicechanger.appdata.utils.ApplicationUtils_cvc;
import com.elmerio.callvoicechanger.appdata.utils.Glob;
import com.elmerio.callvoicechanger.appdata.utils.IOUtils;
import com.elmerio.callvoicechanger.appdata.utils.StringUtils;
import com.elmerio.callvoicechanger.splashexit.activity.ThirdSplashActivity_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;
import com.un4seen.bass.BASS;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid's adapter calls back into onPlayEffect, onSaveEffect and onShareEffect through the
 * OnEffectListener interface.
 */
public class MyEffectActivity_cvc extends AppCompatActivity implements VoiceEffectAdapter_cvc.OnEffectListener {

    private static final String TAG = "MyEffectActivity_cvc";
    private GridView mListViewEffects_cvc;
    /**
     * Starts empty and is replaced in setupInfo_cvc by the singleton's list, so the adapter and
     * TotalDataManager_cvc hold the same list object.
     */
    private ArrayList<EffectObject_cvc> mListEffectObjects_cvc = new ArrayList<>();
    public TotalDataManager_cvc mTotalMng_cvc;
    public VoiceEffectAdapter_cvc mEffectAdapter_cvc;
    public DBMediaPlayer_cvc mDBMedia_cvc;
    /**
     * Guards BASS_Init so the audio device is initialized at most once per activity instance; it
     * is put back to false when init fails, so a later call retries.
     */
    private boolean isInit_cvc;

    /**
     * Source recording path. Exported files are written into its parent directory, and the
     * ringtone, notification and share helpers look for them there.
     */
    public String mPathAudio_cvc;
    /**
     * Export file name. save and share set it to a timestamped default, the name dialog may
     * overwrite it, and the share dialog and ringtone or notification helpers read it.
     */
    public String mNameExportVoice_cvc;
    /**
     * One dialog reused by both background tasks: each onPreExcute replaces it with a new dialog,
     * and the matching onPostExcute dismisses whichever dialog is current.
     */
    ProgressDialog pdialog_cvc;
    ImageView imgBack_cvc;
    private Uri uri_cvc;
    File file_cvc;
    //banner
    private LinearLayout banner, rl_banner;

    /**
     * Builds the playback player only when a path is set. The completion listener uses
     * mEffectAdapter_cvc, so setupInfo_cvc creates the adapter before calling this. When playback
     * finishes, the manager's state is reset and the grid redrawn; media errors are ignored.
     */
    private void createDBMedia_cvc() {
        if (!StringUtils.isEmptyString(mPathAudio_cvc)) {
            mDBMedia_cvc = new DBMediaPlayer_cvc(mPathAudio_cvc);
            mDBMedia_cvc.prepareAudio_cvc();

            mDBMedia_cvc.setOnDBMediaListener_cvc(new IDBMediaListener_cvc() {
                @Override
                public void onMediaCompletion() {
                    TotalDataManager_cvc.getInstance().onResetState();
                    mEffectAdapter_cvc.notifyDataSetChanged();
                }

                @Override
                public void onMediaError() {

                }
            });
        }
    }

    /**
     * Looks up the MediaStore external-audio row whose DATA column equals the given path and
     * returns the first row's _ID as a string. It returns null for a null path, a null cursor, no
     * match or any exception, and it closes the cursor on both the found and not-found paths.
     */
    private String getIdFromPath_cvc(String path) {
        if (path == null)
            return null;
        try {
            String[] projection = new String[]{
                    MediaStore.MediaColumns._ID
            };

            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    return id;
                }
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            LogUtils.LogE(TAG, "getIdFromPath_cvc: " + e.getMessage());
            return null;
        }

    }

    /**
     * Resets the manager's state and redraws the grid before pausing, and pauses only if audio is
     * actually playing; onPause, save and share call it first.
     */
    private void resetStateAudio_cvc() {
        TotalDataManager_cvc.getInstance().onResetState();
        if (mEffectAdapter_cvc != null) mEffectAdapter_cvc.notifyDataSetChanged();
        if (mDBMedia_cvc != null && mDBMedia_cvc.isPlaying_cvc()) mDBMedia_cvc.pauseAudio_cvc();
    }

    /**
     * The delete option is hidden. Share, ringtone and notification all act on
     * mNameExportVoice_cvc in the source file's folder, and only Cancel dismisses the dialog.
     */
    private void showDialogShare_cvc(EffectObject_cvc effectObject) {
        final Dialog shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.activity_share_cvc);

        shareDialog.findViewById(R.id.tvDelete_cvc).setVisibility(View.GONE);

        shareDialog.findViewById(R.id.tvShare_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile_cvc(mNameExportVoice_cvc);
            }
        });

        shareDialog.findViewById(R.id.tvSetRingtone_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAsRingtone_cvc();
            }
        });

        shareDialog.findViewById(R.id.tvSetNotification_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAsNotification_cvc();
            }
        });

        shareDialog.findViewById(R.id.btnCancel_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * An ad is attempted only when both the "Facebook_Ads" and "Show_Ad" preferences are true; in
     * every other branch the name dialog opens at once through nextActivity, so the save or share
     * continues.
     */
    private void loadInterstitialAd(IDBCallback nextStep) {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {


            if (Preference.getInstance().isBooleanPreference("Show_Ad")) {

                final InterstitialAd interstitialFbAd = FacebookAds.getPreFbFullAds(MyEffectActivity_cvc.this);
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
                        // Once the ad is closed, the name dialog opens so the pending save or
                        // share goes on, and FacebookAds is asked to re-enable and preload ads.
                        nextActivity(nextStep);
                        FacebookAds.enableShowAd();
                        FacebookAds.fbPreLoadAds(MyEffectActivity_cvc.this);

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        ad.destroy();
                        LogUtils.LogE(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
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

                interstitialFbAd.loadAd(interstitialFbAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

                if (interstitialFbAd != null){
                    // Readiness is checked straight after loadAd is requested. If the ad is ready,
                    // a loading dialog shows and the ad appears after the delay in
                    // R.string.show_sce, parsed as milliseconds; if not, the flow skips the ad.
                    if (interstitialFbAd.isAdLoaded()) {
                        FacebookAds.adLoadingDialog(MyEffectActivity_cvc.this);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // Hide the Loading Dialog
                                        FacebookAds.adLoadingDialogDismiss();
                                        // Clearing "Show_Ad" before showing means the next save or
                                        // share takes the no-ad path unless something sets it
                                        // again.
                                        Preference.getInstance().setBooleanPreference("Show_Ad", false);
                                        interstitialFbAd.show();

                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                        // Show the ad
                        // 1000 = 1 second
                    } else {
                        nextActivity(nextStep);
                    }
                }else {
                    nextActivity(nextStep);
                }

            } else {
                nextActivity(nextStep);
            }
        } else {
            nextActivity(nextStep);
        }

    }

    /**
     * Name dialog that ends the ad step. OK with a valid name such as "hello" sets the export name
     * to "hello.wav". OK with an empty name keeps the timestamped default, and Skip also keeps it.
     * A name rejected by StringUtils.isContainsSpecialCharacter shows a toast and returns without
     * invoking nextStep, so nothing is rendered.
     */
    private void nextActivity(IDBCallback nextStep) {
        final EditText editText = new EditText(this);
        editText.setSingleLine(true);

        new AlertDialog.Builder(this).setTitle(getString(R.string.title_enter_name)).setView(editText).setPositiveButton(getString(R.string.title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ApplicationUtils_cvc.hiddenVirtualKeyboard(MyEffectActivity_cvc.this, editText);

                String nameVoice = editText.getText().toString();

                if (!StringUtils.isEmptyString(nameVoice)) {
                    if (StringUtils.isContainsSpecialCharacter(nameVoice)) {
                        Toast.makeText(MyEffectActivity_cvc.this, "Your name can only contain the alphabet or number characters", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mNameExportVoice_cvc = nameVoice + ".wav";
                    }
                }
                if (nextStep != null) nextStep.onAction();
            }
        }).setNegativeButton(getString(R.string.title_skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (nextStep != null) nextStep.onAction();
            }
        }).create().show();

    }

    /**
     * Entry point for the save and share flows: it runs the optional ad first, and the ad step
     * always leads to the name dialog when it gets that far.
     */
    private void showDialogEnterName_cvc(final IDBCallback callback) {
        loadInterstitialAd(callback);
    }

    /**
     * Reads "effects.dat" from assets and parses it on a background task. The result is stored in
     * the singleton only when non-empty, and postExcute runs only in that case. An empty or failed
     * parse therefore dismisses the progress dialog and stops, instead of re-entering
     * setupInfo_cvc forever.
     */
    private void startLoad_cvc(IDBCallback postExcute) {
        new DBTask_cvc(new IDBTaskListener() {
            // Carries the parsed list from the background step to onPostExcute on the same
            // listener object.
            public ArrayList<EffectObject_cvc> mListEffects;

            @Override
            public void onDoInBackground() {
                String contentAssets = IOUtils.readStringFromAssets(MyEffectActivity_cvc.this, "effects.dat");
                mListEffects = JsonParsingUtils_cvc.parsingListEffectObject_cvc(contentAssets);

                if (mListEffects != null && mListEffects.size() > 0) {
                    mTotalMng_cvc.setListEffectObjects_cvc(mListEffects);
                }
            }

            @Override
            public void onPostExcute() {
                pdialog_cvc.dismiss();
                if (!(mListEffects == null || mListEffects.size() == 0)) {
                    if (postExcute != null) {
                        postExcute.onAction();
                    }
                }
            }

            @Override
            public void onPreExcute() {
                pdialog_cvc = new ProgressDialog(MyEffectActivity_cvc.this);
                pdialog_cvc.setMessage("Please wait...");
                pdialog_cvc.setCancelable(false);
                pdialog_cvc.show();
            }
        }).execute();
    }

    /**
     * 1001 is the request code used when launching ShareActivity_cvc. An OK result is passed on to
     * this activity's caller and this screen finishes; any other result leaves it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds a banner into the banner container only when "Facebook_Ads" is set. The outer
     * rl_banner is made visible on load and hidden on failure; the remaining callbacks only log.
     */
    public void loadBannerAd() {

        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.buildAdBanner(MyEffectActivity_cvc.this, banner, 0, new FacebookAds.MyAdListener() {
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
                public void onFailedToLoad(AdError loadAdError) {
                    rl_banner.setVisibility(View.GONE);
                    LogUtils.LogE(TAG, "onFailedToLoad: 1 " + loadAdError.toString());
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
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Banner, back button and grid are bound before the path is read, so the screen still
        // shows its chrome when the file is missing.
        setContentView(R.layout.activity_myeffect_cvc);

        //FAN Banner Ads
        banner = findViewById(R.id.banner);
        rl_banner = findViewById(R.id.rl_banner);

        loadBannerAd();
        // imgBack
        imgBack_cvc = findViewById(R.id.imgBack_cvc);
        imgBack_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mListViewEffects_cvc = findViewById(R.id.list_effects_cvc);

        try {
            mTotalMng_cvc = TotalDataManager_cvc.getInstance();

            Intent intent = getIntent();

            // If the intent or the extra is absent, the path stays null and new File(null) throws
            // NullPointerException; the catch below logs it and the grid stays empty.
            if (intent != null) mPathAudio_cvc = intent.getStringExtra("KEY_PATH_AUDIO");

            File fileWorking = new File(mPathAudio_cvc);

            // Only an existing regular file continues to setup; a missing path or a directory just
            // shows a toast.
            if (fileWorking.exists() && fileWorking.isFile()) {
                setupInfo_cvc();
            } else {
                Toast.makeText(this, "File not found exception", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            LogUtils.LogE(TAG, "onCreate: " + e.getMessage());
        }
    }

    /**
     * BASS_Init uses device -1 (the default output) at 44100 Hz with no flags. On success, four
     * add-on plugins are loaded from the app's native library directory, and a plugin load
     * exception is only logged. On failure, a stack trace is printed and the guard flag is reset.
     */
    public void onInitAudioDevice_cvc() {
        if (!isInit_cvc) {
            isInit_cvc = true;

            if (BASS.BASS_Init(-1, 44100, 0)) {

                String pathLibraryNativeApplication = getApplicationInfo().nativeLibraryDir;

                LogUtils.LogE(TAG, "onInitAudioDevice_cvc: 0 " + pathLibraryNativeApplication);

                // The plugin paths are absolute paths into nativeLibraryDir, so these file names
                // must match the .so files packaged with the app.
                String libAddon1 = pathLibraryNativeApplication + "/libbass_fx.so";
                String libAddon2 = pathLibraryNativeApplication + "/libbassenc.so";
                String libAddon3 = pathLibraryNativeApplication + "/libbassmix.so";
                String libAddon4 = pathLibraryNativeApplication + "/libbasswv.so";

                try {
                    BASS.BASS_PluginLoad(libAddon1, 0);
                    BASS.BASS_PluginLoad(libAddon2, 0);
                    BASS.BASS_PluginLoad(libAddon3, 0);
                    BASS.BASS_PluginLoad(libAddon4, 0);

                } catch (Exception err) {
                    LogUtils.LogE(TAG, "onInitAudioDevice_cvc: " + err.getMessage());
                }
            } else {
                // error
                new Exception("MyEffectActivity Can't initialize device").printStackTrace();
                isInit_cvc = false;
            }
        }
    }

    /**
     * Leaving the screen stops playback and clears the playing mark, so the grid is consistent on
     * return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDBMedia_cvc != null) resetStateAudio_cvc();
    }

    /**
     * Releases the playback player's audio resources; the separate player used for saving releases
     * itself in startSaveEffect_cvc.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDBMedia_cvc != null) mDBMedia_cvc.releaseAudio_cvc();
    }

    /**
     * Toggles playback for a tapped effect. Tapping the playing effect marks it stopped and
     * pauses. Tapping any other effect resets the manager's state, marks this one, applies all of
     * its settings to the shared player and starts it. The grid is redrawn at the end in both
     * cases.
     */
    @Override
    public void onPlayEffect(EffectObject_cvc object) {
        if (object.isPlaying_cvc()) {
            object.setPlaying_cvc(false);
            if (mDBMedia_cvc != null) {
                mDBMedia_cvc.pauseAudio_cvc();
            }
        } else {
            TotalDataManager_cvc.getInstance().onResetState();
            object.setPlaying_cvc(true);
            if (mDBMedia_cvc != null) {
                LogUtils.LogE(TAG, "version " + object.isReverse_cvc());

                // On Android 10 and 11 (Q and R) setReverse_cvc is not called, so the player keeps
                // its previous reverse setting there.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                    ;
                else mDBMedia_cvc.setReverse_cvc(object.isReverse_cvc());

                mDBMedia_cvc.setAudioPitch_cvc(object.getPitch_cvc());
                mDBMedia_cvc.setAudioRate_cvc(object.getRate_cvc());
                mDBMedia_cvc.setAudioReverb_cvc(object.getReverb_cvc());
                mDBMedia_cvc.setAudioEQ_cvc(object.getEq_cvc());
                mDBMedia_cvc.setFlangerEffect_cvc(object.isFlanger_cvc());
                mDBMedia_cvc.setAudioEcho_cvc(object.isEcho_cvc());
                // When switching effects during playback, the position is restarted: at the end
                // for a reversed effect, since it plays backward, and at 0 otherwise.
                if (mDBMedia_cvc.isPlaying_cvc()) {
                    if (object.isReverse_cvc()) {
                        mDBMedia_cvc.seekTo_cvc(mDBMedia_cvc.getDuration_cvc());
                    } else {
                        mDBMedia_cvc.seekTo_cvc(0);
                    }
                }

                mDBMedia_cvc.startAudio_cvc();
            }
        }

        mEffectAdapter_cvc.notifyDataSetChanged();
    }


    @Override
    public void onSaveEffect(EffectObject_cvc effect) { // Save
        // Playback is paused first so the live player is idle while the same recording is rendered
        // by another player.
        if (mDBMedia_cvc != null) resetStateAudio_cvc();

        // Default name from the epoch seconds; for example, 1234567890123 ms divided by 1000 gives
        // "voice_1234567890.wav".
        mNameExportVoice_cvc = String.format("voice_%1$s.wav", System.currentTimeMillis() / 1000);

        showDialogEnterName_cvc(new IDBCallback() {
            @Override
            public void onAction() {
                if (mDBMedia_cvc != null) {
                    // Runs after the ad and name steps; the completion callback only checks that
                    // the rendered file exists and takes no further action.
                    startSaveEffect_cvc(mNameExportVoice_cvc, effect, new IDBCallback() {
                        @Override
                        public void onAction() {

                            File fileExport = new File(new File(mPathAudio_cvc).getParentFile(), mNameExportVoice_cvc);

                            if (fileExport.exists()) {
                                if (fileExport.isFile()) {

                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onShareEffect(EffectObject_cvc effect) {
        if (mDBMedia_cvc != null) {
            resetStateAudio_cvc();
        }

        // Same default naming as save, so each share also writes a new file unless the user types
        // a name.
        mNameExportVoice_cvc = String.format("voice_%1$s.wav", System.currentTimeMillis() / 1000);

        showDialogEnterName_cvc(new IDBCallback() {
            @Override
            public void onAction() {
                if (mDBMedia_cvc != null) {
                    startSaveEffect_cvc(mNameExportVoice_cvc, effect, new IDBCallback() {
                        @Override
                        public void onAction() {
                            // Builds the expected export path under the app-specific external
                            // files directory, in a folder named after the app; ShareActivity_cvc
                            // is launched for result 1001 only if that path names an existing
                            // regular file.
                            String path = getExternalFilesDir(null).getAbsolutePath();
                            //loading our directory path
                            File fileExport = new File(path + "/" + getString(R.string.app_name), mNameExportVoice_cvc);
                            if (!fileExport.exists()) { //Folder Not exist
                                //Creating Folder If not exists
                                fileExport.mkdirs();
                            }
                            if (fileExport != null && fileExport.exists() && fileExport.isFile()) {

                                Intent intent = new Intent(MyEffectActivity_cvc.this, ShareActivity_cvc.class);
                                intent.putExtra("path", fileExport.getAbsolutePath());
                                startActivityForResult(intent, 1001);
                                LogUtils.LogE(TAG, "onAction: " + fileExport.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the exported file as a notification sound and makes it the default one. The title
     * drops ".wav", so "hello.wav" becomes "hello". If no MediaStore row has this DATA path, a row
     * is inserted; otherwise that row is updated by _ID and its content URI is built from the id.
     * Nothing happens when the file is absent.
     */
    public void saveAsNotification_cvc() {
        File fileExport = new File(new File(mPathAudio_cvc).getParentFile(), mNameExportVoice_cvc);

        if (fileExport.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileExport.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, mNameExportVoice_cvc.replaceAll("\\.wav", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            Uri uri = null;

            if (StringUtils.isEmptyString(getIdFromPath_cvc(fileExport.getAbsolutePath())))
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(fileExport.getAbsolutePath()), values);
            else {
                String id = getIdFromPath_cvc(fileExport.getAbsolutePath());
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
                uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            }


            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);

            Toast.makeText(this, "Set notification successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as the notification helper, but it flags the row IS_RINGTONE and sets the default
     * phone ringtone; a missing export file again does nothing.
     */
    public void saveAsRingtone_cvc() {
        File fileExport = new File(new File(mPathAudio_cvc).getParentFile(), mNameExportVoice_cvc);

        if (fileExport.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileExport.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, mNameExportVoice_cvc.replaceAll("\\.wav", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            Uri uriRingTone = null;

            if (StringUtils.isEmptyString(getIdFromPath_cvc(fileExport.getAbsolutePath())))
                uriRingTone = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(fileExport.getAbsolutePath()), values);
            else {
                String id = getIdFromPath_cvc(fileExport.getAbsolutePath());
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
                uriRingTone = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            }

            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uriRingTone);

            Toast.makeText(this, "Ringtone save successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the singleton holds no effects, a load starts and this method returns. The load calls
     * back here only after a non-empty list has been stored, so the second pass builds the
     * adapter. BASS is initialized before the playback player is created.
     */
    public void setupInfo_cvc() {
        mListEffectObjects_cvc = TotalDataManager_cvc.getInstance().getListEffectObjects_cvc();

        if (mListEffectObjects_cvc == null || mListEffectObjects_cvc.size() <= 0) {
            startLoad_cvc(new IDBCallback() {
                @Override
                public void onAction() {
                    setupInfo_cvc();
                }
            });
            return;
        }

        mEffectAdapter_cvc = new VoiceEffectAdapter_cvc(MyEffectActivity_cvc.this, mListEffectObjects_cvc);
        mEffectAdapter_cvc.setOnEffectListener_cvc(MyEffectActivity_cvc.this);
        mListViewEffects_cvc.setAdapter(mEffectAdapter_cvc);
        onInitAudioDevice_cvc();
        createDBMedia_cvc();
    }

    public void shareFile_cvc(String nameSong) {
        File fileSong = new File(new File(mPathAudio_cvc).getParentFile(), nameSong);

        if ((fileSong != null) && fileSong.exists() && fileSong.isFile()) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            if (nameSong.endsWith(".mp3")) {
                intent.setType("audio/mp3");
            } else {
                intent.setType("audio/*");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri_cvc = FileProvider.getUriForFile(this.getApplicationContext(), "com.elmerio.callvoicechanger.provider", fileSong);
            } else {
                uri_cvc = Uri.fromFile(fileSong);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri_cvc);
            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }

    /**
     * Renders an effect with its own player instance, so the playback player is untouched.
     * Settings are applied only if initMediaToSave_cvc succeeds, using the same reverse skip on Q
     * and R. The output goes to newNameVoice in the source's folder, and the player is released
     * afterwards.
     */
    public void startSaveEffect_cvc(String newNameVoice, EffectObject_cvc effect, IDBCallback callback) {
        File outFile = new File(new File(mPathAudio_cvc).getParentFile(), newNameVoice);
        DBMediaPlayer_cvc mEditMediaPlayer_cvc = new DBMediaPlayer_cvc(mPathAudio_cvc);

        new DBTask_cvc(new IDBTaskListener() {
            @Override
            public void onDoInBackground() {
                if (mEditMediaPlayer_cvc != null) {
                    if (mEditMediaPlayer_cvc.initMediaToSave_cvc()) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                            ;
                        else
                            mEditMediaPlayer_cvc.setReverse_cvc(effect.isReverse_cvc());

                        mEditMediaPlayer_cvc.setAudioPitch_cvc(effect.getPitch_cvc());
                        mEditMediaPlayer_cvc.setAudioRate_cvc(effect.getRate_cvc());
                        mEditMediaPlayer_cvc.setAudioReverb_cvc(effect.getReverb_cvc());
                        mEditMediaPlayer_cvc.setFlangerEffect_cvc(effect.isFlanger_cvc());
                        mEditMediaPlayer_cvc.setAudioEcho_cvc(effect.isEcho_cvc());
                        mEditMediaPlayer_cvc.setAudioEQ_cvc(effect.getEq_cvc());

                        mEditMediaPlayer_cvc.saveToFile_cvc(outFile.getAbsolutePath());
                        mEditMediaPlayer_cvc.releaseAudio_cvc();
                    }
                }
            }

            @Override
            public void onPostExcute() {
                pdialog_cvc.dismiss();
                // These static fields and the callback are set and invoked on every completion,
                // whether or not initialization or saving succeeded in the background step.
                Glob.voice_name = newNameVoice;
                Glob.voice_path = outFile.getAbsolutePath();
                if (callback != null) {
                    callback.onAction();
                }

            }

            @Override
            public void onPreExcute() {
                pdialog_cvc = new ProgressDialog(MyEffectActivity_cvc.this);
                pdialog_cvc.setMessage("Please wait...");
                pdialog_cvc.setCancelable(false);
                pdialog_cvc.show();

            }
        }).execute();
    }

    /**
     * After the default back handling, ThirdSplashActivity_cvc is started, so leaving this screen
     * always opens that activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, ThirdSplashActivity_cvc.class));
    }

}
