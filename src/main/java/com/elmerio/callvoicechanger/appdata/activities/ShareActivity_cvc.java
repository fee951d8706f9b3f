/*
 * Shows the saved voice's name from Glob.voice_name and binds each button to an action on the file
 * resolved once from the "path" extra into file_cvc. Sharing hands a FileProvider content URI to a
 * system chooser. Both sound buttons share one helper: it inserts a MediaStore row, streams the
 * file into it and makes that row the system default of the chosen type. Delete and cancel both
 * finish the screen; share and the sound buttons leave it open.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.utils.Glob;
import com.elmerio.callvoicechanger.appdata.utils.IOUtils;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts on the voice just saved (extra "path"): share, set as ringtone or notification, delete.
 * However it is left, the caller gets RESULT_OK, which closes the effect and record screens.
 */
public class ShareActivity_cvc extends AppCompatActivity {
    public static final String TAG = "ShareActivity_cvc";
    private File file_cvc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cvc);
        setResult(RESULT_OK);
        // new File(null) throws, so callers must always pass "path"; the file itself may be gone
        // later, which share and the sound helper check with isFile.
        file_cvc = new File(getIntent().getStringExtra("path"));
        ((TextView) findViewById(R.id.tvVoiceName_cvc)).setText(Glob.voice_name);

        findViewById(R.id.tvShare_cvc).setOnClickListener(v -> shareFile_cvc());
        // Each sound button passes a RingtoneManager type with its matching MediaStore flag
        // column, for example TYPE_NOTIFICATION with IS_NOTIFICATION, so one helper serves both.
        findViewById(R.id.tvSetRingtone_cvc).setOnClickListener(v ->
                setAsDefaultSound_cvc(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, "Ringtone Set Successfully"));
        findViewById(R.id.tvSetNotification_cvc).setOnClickListener(v ->
                setAsDefaultSound_cvc(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION, "Set as notification sound successfully"));
        findViewById(R.id.tvDelete_cvc).setOnClickListener(v -> {
            // delete returns false for a missing file, so no toast is shown, but the screen still
            // closes.
            if (file_cvc.delete()) {
                Toast.makeText(this, "Voice deleted", Toast.LENGTH_SHORT).show();
            }
            finish();
        });
        findViewById(R.id.btnCancel_cvc).setOnClickListener(v -> finish());
    }

    private void shareFile_cvc() {
        if (file_cvc.isFile()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this file, otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.elmerio.callvoicechanger.provider", file_cvc);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }

    /**
     * Copies the file into MediaStore flagged with the given column (apps may not point MediaStore
     * at their own files) and makes the copy the default sound of that type.
     */
    private void setAsDefaultSound_cvc(int type, String flagColumn, String message) {
        // A missing file does nothing at all: no row, no toast.
        if (file_cvc.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file_cvc.getName());
            values.put(MediaStore.MediaColumns.TITLE, Glob.voice_name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
            // The flag column marks the row as a ringtone or a notification sound, so the system
            // lists it under that kind.
            values.put(flagColumn, true);
            // The returned row URI is both the destination of the copy below and the value later
            // made the default.
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes both streams before the default is set, so the copy is
            // complete when it becomes the sound.
            try (InputStream in = new FileInputStream(file_cvc); OutputStream out = getContentResolver().openOutputStream(uri)) {
                IOUtils.copy(in, out);
            } catch (Exception e) {
                LogUtils.LogE(TAG, "setAsDefaultSound_cvc: " + e.getMessage());
                // Returning here means a failed copy is never set as the default and no success
                // toast appears.
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
