/*
 * Drives the in-call settings menu and its two voice-type screens under Robolectric. The menu test
 * sets Facebook_Ads on and tries Show_Ad both ways, expecting each tile to start the same screen
 * either way. Both voice screens go through one shared walk: tap the four circles in order, expect
 * the label and the single highlighted colour to follow each tap and a new playing MediaPlayer
 * each time, then press back and expect the player field cleared, the last player released and the
 * screen finishing.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 9 and 10: the in-call settings menu and the two voice-type screens. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
    /**
     * CIRCLES and COLORS are index-aligned: tapping CIRCLES[i] should highlight COLORS[i] and
     * select voices[i] in chooseEachVoiceThenGoBack.
     */
    private static final int[] CIRCLES = {R.id.layCircle1_cvc, R.id.layCircle2_cvc, R.id.layCircle3_cvc, R.id.layCircle4_cvc};
    private static final int[] COLORS = {R.id.layColor1_cvc, R.id.layColor2_cvc, R.id.layColor3_cvc, R.id.layColor4_cvc};

    @Before
    public void knowTheClips() {
        // Without a media info provider the shadow MediaPlayer cannot prepare the raw clips; each
        // one gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void settingsTilesOpenIncomingAndOutgoingVoiceTypesThroughTheAdGate() {
        Preference.getInstance().setBooleanPreference("Facebook_Ads", true);
        Activity menu = Robolectric.buildActivity(DuringCallSettingsActivity_cvc.class).setup().get();
        // Both values of Show_Ad are tried, so either branch of the ad gate must still start the
        // expected screen.
        for (boolean showAd : new boolean[]{true, false}) {
            Preference.getInstance().setBooleanPreference("Show_Ad", showAd);
            menu.findViewById(R.id.layIncCallSettings_cvc).performClick();
            assertEquals(IncOutCallSettingActivity_cvc.class.getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            menu.findViewById(R.id.layOutCallSettings_cvc).performClick();
            assertEquals(OutgoingCallSetting_cvc.class.getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.imgBack_cvc).performClick();
        assertTrue(menu.isFinishing());
    }

    private static void assertChosen(Activity screen, int circle, String voice) {
        assertEquals("Selected Voice Type : " + voice, ((TextView) screen.findViewById(R.id.tvSelectedVoice_cvc)).getText().toString());
        for (int i = 0; i < COLORS.length; i++) {
            // The chosen colour must come from rrone_cvc and the other three from rrtwo_cvc; for
            // circle 2 the expected ids are rrtwo, rrtwo, rrone, rrtwo.
            assertEquals(i == circle ? R.drawable.rrone_cvc : R.drawable.rrtwo_cvc,
                    shadowOf(screen.findViewById(COLORS[i]).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * The player is read through a supplier because each tap replaces the screen's mediaPlayer_cvc
     * field, so a value captured once would go stale.
     */
    private static void chooseEachVoiceThenGoBack(Activity screen, java.util.function.Supplier<MediaPlayer> player) {
        String[] voices = {"Alien", "Young Girl", "Robot", "Mature Lady"};
        MediaPlayer previous = null;
        for (int i = 0; i < CIRCLES.length; i++) {
            screen.findViewById(CIRCLES[i]).performClick();
            assertChosen(screen, i, voices[i]);
            // previous starts null, so the first tap only needs a player; each later tap needs a
            // different player object from the one before.
            assertNotSame(previous, player.get());
            assertTrue(player.get().isPlaying());
            previous = player.get();
        }
        screen.findViewById(R.id.imgBack_cvc).performClick();
        assertNull(player.get());
        // END is the state the shadow reports after release, so pressing back must release the
        // last clip, not only stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallScreenPlaysAndHighlightsEveryChosenVoice() {
        IncOutCallSettingActivity_cvc screen = Robolectric.buildActivity(IncOutCallSettingActivity_cvc.class).setup().get();
        chooseEachVoiceThenGoBack(screen, () -> screen.mediaPlayer_cvc);
    }

    @Test
    public void outgoingCallScreenPlaysAndHighlightsEveryChosenVoice() {
        OutgoingCallSetting_cvc screen = Robolectric.buildActivity(OutgoingCallSetting_cvc.class).setup().get();
        chooseEachVoiceThenGoBack(screen, () -> screen.mediaPlayer_cvc);
    }

    @Test
    public void leavingTheOutgoingScreenByTheSystemBackStopsTheClip() {
        ActivityController<OutgoingCallSetting_cvc> controller = Robolectric.buildActivity(OutgoingCallSetting_cvc.class).setup();
        controller.get().findViewById(CIRCLES[0]).performClick();
        MediaPlayer clip = controller.get().mediaPlayer_cvc;
        // System back followed by pause, stop and destroy must also end with the clip released,
        // just like the on-screen back button.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
    }
}
