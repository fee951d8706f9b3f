/*
 * Lists the app's saved voice recordings and lets the user play, share, delete, or set one as the
 * ringtone or notification sound. onCreate sets up the audio engine and starts a background scan
 * of the app's "Voice Call Changer" folder. The scan fills mListSongObjects_cvc, newest first, and
 * the adapter is built over that list. The adapter calls back into this activity through
 * OnGalleryListener. Each playing flag on a list item says whether it is playing, and
 * notifyDataSetChanged redraws the rows. One DBMediaPlayer_cvc at a time plays audio; it is
 * replaced whenever a song is started fresh and released in onDestroy.
 */
package com.elmerio.callvoicechanger.appdata.activities;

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
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdError;
import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.adapters.MyCreationAdapter_cvc;
import com.elmerio.callvoicechanger.appdata.basseffect.DBMediaPlayer_cvc;
import com.elmerio.callvoicechanger.appdata.basseffect.IDBMediaListener_cvc;
import com.elmerio.callvoicechanger.appdata.object.SongObject_cvc;
import com.elmerio.callvoicechanger.appdata.task.DBTask_cvc;
import com.elmerio.callvoicechanger.appdata.task.IDBCallback;
import com.elmerio.callvoicechanger.appdata.task.IDBTaskListener;
import com.elmerio.callvoicechanger.appdata.utils.ApplicationUtils_cvc;
import com.elmerio.callvoicechanger.appdata.utils.DBListExcuteAction_cvc;
import com.elmerio.callvoicechanger.appdata.utils.StringUtils;
import com.elmerio.callvoicechanger.splashexit.utils.FacebookAds;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;
import com.un4seen.bass.BASS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Acts as the adapter's OnGalleryListener, so the play, share and delete taps on each row come
 * back to the methods below.
 */
public class MyCreationActivity_cvc extends AppCompatActivity implements MyCreationAdapter_cvc.OnGalleryListener {
    public static final String TAG = "MyCreationActivity_cvc";

