/*
 * Lets the user preview one of four voice samples and marks which one is selected. Tapping a
 * circle view calls playSounds_cvc with a fixed key, which releases any current player, updates
 * the label, highlights the matching color view, then creates and starts a new MediaPlayer. One
 * MediaPlayer field is shared by playback, the back button and onDestroy. Releasing before every
 * new sound keeps at most one player alive at a time.
 */
package com.elmerio.callvoicechanger.appdata.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

public class OutgoingCallSetting_cvc extends AppCompatActivity {
    /**
     * Player for the sample now previewing; null before the first tap and after each release.
     */
    MediaPlayer mediaPlayer_cvc;
    RelativeLayout layCircle1_cvc, layCircle2_cvc, layCircle3_cvc, layCircle4_cvc;
    /**
     * Selection markers: after each recognised tap exactly one of these has the rrone_cvc
     * background and the other three have rrtwo_cvc.
     */
    RelativeLayout layColor1_cvc, layColor2_cvc, layColor3_cvc, layColor4_cvc;
    private static final String TAG = "OutgoingCallSetting_cvc";
    ImageView imgBack_cvc;
    TextView tvSelectedVoice_cvc;



    /**
     * Stops and frees the player if one exists; a second call does nothing because the field is
     * already null.
     */
    public void releaseMediaPlayer_cvc() {
        if (mediaPlayer_cvc != null) {
            mediaPlayer_cvc.stop();
            // The field is cleared after release(), so a later call never reaches stop() on a
            // released player.
            mediaPlayer_cvc.release();
            mediaPlayer_cvc = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed by any route other than the back button
        // as well.
        releaseMediaPlayer_cvc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is attached so the layout is inflated into
        // a fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_outgoing_call_setting_cvc);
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
            public void onClick(View view1) {
                // Releasing here stops the audio at once instead of letting it play until
                // onDestroy runs.
                releaseMediaPlayer_cvc();
                finish();
            }
        });

        // Each circle passes a fixed key, and these strings must match the case labels in
        // playSounds_cvc exactly.
        layCircle1_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSounds_cvc("Sound1");
            }
        });
        layCircle2_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSounds_cvc("Sound2");
            }
        });
        layCircle3_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSounds_cvc("Sound3");
            }
        });
        layCircle4_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSounds_cvc("Sound4");
            }
        });

    }

    public void playSounds_cvc(String type) {
        try {
            // The previous sample is stopped and freed before the field is overwritten by the new
            // player.
            releaseMediaPlayer_cvc();

            int resId = 0;
            // Each case sets the label, moves the highlight and picks the raw resource; for
            // example "Sound3" gives layColor3 the rrone_cvc background, the rest rrtwo_cvc, and
            // plays robot_voice_type.
            switch (type) {
                case "Sound1":
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Alien");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    // The Alien label is paired with the prank_voice_type resource.
                    resId = R.raw.prank_voice_type;
                    break;

                case "Sound2":
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Young Girl");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    resId = R.raw.young_girl_voice_type;
                    break;

                case "Sound3":
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Robot");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    resId = R.raw.robot_voice_type;
                    break;

                case "Sound4":
                    tvSelectedVoice_cvc.setText("Selected Voice Type : Mature Lady");
                    layColor1_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor2_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor3_cvc.setBackgroundResource(R.drawable.rrtwo_cvc);
                    layColor4_cvc.setBackgroundResource(R.drawable.rrone_cvc);
                    resId = R.raw.mature_lady_voice_type;
                    break;

            }

            // MediaPlayer.create returns an already prepared player, so start() can follow without
            // a separate prepare() call.
            mediaPlayer_cvc = MediaPlayer.create(this,resId);
            mediaPlayer_cvc.start();
        } catch (IllegalStateException e) {
            LogUtils.LogE(TAG, "playSounds_cvc: " + e.getMessage());

        }
    }


}
