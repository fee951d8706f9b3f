/*
 * Tests the saved-voices screen against files written into the app's external "Voice Call Changer"
 * folder, reusing the WAV, ramp, wait and image helpers of RecordAndEffectsTest. Each test writes
 * files with chosen ages, builds the screen, waits for its progress dialog to close, then inspects
 * rows built straight from the adapter. The expectations cover which files are listed and in what
 * order, the empty view, play and pause, sharing through the FileProvider, confirmed deletion and
 * the time-ago labels.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import static com.elmerio.callvoicechanger.appdata.activities.RecordAndEffectsTest.image;
import static com.elmerio.callvoicechanger.appdata.activities.RecordAndEffectsTest.ramp;
import static com.elmerio.callvoicechanger.appdata.activities.RecordAndEffectsTest.waitUntil;
import static com.elmerio.callvoicechanger.appdata.activities.RecordAndEffectsTest.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.basseffect.DBMediaPlayer_cvc;
import com.elmerio.callvoicechanger.appdata.utils.DateTimeUtils_cvc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** Job 8: my creations lists, plays, shares and deletes the saved voices. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Set in mountStorage before every test; it lies under that test's own external files dir.
     */
    private File folder;

    @Before
    public void mountStorage() throws Exception {
        // Clearing the FileProvider cache first lets sharing resolve files under this test's own
        // directory.
        RecordAndEffectsTest.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Voice Call Changer");
    }

    private File voice(String name, long secondsAgo) throws Exception {
        // Every file, whatever its extension, gets the same one-second 44.1 kHz WAV body; only the
        // name and the modification time differ. The time is moved back by secondsAgo, so 90 gives
        // a file 90 s old.
        File file = wav(new File(folder, name), ramp(44100));
        file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000);
        return file;
    }

    private static MyCreationActivity_cvc creations() throws InterruptedException {
        MyCreationActivity_cvc screen = Robolectric.buildActivity(MyCreationActivity_cvc.class).setup().get();
        // The list is loaded off the main thread while pdialog_cvc shows; waitUntil pumps the main
        // looper until the dialog is dismissed.
        waitUntil(() -> !screen.pdialog_cvc.isShowing());
        return screen;
    }

    private static View row(MyCreationActivity_cvc screen, int position) {
        // Rows are built fresh with no convert view and no parent, so each call reflects the
        // adapter's current data and icons.
        return screen.mCreationAdapter_cvc.getView(position, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean playing(MyCreationActivity_cvc screen) throws Exception {
        // The player field is private, so it is read by reflection to ask the player's own
        // isPlaying_cvc.
        Field player = MyCreationActivity_cvc.class.getDeclaredField("mDBMedia_cvc");
        player.setAccessible(true);
        return ((DBMediaPlayer_cvc) player.get(screen)).isPlaying_cvc();
    }

    @Test
    public void listsSavedVoicesNewestFirstWithTimeAgoLabelsAndNothingElse() throws Exception {
        // Expected result: record.wav and notes.txt are left out, extensions are dropped from
        // names and the rest are sorted newest first, so hello at 90 s reads "1 minute ago", robot
        // at 9000 s "2 hours ago" and voice_1700000000 at 262800 s "3 days ago".
        voice("robot.mp3", 2 * 3600 + 1800);
        voice("hello.wav", 90);
        voice("record.wav", 10);
        voice("notes.txt", 5);
        voice("voice_1700000000.wav", 3 * 86400 + 3600);
        MyCreationActivity_cvc screen = creations();

        assertEquals(View.VISIBLE, screen.mListViewGallery_cvc.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noimage_cvc).getVisibility());
        String[][] rows = {{"hello", "1 minute ago"}, {"robot", "2 hours ago"}, {"voice_1700000000", "3 days ago"}};
        assertEquals(rows.length, screen.mCreationAdapter_cvc.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertArrayEquals(rows[i], new String[]{text(row(screen, i), R.id.tv_name_effect_cvc), text(row(screen, i), R.id.tv_time_cvc)});
        }
    }

    @Test
    public void showsTheEmptyViewWithoutVoicesOrWithoutMountedStorage() throws Exception {
        // record.wav alone counts as having no voices, so the empty view shows and the list is
        // hidden.
        voice("record.wav", 10);
        MyCreationActivity_cvc screen = creations();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noimage_cvc).getVisibility());
        assertEquals(View.GONE, screen.mListViewGallery_cvc.getVisibility());

        voice("hello.wav", 10);
        // With storage unmounted the empty view must show even though hello.wav exists; no waiting
        // is done, so setup alone is expected to decide it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyCreationActivity_cvc unmounted = Robolectric.buildActivity(MyCreationActivity_cvc.class).setup().get();
        assertEquals(View.VISIBLE, unmounted.findViewById(R.id.noimage_cvc).getVisibility());
        assertEquals(View.GONE, unmounted.mListViewGallery_cvc.getVisibility());
    }

    @Test
    public void playButtonPlaysPausesAndPlaysAgain() throws Exception {
        voice("hello.wav", 10);
        MyCreationActivity_cvc screen = creations();
        // Three taps on the same row toggle play, pause, play, and the row icon must switch
        // between the pause and play drawables to match.
        boolean[] expected = {true, false, true};
        for (boolean play : expected) {
            row(screen, 0).findViewById(R.id.btn_play_cvc).performClick();
            assertEquals(play, playing(screen));
            assertEquals(play ? R.drawable.icon_puse_cvc : R.drawable.icon_play_cvc, image(row(screen, 0), R.id.btn_play_cvc));
        }
    }

    @Test
    public void shareSendsTheVoiceThroughTheFileProvider() throws Exception {
        voice("robot.mp3", 10);
        MyCreationActivity_cvc screen = creations();
        row(screen, 0).findViewById(R.id.btn_share_cvc).performClick();
        // Share is expected to wrap an audio/mp3 ACTION_SEND in a chooser, with a stream URI under
        // the app's FileProvider authority whose path ends in the file name.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elmerio.callvoicechanger.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/robot.mp3"));
    }

    /**
     * Taps the row's delete icon and presses the given button on the confirmation dialog that this
     * opens.
     */
    private static void answerDelete(MyCreationActivity_cvc screen, int position, int button) {
        row(screen, position).findViewById(R.id.ivDelete_cvc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndRowThenShowsTheEmptyView() throws Exception {
        File older = voice("robot.wav", 100);
        File newer = voice("hello.wav", 10);
        MyCreationActivity_cvc screen = creations();

        // The newest file, hello.wav, is row 0; the negative button must leave it on disk.
        answerDelete(screen, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        answerDelete(screen, 0, DialogInterface.BUTTON_POSITIVE);
        // Deletion finishes asynchronously, so the test waits for the list to shrink to one before
        // checking that the file is gone and robot moved up to row 0.
        waitUntil(() -> screen.mListSongObjects_cvc.size() == 1);
        assertFalse(newer.exists());
        assertEquals("robot", text(row(screen, 0), R.id.tv_name_effect_cvc));
        assertEquals(View.GONE, screen.findViewById(R.id.noimage_cvc).getVisibility());

        answerDelete(screen, 0, DialogInterface.BUTTON_POSITIVE);
        // Deleting the last row has to switch to the empty view, which again happens after a wait.
        waitUntil(() -> screen.findViewById(R.id.noimage_cvc).getVisibility() == View.VISIBLE);
        assertFalse(older.exists());
        assertEquals(0, screen.mCreationAdapter_cvc.getCount());
    }

    @Test
    public void timeAgoUsesTheLargestWholeUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // The labels show truncation to the largest whole unit and the singular for 1: 3599 s
        // gives 59 minutes, 86399 s gives 23 hours, 172800 s gives 2 days, and a negative value
        // reads as 0 seconds.
        long[] seconds = {-5, 1, 59, 60, 3599, 3600, 86399, 86400, 172800};
        String[] labels = {"0 seconds ago", "1 second ago", "59 seconds ago", "1 minute ago", "59 minutes ago",
                "1 hour ago", "23 hours ago", "1 day ago", "2 days ago"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(labels[i], DateTimeUtils_cvc.getStringTimeAgo_cvc(context, seconds[i]));
        }
    }
}
