/*
 * Covers the main menu, the record screen and the effects screen under Robolectric, with the
 * microphone replaced by ShadowAudioRecord sources and audio files written through the app's
 * WaveWriter. Recorded and rendered files are read back by samples, which checks the WAV header
 * before returning the 16-bit samples, so tests can compare them with the ramp that went in.
 * Background work is awaited with waitUntil, which sleeps and drains the main looper in turn,
 * while timed UI steps use idleFor to move the main looper clock forward. Several helpers are
 * static and package-visible so MyCreationTest can reuse them.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.utils.Glob;
import com.elmerio.callvoicechanger.appdata.wave.WaveWriter;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Jobs 4 to 7: the main menu, recording a voice, previewing effects, saving and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class RecordAndEffectsTest {
    /**
     * Effect names in the order the adapter lists them; REVERSE is the index of "Reverse" in this
     * array.
     */
    private static final String[] EFFECTS = {"Penguin", "Santa", "R2D2", "Cave", "Monster", "Nervous",
            "Drunk", "Squirrel", "Child", "Death", "Reverse", "Alps"};
    private static final int REVERSE = 10;
    /**
     * Set before each test; both the record screen and the save dialog write here, and take places
     * record.wav in it.
     */
    private File folder;

    /**
     * Ads are switched on, with nothing ever filling them, so every ad-gated tap goes down the ad
     * path unless a test turns Show_Ad off. Each clip gets a 1000 ms duration, which the
     * end-of-playback test relies on.
     */
    @Before
    public void adsOnButNeverFilled() throws Exception {
        forgetFileProviderRoots();
        Preference.getInstance().setBooleanPreference("Facebook_Ads", true);
        Preference.getInstance().setBooleanPreference("Show_Ad", true);
        folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Voice Call Changer");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Each test has its own files dir, while FileProvider keeps the roots it first found. */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's static map of roots; clearing it makes the next lookup read the
        // current test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void quietMicrophone() {
        // Removes the custom microphone source so a test's reader does not leak into the next
        // test.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Polls up to 1000 times, sleeping 5 ms and then draining the main looper each round, so a
     * background thread can progress and whatever it posts gets run. It ends with an assertion, so
     * a condition still false after about five seconds fails the test instead of returning
     * quietly.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long millis) {
        // Moves the main looper clock forward, running delayed tasks such as the once-per-second
        // record timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The samples of a 16-bit PCM WAV file, after checking that its header describes them. */
    private static short[] samples(File wav, int rate, int channels) throws Exception {
        // Reads the whole file little-endian and checks the 44-byte header: RIFF size is file
        // length minus 8, byte rate is rate times channels times 2 (88200 for 44100 Hz mono), 16
        // bits per sample, and the data size is file length minus 44, so 500 samples make a
        // 1044-byte file. The sample count is half the data size.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes.array(), 0, 4));
        assertEquals(bytes.capacity() - 8, bytes.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes.array(), 8, 8));
        assertEquals(channels, bytes.getShort(22));
        assertEquals(rate, bytes.getInt(24));
        assertEquals(rate * channels * 2, bytes.getInt(28));
        assertEquals(16, bytes.getShort(34));
        assertEquals("data", new String(bytes.array(), 36, 4));
        assertEquals(bytes.capacity() - 44, bytes.getInt(40));
        short[] samples = new short[(bytes.capacity() - 44) / 2];
        bytes.position(44);
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    /**
     * Values 1 to count, so every sample is non-zero and differs from its neighbours, which makes
     * reversed or cut-off output show up; past 32767 the cast wraps, so 32768 becomes -32768.
     */
    static short[] ramp(int count) {
        short[] ramp = new short[count];
        for (int i = 0; i < count; i++) ramp[i] = (short) (i + 1);
        return ramp;
    }

    static File wav(File file, short[] samples) throws Exception {
        file.getParentFile().mkdirs();
        // 44.1 kHz, mono, 16-bit, matching what samples(file, 44100, 1) checks.
        WaveWriter writer = new WaveWriter(file, 44100, 1, 16);
        writer.createWaveFile();
        writer.write(samples, 0, samples.length);
        writer.closeWaveFile();
        return file;
    }

    private File take(short[] samples) throws Exception {
        return wav(new File(folder, "record.wav"), samples);
    }

    private MyEffectActivity_cvc effectsScreen(File take) throws InterruptedException {
        MyEffectActivity_cvc screen = Robolectric.buildActivity(MyEffectActivity_cvc.class,
                new Intent().putExtra("KEY_PATH_AUDIO", take.getAbsolutePath())).setup().get();
        // The adapter is created once the screen has finished its own loading, so its presence is
        // the sign that rows can be built.
        waitUntil(() -> screen.mEffectAdapter_cvc != null);
        return screen;
    }

    private static View row(MyEffectActivity_cvc screen, int position) {
        return screen.mEffectAdapter_cvc.getView(position, null, null);
    }

    static int image(View view, int id) {
        // Returns the resource id the row's drawable was created from, which lets tests tell play
        // and pause icons apart.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps save or share on a row and answers the name dialog with the name, or skips it. */
    private static void nameTheVoice(MyEffectActivity_cvc screen, int position, int button, String name) {
        // Cleared first so savedVoice waits for this save's render rather than returning an
        // earlier path.
        Glob.voice_path = null;
        row(screen, position).findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(name == null ? "" : name);
        dialog.getButton(name == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file the last save rendered, once its rendering has finished. */
    private static File savedVoice() throws InterruptedException {
        waitUntil(() -> Glob.voice_path != null);
        return new File(Glob.voice_path);
    }

    @Test
    public void landingTilesOpenRecordCreationsAndCallSettingsWhetherOrNotAnAdMayShow() {
        Activity landing = Robolectric.buildActivity(LandingActivity_cvc.class).setup().get();
        int[] tiles = {R.id.lay1_cvc, R.id.lay2_cvc, R.id.lay3_cvc};
        Class<?>[] screens = {VoiceRecordActivity_cvc.class, MyCreationActivity_cvc.class, DuringCallSettingsActivity_cvc.class};
        // Both values of Show_Ad are tried, so each tile must open the same screen whether or not
        // an ad may show.
        for (boolean showAd : new boolean[]{true, false}) {
            Preference.getInstance().setBooleanPreference("Show_Ad", showAd);
            for (int i = 0; i < tiles.length; i++) {
                landing.findViewById(tiles[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void recordWritesTheMicrophoneIntoRecordWavPlaysItAndOpensEffects() throws Exception {
        short[] voice = ramp(3000);
        AtomicInteger given = new AtomicInteger();
        // Hands out the ramp in chunks no larger than each request and returns 0 once it runs out;
        // given counts the samples delivered so far.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int count = Math.min(size, voice.length - given.get());
                System.arraycopy(voice, given.get(), buffer, offset, count);
                given.addAndGet(count);
                return count;
            }
        });
        VoiceRecordActivity_cvc record = Robolectric.buildActivity(VoiceRecordActivity_cvc.class).setup().get();
        record.findViewById(R.id.btn_record_cvc).performClick();
        File wav = new File(folder, "record.wav");
        // 44 header bytes plus 2 bytes for each of the 3000 samples, 6044 bytes in all, once every
        // chunk is on disk.
        waitUntil(() -> wav.length() == 44 + 2 * voice.length);
        // One second on the looper clock makes the timer read 00:01 before recording is stopped.
        idleFor(1000);
        assertEquals("00:01", record.mTvInfoRecord_cvc.getText().toString());
        record.findViewById(R.id.btn_record_cvc).performClick();

        assertEquals(View.VISIBLE, record.findViewById(R.id.lyt_bottomview_cvc).getVisibility());
        // The saved take must hold exactly the microphone's samples, in order, under a 44.1 kHz
        // mono header.
        assertArrayEquals(voice, samples(wav, 44100, 1));

        // The play control toggles, first to the pause icon and then back to the play icon.
        record.findViewById(R.id.lyt_play_cvc).performClick();
        assertEquals(R.drawable.mpause_cvc, image(record.getWindow().getDecorView(), R.id.btn_play_cvc));
        record.findViewById(R.id.lyt_play_cvc).performClick();
        assertEquals(R.drawable.mplay_cvc, image(record.getWindow().getDecorView(), R.id.btn_play_cvc));

        Intent next = null;
        // next is kept from the last pass so that a result can be delivered for it below.
        for (boolean showAd : new boolean[]{true, false}) {
            Preference.getInstance().setBooleanPreference("Show_Ad", showAd);
            record.findViewById(R.id.lyt_next_cvc).performClick();
            next = shadowOf(record).getNextStartedActivity();
            assertEquals(MyEffectActivity_cvc.class.getName(), next.getComponent().getClassName());
            assertEquals(wav.getAbsolutePath(), next.getStringExtra("KEY_PATH_AUDIO"));
        }
        // An OK result coming back from the effects screen must finish the record screen.
        shadowOf(record).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
    }

    @Test
    public void stoppingWhileTheMicrophoneIsStillReadingKeepsItsLastChunk() throws Exception {
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Each read counts its 100 samples at once, then spins for 300 ms before copying
                // them, so stop can be pressed while a read is still in progress.
                given.addAndGet(100);
                long end = System.nanoTime() + 300_000_000L;
                while (System.nanoTime() < end) Thread.onSpinWait();
                System.arraycopy(ramp(100), 0, buffer, offset, 100);
                return 100;
            }
        });
        VoiceRecordActivity_cvc record = Robolectric.buildActivity(VoiceRecordActivity_cvc.class).setup().get();
        record.findViewById(R.id.btn_record_cvc).performClick();
        // given reaching 200 means the second read has begun but not yet returned; the WAV must
        // still end up with as many samples as reads were started, keeping that last chunk.
        waitUntil(() -> given.get() == 200);
        record.findViewById(R.id.btn_record_cvc).performClick();
        assertEquals(given.get(), samples(new File(folder, "record.wav"), 44100, 1).length);
    }

    @Test
    public void recordingStopsItselfAtSixtySeconds() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Returning no samples leaves only the timer running, so the test checks the time
                // limit alone.
                return 0;
            }
        });
        VoiceRecordActivity_cvc record = Robolectric.buildActivity(VoiceRecordActivity_cvc.class).setup().get();
        TextView message = record.findViewById(R.id.tv_message_cvc);
        record.findViewById(R.id.btn_record_cvc).performClick();
        // Sixty one-second steps bring the timer to 01:00, where recording stops by itself; the
        // message switches to info_stop_record and, two seconds later, back to info_start_record
        // with the timer hidden and the bottom view shown.
        for (int second = 1; second <= 60; second++) idleFor(1000);
        assertEquals("01:00", record.mTvInfoRecord_cvc.getText().toString());
        assertEquals(record.getString(R.string.info_stop_record), message.getText().toString());
        idleFor(2000);
        assertEquals(record.getString(R.string.info_start_record), message.getText().toString());
        assertEquals(View.INVISIBLE, record.mTvInfoRecord_cvc.getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.lyt_bottomview_cvc).getVisibility());
    }

    @Test
    public void effectsScreenListsEffectsInThumbnailOrderPlaysPausesAndResetsAtTheEnd() throws Exception {
        // One second of ramp audio, a 44100-sample take, is enough for every effect to be listed
        // and played.
        MyEffectActivity_cvc screen = effectsScreen(take(ramp(44100)));
        assertEquals(EFFECTS.length, screen.mEffectAdapter_cvc.getCount());
        for (int i = 0; i < EFFECTS.length; i++) {
            assertEquals(EFFECTS[i], ((TextView) row(screen, i).findViewById(R.id.tv_name_effect_cvc)).getText().toString());
        }
        row(screen, 0).findViewById(R.id.btn_play_cvc).performClick();
        assertTrue(screen.mDBMedia_cvc.isPlaying_cvc());
        assertEquals(R.drawable.icon_puse_cvc, image(row(screen, 0), R.id.btn_play_cvc));
        row(screen, 0).findViewById(R.id.btn_play_cvc).performClick();
        assertFalse(screen.mDBMedia_cvc.isPlaying_cvc());
        assertEquals(R.drawable.icon_play_cvc, image(row(screen, 0), R.id.btn_play_cvc));

        row(screen, REVERSE).findViewById(R.id.btn_play_cvc).performClick();
        assertTrue(screen.mDBMedia_cvc.isPlaying_cvc());
        assertEquals(R.drawable.icon_puse_cvc, image(row(screen, REVERSE), R.id.btn_play_cvc));
        // Idling 1.5 s passes the 1000 ms duration every clip is given in the setup, so playback
        // completes and each row's icon has to return to play.
        idleFor(1500);
        assertFalse(screen.mDBMedia_cvc.isPlaying_cvc());
        for (int i = 0; i < EFFECTS.length; i++) {
            assertEquals(R.drawable.icon_play_cvc, image(row(screen, i), R.id.btn_play_cvc));
        }
    }

    @Test
    public void saveRefusesSpecialCharactersAndRendersTheNamedOrTimestampedVoice() throws Exception {
        short[] voice = ramp(500);
        MyEffectActivity_cvc screen = effectsScreen(take(voice));

        // The space and the exclamation mark are refused with a toast, and nothing new is written,
        // so the folder still holds only record.wav.
        nameTheVoice(screen, REVERSE, R.id.btn_save_cvc, "my voice!");
        assertEquals("Your name can only contain the alphabet or number characters", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"record.wav"}, folder.list());

        nameTheVoice(screen, REVERSE, R.id.btn_save_cvc, "Hello1");
        File named = savedVoice();
        assertEquals(new File(folder, "Hello1.wav"), named);
        short[] reversed = samples(named, 44100, 1);
        // The Reverse output must be the input back to front: with the 500-sample ramp, output
        // sample 0 is 500 and output sample 499 is 1.
        for (int i = 0; i < voice.length; i++) assertEquals(voice[voice.length - 1 - i], reversed[i]);

        // With ads off, skipping the name on row 0 must still save, under a voice_ followed by
        // digits name, with the input samples unchanged; the folder then holds record.wav,
        // Hello1.wav and this file.
        Preference.getInstance().setBooleanPreference("Show_Ad", false);
        nameTheVoice(screen, 0, R.id.btn_save_cvc, null);
        File stamped = savedVoice();
        assertTrue(stamped.getName().matches("voice_\\d+\\.wav"));
        assertArrayEquals(voice, samples(stamped, 44100, 1));
        assertEquals(3, folder.list().length);
    }

    @Test
    public void shareOpensShareScreenOnTheSavedVoiceAndItsResultClosesEffects() throws Exception {
        MyEffectActivity_cvc screen = effectsScreen(take(ramp(500)));
        // An empty name confirmed with the positive button falls back to the timestamped name,
        // which Glob.voice_name holds afterwards.
        nameTheVoice(screen, 0, R.id.btn_share_cvc, "");
        // Rendering runs in the background, so the test waits until the share screen has been
        // started.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity_cvc.class.getName(), open.getComponent().getClassName());
        File saved = new File(open.getStringExtra("path"));
        assertEquals(new File(folder, Glob.voice_name), saved);
        assertTrue(Glob.voice_name.matches("voice_\\d+\\.wav") && saved.isFile());

        Activity share = Robolectric.buildActivity(ShareActivity_cvc.class, open).setup().get();
        assertEquals(Glob.voice_name, ((TextView) share.findViewById(R.id.tvVoiceName_cvc)).getText().toString());
        share.findViewById(R.id.tvShare_cvc).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elmerio.callvoicechanger.provider", stream.getAuthority());
        share.findViewById(R.id.tvSetRingtone_cvc).performClick();
        // Setting the ringtone must make the default ringtone URI resolve to the same bytes as the
        // saved file.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(share, RingtoneManager.TYPE_RINGTONE);
        try (InputStream sound = share.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), sound.readAllBytes());
        }
        // Delete removes the file and finishes the share screen with RESULT_OK.
        share.findViewById(R.id.tvDelete_cvc).performClick();
        assertFalse(saved.exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // The effects screen must finish with RESULT_OK when share returns OK.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
