/*
 * Exercises two app singletons under Robolectric. The background-music manager is driven through
 * start, mute, loud, pause, start and stop, and its private static player is read by reflection to
 * check playing and looping; after destroy, getInstance must hand out a new manager that can
 * prepare and play a different clip. The total data manager gets a list of effects to reset and
 * then destroy, and the test checks that the list passed in is emptied and that both it and the
 * sound manager singleton are replaced.
 */
package com.elmerio.callvoicechanger.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.dataMng.TotalDataManager_cvc;
import com.elmerio.callvoicechanger.appdata.object.EffectObject_cvc;
import com.elmerio.callvoicechanger.appdata.soundMng.BgmManager_cvc;
import com.elmerio.callvoicechanger.appdata.soundMng.SoundManager_cvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 11: the app's own library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * Passes null as the target because the field is static; the tests use it to see the player
     * the manager currently holds, which is null after onDestroy.
     */
    private static MediaPlayer bgmPlayer() throws Exception {
        Field field = BgmManager_cvc.class.getDeclaredField("mMediaPlayer_cvc");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void bgmManagerLoopsAClipWithMuteAndPauseAndStartsFreshAfterDestroy() throws Exception {
        // Gives every data source a 500 ms duration and no preparation delay, so the shadow player
        // can prepare and start the raw clips.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        BgmManager_cvc bgm = BgmManager_cvc.getInstance();
        bgm.addAndPrepareBgm_cvc(RuntimeEnvironment.getApplication(), R.raw.robot_voice_type);
        bgm.start(RuntimeEnvironment.getApplication());
        assertTrue(bgmPlayer().isPlaying());
        assertTrue(bgmPlayer().isLooping());
        bgm.mute_cvc();
        assertEquals(0f, bgm.getVolume_cvc(), 0f);
        bgm.loud_cvc();
        assertEquals(1f, bgm.getVolume_cvc(), 0f);
        bgm.pause();
        assertFalse(bgmPlayer().isPlaying());
        // Muting while paused and then starting again must leave the volume at 1, so start is
        // expected to restore full volume.
        bgm.mute_cvc();
        bgm.start(RuntimeEnvironment.getApplication());
        assertTrue(bgmPlayer().isPlaying());
        assertEquals(1f, bgm.getVolume_cvc(), 0f);
        bgm.stop();
        assertFalse(bgmPlayer().isPlaying());

        // After onDestroy the static player is null and getInstance returns a different object, so
        // the new manager has to prepare a clip with addAndPrepareBgm_cvc before start.
        bgm.onDestroy();
        assertNull(bgmPlayer());
        BgmManager_cvc fresh = BgmManager_cvc.getInstance();
        assertNotSame(bgm, fresh);
        fresh.addAndPrepareBgm_cvc(RuntimeEnvironment.getApplication(), R.raw.prank_voice_type);
        fresh.start(RuntimeEnvironment.getApplication());
        assertTrue(bgmPlayer().isPlaying());
        fresh.onDestroy();
    }

    @Test
    public void totalDataManagerResetsPlayingFlagsAndDestroyReleasesSoundsAndItself() {
        TotalDataManager_cvc manager = TotalDataManager_cvc.getInstance();
        ArrayList<EffectObject_cvc> effects = new ArrayList<>(List.of(new EffectObject_cvc("a", "A"), new EffectObject_cvc("b", "B")));
        // Every flag is set true first so onResetState has something to clear; the list itself
        // must keep its two entries.
        effects.forEach(effect -> effect.setPlaying_cvc(true));
        manager.setListEffectObjects_cvc(effects);
        manager.onResetState();
        assertFalse(effects.get(0).isPlaying_cvc() || effects.get(1).isPlaying_cvc());
        assertEquals(2, manager.getListEffectObjects_cvc().size());

        SoundManager_cvc sounds = SoundManager_cvc.getInstance();
        assertSame(sounds, SoundManager_cvc.getInstance());
        // onDestroy is expected to clear the very ArrayList passed in, to drop the data manager so
        // the next getInstance is new with a null list, and to replace the sound manager singleton
        // as well.
        manager.onDestroy();
        assertTrue(effects.isEmpty());
        assertNotSame(manager, TotalDataManager_cvc.getInstance());
        assertNull(TotalDataManager_cvc.getInstance().getListEffectObjects_cvc());
        assertNotSame(sounds, SoundManager_cvc.getInstance());
    }
}