    /**
     * Last song passed to onPlayEffect; it tells a second tap on the same row apart from a switch
     * to another song.
     */
    private SongObject_cvc mCurrentSong_cvc;
    /**
     * Keeps BASS from being initialised twice per activity; it is set back to false when init
     * fails, so a later call tries again.
     */
    private boolean isInit_cvc;
    /**
     * The only player; createDBMedia_cvc releases the old one before making a new one, and
     * onDestroy releases the last.
     */
    private DBMediaPlayer_cvc mDBMedia_cvc;
    /**
     * Stays null until the background scan finds at least one entry in the folder. The adapter
     * shares this list, so edits here show after notifyDataSetChanged.
     */
    public ArrayList<SongObject_cvc> mListSongObjects_cvc;
    public MyCreationAdapter_cvc mCreationAdapter_cvc;
    /**
     * The empty view of this instance. DeleteNotify reads it after deletion.
     */
    public LinearLayout noimage_cvc;
    /**
     * banner receives the ad view; rl_banner wraps it and is shown only after an ad loads.
     */
    private LinearLayout banner, rl_banner;
    SongObject_cvc songObject_cvc;
    public ListView mListViewGallery_cvc;
    /**
     * Created in onPreExcute and dismissed in onPostExcute; it cannot be cancelled, so the screen
     * is blocked while the folder is read.
     */
    ProgressDialog pdialog_cvc;
    ImageView imgBack_cvc;
    private TextView txtcreatenew_cvc;
    /**
     * Holds the last URI built by shareFile.
     */
    Uri uri_cvc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation_cvc);
        banner = findViewById(R.id.banner);
        rl_banner = findViewById(R.id.rl_banner);
        loadBannerAd();
        noimage_cvc = findViewById(R.id.noimage_cvc);
        txtcreatenew_cvc = findViewById(R.id.txtcreatenew_cvc);
        txtcreatenew_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mListViewGallery_cvc = findViewById(R.id.list_voices_cvc);
        imgBack_cvc = findViewById(R.id.imgBack_cvc);
        imgBack_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The audio device is set up before the scan, so it is ready by the time a row can be
        // tapped.
        onInitAudioDevice_cvc();
        startGetAllFile_cvc();
    }

    /**
     * Can be called more than once; after a successful init it does nothing.
     */
    public void onInitAudioDevice_cvc() {
        if (!isInit_cvc) {
            isInit_cvc = true;
            // Opens the output at 44100 Hz. The effects plugin is loaded from the app's native
            // library folder, and only when init succeeds.
            if (BASS.BASS_Init(-1, 44100, 0)) {
                BASS.BASS_PluginLoad(getApplicationInfo().nativeLibraryDir + "/libbass_fx.so", 0);
            } else {
                new Exception(TAG + " Can't initialize device").printStackTrace();
                isInit_cvc = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDBMedia_cvc != null) {
            resetStateAudio_cvc();
        }
    }

    /**
     * A player only exists after a row tap, and rows only exist once the scan built a non-empty
     * list, so a call guarded by a player check finds the list set. The player is paused, not
     * released.
     */
    private void resetStateAudio_cvc() {
        for (SongObject_cvc song : mListSongObjects_cvc) {
            song.setPlaying_cvc(false);
        }
        if (mCreationAdapter_cvc != null) {
            mCreationAdapter_cvc.notifyDataSetChanged();
        }
        if (mDBMedia_cvc != null && mDBMedia_cvc.isPlaying_cvc()) {
            mDBMedia_cvc.pauseAudio_cvc();
        }
    }

    @Override
    public void onPlayEffect(SongObject_cvc song) {
        // Switching to a different song marks only that song as playing and builds a fresh player,
        // which starts below.
        if (mCurrentSong_cvc == null || !mCurrentSong_cvc.equals(song)) {
            mCurrentSong_cvc = song;
            for (SongObject_cvc songObject : mListSongObjects_cvc) {
                songObject.setPlaying_cvc(false);
            }
            song.setPlaying_cvc(true);
            createDBMedia_cvc(song);
            if (mDBMedia_cvc != null && mDBMedia_cvc.isPlaying_cvc()) {
                mDBMedia_cvc.seekTo_cvc(0);
            }
            mCreationAdapter_cvc.notifyDataSetChanged();
        } else if (song.isPlaying_cvc()) {
            // Tapping the song that is already playing pauses it. Tapping it while paused clears
            // every flag and restarts from position 0 on a new player.
            song.setPlaying_cvc(false);
            if (mDBMedia_cvc != null) {
                mDBMedia_cvc.pauseAudio_cvc();
            }
        } else {
            for (SongObject_cvc songObject : mListSongObjects_cvc) {
                songObject.setPlaying_cvc(false);
            }
            song.setPlaying_cvc(true);

            createDBMedia_cvc(song);
            if (mDBMedia_cvc != null && mDBMedia_cvc.isPlaying_cvc()) {
                mDBMedia_cvc.seekTo_cvc(0);
            }
        }
        mCreationAdapter_cvc.notifyDataSetChanged();
        // Only a song left marked as playing is started. mDBMedia_cvc stays null when the song
        // path is empty, because createDBMedia_cvc does nothing then. The call has no null guard.
        if (song.isPlaying_cvc()) mDBMedia_cvc.startAudio_cvc();
        mCreationAdapter_cvc.notifyDataSetChanged();
    }

    @Override
    public void shareFile(SongObject_cvc songObject) {
        File file = new File(songObject.getPath_cvc());
        if (!file.exists() || !file.isFile())
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(songObject.getPath_cvc().endsWith(".mp3") ? "audio/mp3" : "audio/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri_cvc = FileProvider.getUriForFile(getApplicationContext(), "com.elmerio.callvoicechanger.provider", file);
        } else {
            uri_cvc = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri_cvc);
        startActivity(Intent.createChooser(intent, "Share Via"));
    }

    @Override
    public void onShareEffect(SongObject_cvc songObject) {
        resetStateAudio_cvc();
        showDialogShare_cvc(songObject);
    }

    @Override
    public void showDialogDelete(SongObject_cvc songObject) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity_cvc.this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to delete this voice?");
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!StringUtils.isEmptyString(songObject.getPath_cvc())) {
                    // Deletion runs queued off the UI thread. The list is changed, and the view
                    // refreshed, back on the UI thread with runOnUiThread.
                    DBListExcuteAction_cvc.getInstance().queueAction(new IDBCallback() {
                        @Override
                        public void onAction() {
                            LogUtils.LogE(TAG, "onAction: " + songObject.getPath_cvc());
                            File f = new File(songObject.getPath_cvc());
                            if (f.exists() && f.isFile()) {
                                // The result of delete is not checked; the row still leaves the
                                // list if the file was already gone or could not be deleted.
                                f.delete();
                            }
                            runOnUiThread(new DeleteNotify());
                        }

                        class DeleteNotify implements Runnable {
                            @Override
                            public void run() {
                                mListSongObjects_cvc.remove(songObject);
                                noimage_cvc.setVisibility(mListSongObjects_cvc == null || mListSongObjects_cvc.size() == 0 ? View.VISIBLE : View.GONE);
                                if (mCreationAdapter_cvc != null) {
                                    mCreationAdapter_cvc.notifyDataSetChanged();
                                }
                            }

                        }
                    });
                }

            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDBMedia_cvc != null) mDBMedia_cvc.releaseAudio_cvc();
    }

    /**
     * An empty path returns early and leaves any current player as it is. Otherwise the old player
     * is released before the new one is made, so only one stream stays open.
     */
    private void createDBMedia_cvc(SongObject_cvc song) {
        if (!StringUtils.isEmptyString(song.getPath_cvc())) {
            if (mDBMedia_cvc != null) {
                mDBMedia_cvc.releaseAudio_cvc();
                mDBMedia_cvc = null;
            }

            mDBMedia_cvc = new DBMediaPlayer_cvc(song.getPath_cvc());
            mDBMedia_cvc.prepareAudio_cvc();
            // Plays forward. Each new player gets its own listener so that completion clears the
            // list's flags.
            mDBMedia_cvc.setReverse_cvc(false);
            mDBMedia_cvc.setOnDBMediaListener_cvc(new DBMediaListener_cvc());
        }
    }

    /**
     * Every option dismisses the dialog before it acts; Delete opens the confirmation dialog, so
     * nothing is removed on the first tap.
     */
    private void showDialogShare_cvc(final SongObject_cvc song) {
        final Dialog dialog = new Dialog(MyCreationActivity_cvc.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voice_share_dialog_cvc);
        dialog.findViewById(R.id.tvShare_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareFile(song);
            }
        });
        dialog.findViewById(R.id.tvSetRingtone_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveAsRingtone_cvc(song);
            }
        });
        dialog.findViewById(R.id.tvSetNotification_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveAsNotification_cvc(song);
            }
        });
        dialog.findViewById(R.id.tvDelete_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDialogDelete(song);
            }
        });
        dialog.findViewById(R.id.btnCancel_cvc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Finds the MediaStore row whose DATA equals this path. With no row, a new one is inserted
     * with IS_RINGTONE set; otherwise that row is updated and its URI is built from the id. That
     * URI then becomes the default ringtone. A path that is not a file does nothing and shows no
     * toast.
     */
    public void saveAsRingtone_cvc(SongObject_cvc song) {
        final File file = new File(song.getPath_cvc());
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.getName_cvc());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            String id = getIdFromPath_cvc(file.getAbsolutePath());
            Uri newUri;
            if (StringUtils.isEmptyString(id)) {
                newUri = getContentResolver()
                        .insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
                newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            }
            // This writes a system setting, so it needs the write-settings permission granted to
            // the app.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as saveAsRingtone_cvc, but with IS_NOTIFICATION and TYPE_NOTIFICATION; a change
     * to one method likely belongs in both.
     */
    public void saveAsNotification_cvc(SongObject_cvc song) {
        File file = new File(song.getPath_cvc());
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.getName_cvc());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            String id = getIdFromPath_cvc(file.getAbsolutePath());
            Uri newUri;
            if (StringUtils.isEmptyString(id)) {
                newUri = getContentResolver()
                        .insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            } else {
                getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{id});
                newUri = Uri.parse(String.format("content://media/external/audio/media/%1$s", id));
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(this, "Set as notification sound successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first _ID whose DATA column equals the given file path, or null when there is no
     * match or the query fails.
     */
    private String getIdFromPath_cvc(String path) {
        if (path == null) {
            return null;
        }
        try {
            String[] projection = {MediaStore.MediaColumns._ID};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.MediaColumns.DATA + " = ?", new String[]{path},
                    null);
            if (cursor != null) {
                // Only the first matching row is read; the cursor is closed whether or not a row
                // was found.
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                    return id;
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.LogE(TAG, "getIdFromPath_cvc: " + e.getMessage());
        }
        return null;
    }

    /**
     * Errors are ignored. On completion every flag is cleared, so the next tap on that song takes
     * the restart branch and builds a new player.
     */
    class DBMediaListener_cvc implements IDBMediaListener_cvc {
        @Override
        public void onMediaError() {

        }

        @Override
        public void onMediaCompletion() {
            for (SongObject_cvc song : mListSongObjects_cvc) {
                song.setPlaying_cvc(false);
            }
            mCreationAdapter_cvc.notifyDataSetChanged();
        }
    }

    /**
     * Without an SD card no scan runs, the adapter is never created and only the empty view shows.
     */
    private void startGetAllFile_cvc() {
        if (ApplicationUtils_cvc.hasSDcard()) {
            new DBTask_cvc(new GetAllFiles_cvc()).execute();
        } else {
            noimage_cvc.setVisibility(View.VISIBLE);
            mListViewGallery_cvc.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the three steps DBTask_cvc is given: showing the progress dialog, reading the
     * folder, and updating the views from the list the read produced.
     */
    class GetAllFiles_cvc implements IDBTaskListener {
        @Override
        public void onPreExcute() {
            pdialog_cvc = new ProgressDialog(MyCreationActivity_cvc.this);
            pdialog_cvc.setMessage("Please wait...");
            pdialog_cvc.setCancelable(false);
            pdialog_cvc.show();
        }

        @Override
        public void onPostExcute() {
            // Runs after the background scan. The adapter is built only for a non-empty list, so
            // mCreationAdapter_cvc can still be null here.
            pdialog_cvc.dismiss();
            if (mListSongObjects_cvc == null || mListSongObjects_cvc.size() == 0) {
                noimage_cvc.setVisibility(View.VISIBLE);
                mListViewGallery_cvc.setVisibility(View.GONE);
            } else {
                noimage_cvc.setVisibility(View.GONE);
                mListViewGallery_cvc.setVisibility(View.VISIBLE);
                mCreationAdapter_cvc = new MyCreationAdapter_cvc(MyCreationActivity_cvc.this, mListSongObjects_cvc);
                mCreationAdapter_cvc.setOnGalleryListener_cvc(MyCreationActivity_cvc.this);
                mListViewGallery_cvc.setAdapter(mCreationAdapter_cvc);
            }
        }

        /**
         * Newest first: if o1 was modified before o2, the result is positive and o2 sorts ahead.
         */
        class DateDescComparator implements Comparator<SongObject_cvc> {

            @Override
            public int compare(SongObject_cvc o1, SongObject_cvc o2) {
                return o2.getDate_cvc().compareTo(o1.getDate_cvc());
            }
        }

        @Override
        public void onDoInBackground() {
            // Files are read from the app's own folder on external storage.
            File root = new File(getExternalFilesDir(null).getAbsolutePath(), "Voice Call Changer");

            // On first run the folder is created empty; listFiles then returns no entries, the
            // list stays null and the empty view shows.
            if (!root.exists()) {
                root.mkdirs();
            }
            File[] files = root.listFiles();
            // The list is created only when the folder holds entries, so a folder holding only
            // skipped files gives an empty list, not null.
            if (files != null && files.length > 0) {
                mListSongObjects_cvc = new ArrayList<>();
                for (File f : files) {
                    String name = f.getName();
                    // Skips any name containing "record" and any name not ending in .mp3 or .wav.
                    // For example "record_2.mp3" is skipped, and "robot.wav" is kept with the
                    // display name "robot".
                    if (name.contains("record") || StringUtils.isEmptyString(name) || !(name.endsWith(".mp3") || name.endsWith(".wav"))) {
                        continue;
                    }
                    // replaceAll takes a regex, so the dot is escaped to match only ".mp3" and ".wav".
                    mListSongObjects_cvc.add(new SongObject_cvc(name.replaceAll("\\.mp3", "").replaceAll("\\.wav", ""), new Date(f.lastModified()), f.getAbsolutePath()));
                }
                // Sorts by last-modified time, so the newest recording is on top.
                Collections.sort(mListSongObjects_cvc, new DateDescComparator());
            }
        }



    }
    /**
     * Runs only when the "Facebook_Ads" preference is true. The wrapper is shown when an ad loads
     * and hidden when loading fails; the other callbacks only log.
     */
    public void loadBannerAd() {
        if (Preference.getInstance().isBooleanPreference("Facebook_Ads")) {
            FacebookAds.buildAdBanner(MyCreationActivity_cvc.this, banner, 0, new FacebookAds.MyAdListener() {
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
                public void onAdClicked() {
                    LogUtils.LogE(TAG, "banner ad clicked.");
                }

                @Override
                public void onLoggingImpression() {
                    LogUtils.LogE(TAG, "banner ad impression.");
                }

                @Override
                public void onInterstitialDisplayed() {
                    LogUtils.LogE(TAG, "banner ad displayed.");
                }

                @Override
                public void onInterstitialDismissed() {
                    LogUtils.LogE(TAG, "banner ad dismissed.");
                }

                @Override
                public void onAdClosed() {
                    LogUtils.LogE(TAG, "banner ad closed.");
                }

                @Override
                public void onFailedToLoad(AdError error) {
                    rl_banner.setVisibility(View.GONE);
                    LogUtils.LogE(TAG, "onFailedToLoad: 1 " + error.toString());
                }
            });
        }
    }
}
