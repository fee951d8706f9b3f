/*
 * Screen for previewing four voice types. Tapping one of four circles plays a bundled raw clip,
 * shows the voice name and highlights the matching color box. A single MediaPlayer field is shared
 * by every path. Each new play, the back button and onDestroy all release the current player
 * first, so at most one clip plays at a time and none outlives the screen.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

public class IncOutCallSettingActivity_cvc extends AppCompatActivity {
    public static final String TAG = "IncOutCallSettingActivity_cvc";


    /**
     * The only live player; it is null when nothing is loaded or after a release.
     */
    MediaPlayer mediaPlayer_cvc;
    ImageView imgBack_cvc;
    TextView tvSelectedVoice_cvc;
    RelativeLayout layCircle1_cvc, layCircle2_cvc, layCircle3_cvc, layCircle4_cvc;
    RelativeLayout layColor1_cvc, layColor2_cvc, layColor3_cvc, layColor4_cvc;

    /**
     * Stops and releases the player and drops it, so a later call finds none.
     */
    public void releaseMediaPlayer_cvc() {
        if (mediaPlayer_cvc != null) {
            mediaPlayer_cvc.stop();
            mediaPlayer_cvc.release();
            mediaPlayer_cvc = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here stops a clip that is still playing when the screen is destroyed by any
        // route, not only by the back button.
        releaseMediaPlayer_cvc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inc_out_call_setting_cvc);
        tvSelectedVoice_cvc = findViewById(R.id.tvSelectedVoice_cvc);

        layCircle1_cvc = findViewById(R.id.layCircle1_cvc);
        layCircle2_cvc = findViewById(R.id.layCircle2_cvc);
        layCircle3_cvc = findViewById(R.id.layCircle3_cvc);
        layCircle4_cvc = findViewById(R.id.layCircle4_cvc);

        layColor1_cvc = findViewById(R.id.layColor1_cvc);
        layColor2_cvc = findViewById(R.id.layColor2_cvc);
        layColor3_cvc = findViewById(R.id.layColor3_cvc);
        layColor4_cvc = findViewById(R.id.layColor4_cvc);

        imgBack_cvc = findViewById(R.id.imgBack_cvc);
        imgBack_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before finish so the sound stops at once rather than
                // waiting for onDestroy.
                releaseMediaPlayer_cvc();
                finish();
            }
        });
        // Circles 1 to 4 map to "Sound1" to "Sound4" in playSounds_cvc.
        layCircle1_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSounds_cvc("Sound1");
            }
        });
        layCircle2_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSounds_cvc("Sound2");
            }
        });
        layCircle3_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSounds_cvc("Sound3");
            }
        });
        layCircle4_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSounds_cvc("Sound4");
            }
        });
    }

    /**
     * Each call stops the previous clip, updates the label and highlight for the chosen type, then
     * creates and starts a new player for that clip.
     */
    public void playSounds_cvc(String type) {
        try {
            // Releasing first stops an earlier clip so that two never overlap when circles are
            // tapped quickly.
            releaseMediaPlayer_cvc();
            // Stays 0 only if type matches none of the four cases; every caller in this screen
            // passes one of them.
            int soundId = 0;
            switch (type) {
                case "Sound1":
                    soundId = R.raw.prank_voice_type;
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Alien");
                    // The chosen type's box gets rrone_cvc and the other three get rrtwo_cvc. For
                    // example, "Sound3" sets box 3 to rrone_cvc and boxes 1, 2 and 4 to rrtwo_cvc.
                    layColor1_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);

                    break;
                case "Sound2":
                    soundId = R.raw.young_girl_voice_type;
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Young Girl");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    break;
                case "Sound3":
                    soundId = R.raw.robot_voice_type;
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Robot");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    break;
                case "Sound4":
                    soundId = R.raw.mature_lady_voice_type;
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Mature Lady");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    break;
            }
            // MediaPlayer.create prepares the player before it returns, so start can follow
            // straight away without a prepare listener.
            mediaPlayer_cvc = MediaPlayer.create(this, soundId);
            mediaPlayer_cvc.start();
        } catch (IllegalStateException e) {
            LogUtils.LogE(TAG, "playSounds_cvc: " + e.getMessage());
        }
    }
}
